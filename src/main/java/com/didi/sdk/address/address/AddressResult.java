package com.didi.sdk.address.address;

import com.didi.sdk.address.address.entity.Address;

import java.io.Serializable;

/**
 * What the address page returns under "ExtraAddressResult": the place and how it was picked
 * (1 from the list, 2 the home shortcut, 3 the company shortcut).
 */
public class AddressResult implements Serializable {

    public int type;
    public Address address;

    @Override
    public String toString() {
        return "AddressResult{" + "type=" + type + ", address=" + address + '}';
    }
}
