package com.sdk.poibase.homecompany;

import android.content.Context;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

/**
 * IAddressApi on the home/company repository: addresses are saved on this device at once and,
 * when the user has turned on syncing, sent to the server.
 */
public class AddressApiImpl implements IAddressApi {

    private static AddressApiImpl instance;

    private final AddressRepository repository;

    private AddressApiImpl(Context context) {
        repository = AddressRepository.getInstance(context);
    }

    public static synchronized IAddressApi getInstance(Context context) {
        if (instance == null) {
            instance = new AddressApiImpl(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public AddressModel getAddressModel(String uid) {
        return repository.getAddressModel(uid);
    }

    /** param.addressType says which address (3 home) rpcPoi is. */
    @Override
    public boolean updateHome(PoiSelectParam param, RpcPoi home) {
        return repository.batchUpdate(param, home, null);
    }

    /** param.addressType says which address (4 company) rpcPoi is. */
    @Override
    public boolean updateCompany(PoiSelectParam param, RpcPoi company) {
        return repository.batchUpdate(param, company, null);
    }

    @Override
    public boolean updateHomeAndCompany(PoiSelectParam param, RpcPoi home, RpcPoi company) {
        return repository.batchUpdateHomeAndCompany(param, home, company, null);
    }
}
