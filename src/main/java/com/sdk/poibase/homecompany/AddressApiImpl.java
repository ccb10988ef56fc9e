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

    private final HomeCompanyNotifier homeCompanyNotifier = new HomeCompanyNotifier();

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
        boolean updated = repository.batchUpdate(param, home, null);
        if (updated) {
            homeCompanyNotifier.notifyHomeChanged(home);
        }
        return updated;
    }

    /** param.addressType says which address (4 company) rpcPoi is. */
    @Override
    public boolean updateCompany(PoiSelectParam param, RpcPoi company) {
        boolean updated = repository.batchUpdate(param, company, null);
        if (updated) {
            homeCompanyNotifier.notifyCompanyChanged(company);
        }
        return updated;
    }

    @Override
    public boolean updateHomeAndCompany(PoiSelectParam param, RpcPoi home, RpcPoi company) {
        boolean updated = repository.batchUpdateHomeAndCompany(param, home, company, null);
        if (updated) {
            homeCompanyNotifier.notifyHomeCompanyChanged(home, company);
        }
        return updated;
    }

    @Override
    public HomeCompanyNotifier getHomeCompanyNotifier() {
        return homeCompanyNotifier;
    }
}
