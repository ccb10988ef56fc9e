package com.sdk.poibase.homecompany;

import com.sdk.poibase.model.RpcPoi;

/**
 * Told when the user's saved home or company address is set, changed or removed.
 */
public interface IHomeCompanyChargedListener {
    void onHomeCompanyChanged(RpcPoi home, RpcPoi company);

    void onCompanyDeleted();

    void onCompanyChanged(RpcPoi company);

    void onHomeChanged(RpcPoi home);

    void onHomeDeleted();

    void onHomeCompanyDeleted();
}
