/*
 * Turns each home or company update into the matching callback on every registered listener,
 * choosing the deleted callback when the address is null; AddressApiImpl calls it after a
 * successful save.
 */
package com.sdk.poibase.homecompany;

import com.sdk.poibase.model.RpcPoi;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands saved home / company changes to the pages that show them. A null address means it was
 * removed.
 */
public class HomeCompanyNotifier {

    /**
     * Copy-on-write list: a listener may add or remove listeners during a notify loop, which keeps
     * walking its own snapshot.
     */
    private final CopyOnWriteArrayList<IHomeCompanyChargedListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(IHomeCompanyChargedListener listener) {
        // Null and an equal listener already present are skipped, so each listener is called once
        // per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IHomeCompanyChargedListener listener) {
        listeners.remove(listener);
    }

    public void notifyHomeChanged(RpcPoi home) {
        for (IHomeCompanyChargedListener listener : listeners) {
            if (home == null) {
                listener.onHomeDeleted();
            } else {
                listener.onHomeChanged(home);
            }
        }
    }

    public void notifyCompanyChanged(RpcPoi company) {
        for (IHomeCompanyChargedListener listener : listeners) {
            if (company == null) {
                listener.onCompanyDeleted();
            } else {
                listener.onCompanyChanged(company);
            }
        }
    }

    public void notifyHomeCompanyChanged(RpcPoi home, RpcPoi company) {
        for (IHomeCompanyChargedListener listener : listeners) {
            // Deleted is chosen only when both are null; with one null, onHomeCompanyChanged
            // receives that null.
            if (home == null && company == null) {
                listener.onHomeCompanyDeleted();
            } else {
                listener.onHomeCompanyChanged(home, company);
            }
        }
    }
}
