/*
 * Holds a process-wide registry of IDomainService implementations and passes domain events out to
 * them. loadServices fills the map from ServiceLoader, keyed by each class's ServiceProvider
 * alias. It must run before any notify call, because notifications reach only the services already
 * in the map. Reads and writes of the suffix are delegated to DomainStore. onDomainSwitched first
 * gives every service the new suffix and then sends switch event 1, while notifyDomainSwitchEvent
 * sends event 0.
 */
package com.didiglobal.domainservice;

import android.content.Context;
import android.os.Bundle;

import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.domainservice.utils.ELog;

import java.util.LinkedHashMap;
import java.util.Map;

public class DomainServiceManager {

    public static DomainServiceManager INSTANCE = new DomainServiceManager();
    /**
     * The LinkedHashMap keeps insertion order, so services are notified in the order they were
     * loaded; a repeated alias replaces the earlier entry.
     */
    public Map<String, IDomainService> services;
    public DomainServiceManager() {
        this.services = new LinkedHashMap<>();
    }
    public static DomainServiceManager getInstance() {
        return INSTANCE;
    }


    /**
     * save domain suffix
     */
    public boolean saveDomainSuffix(Context context, String domainSuffix) {
        // DomainStore rejects an empty suffix and returns false.
        return DomainStore.setDomainSuffix(context, domainSuffix);
    }


    /**
     * read domain suffix
     */
    public String getDomainSuffix(Context context) {
        return DomainStore.getDomainSuffix(context);
    }

    /**
     * The default applies only when DomainStore has no cached suffix yet.
     */
    public String loadDomainSuffix(Context context, String defaultSuffix) {
        return DomainStore.getDomainSuffix(context, defaultSuffix);
    }


    /**
     * Loads the registered IDomainService implementations, keyed by their ServiceProvider alias.
     */
    public void loadServices() {
        // Counter for fallback aliases; for example, unannotated services found at positions 0 and
        // 2 become unknown0 and unknown2.
        int i = 0;
        for (IDomainService service : ServiceLoader.load(IDomainService.class)) {
            ELog.log("found domainservice: " + service);

            String alias = null;
            ServiceProvider sp = service.getClass().getAnnotation(ServiceProvider.class);
            if (sp != null) {
                alias = sp.alias();
            } else {
                alias = "unknown" + i;
            }

            i++;
            this.services.put(alias, service);
        }
    }

    /**
     * Notifies every loaded service of the new domain suffix.
     */
    public void notifyDomainChanged(final String domainSuffix) {
        for (String alias : this.services.keySet()) {
            services.get(alias).onNotifyDomainChanged(domainSuffix);
        }
    }

    public void notifyDomainSwitchEvent(final Bundle extras) {
        dispatchSwitchEvent(0, extras);
    }

    public void notifyDomainChangedFor(final String domainSuffix, String alias) {
        // An alias that was never loaded is ignored.
        if (services.containsKey(alias)) {
            services.get(alias).onNotifyDomainChanged(domainSuffix);
        }
    }

    public final void onDomainSwitched(Context context, final String domainSuffix, Bundle extras) {
        notifyDomainChanged(domainSuffix);
        dispatchSwitchEvent(1, extras);
    }

    public void dispatchSwitchEvent(final int event, Bundle extras) {
        for (String alias : this.services.keySet()) {
            services.get(alias).onNotifyDomainSwitchEvent(event, extras);
        }
    }
}
