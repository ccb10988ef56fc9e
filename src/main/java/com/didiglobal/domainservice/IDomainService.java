package com.didiglobal.domainservice;

import android.os.Bundle;

/**
 * A service told when the app's domain suffix changes or the domain is switched.
 */
public interface IDomainService {

    void onNotifyDomainSwitchEvent(int eventType, Bundle extras);

    void onNotifyDomainChanged(String domainSuffix);
}
