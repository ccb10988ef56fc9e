package com.didi.sdk.address.widget;

import com.didi.sdk.address.address.entity.Address;

/**
 * A row of the error view's list: 1 the current location, 2 the tip, 3 a place.
 */
public class EmptyViewItem {

    public int emptyViewType;
    public Address address;

    public EmptyViewItem(int emptyViewType) {
        this.emptyViewType = emptyViewType;
    }

    public EmptyViewItem(int emptyViewType, Address address) {
        this.emptyViewType = emptyViewType;
        this.address = address;
    }

    public EmptyViewItem(Address address) {
        this(3, address);
    }
}
