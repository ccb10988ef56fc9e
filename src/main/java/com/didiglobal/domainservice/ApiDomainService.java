/*
 * Domain service registered under the alias "globalapi", which DomainServiceManager.loadServices
 * uses as its map key; it ignores switch events and only logs the new domain suffix.
 */
package com.didiglobal.domainservice;

import android.os.Bundle;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.domainservice.utils.ELog;

@ServiceProvider(alias = "globalapi", value = IDomainService.class)
public class ApiDomainService implements IDomainService {
    @Override
    public void onNotifyDomainSwitchEvent(int eventType, Bundle extras) {
    }

    @Override
    public void onNotifyDomainChanged(String domainSuffix) {
        ELog.log("ApiDomainService receive doman changed() domainSuffix = " + domainSuffix);
    }
}
