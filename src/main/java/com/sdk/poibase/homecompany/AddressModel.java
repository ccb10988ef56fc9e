package com.sdk.poibase.homecompany;

import com.sdk.poibase.model.RpcPoi;

/** A user's home and company addresses and whether they sync with the server. */
public class AddressModel {
    public RpcPoi home;
    public RpcPoi company;
    public boolean syncOn;

    public AddressModel() {
    }

    public AddressModel(RpcPoi home, RpcPoi company, boolean syncOn) {
        this.home = home;
        this.company = company;
        this.syncOn = syncOn;
    }
}
