/*
 * Reads a uid's saved home and company and updates them; in AddressApiImpl a true update result is
 * also announced through getHomeCompanyNotifier's notifier.
 */
package com.sdk.poibase.homecompany;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

/**
 * The user's home and company addresses.
 */
public interface IAddressApi {

    AddressModel getAddressModel(String uid);

    boolean updateHome(PoiSelectParam param, RpcPoi home);

    boolean updateCompany(PoiSelectParam param, RpcPoi company);

    boolean updateHomeAndCompany(PoiSelectParam param, RpcPoi home, RpcPoi company);

    HomeCompanyNotifier getHomeCompanyNotifier();
}
