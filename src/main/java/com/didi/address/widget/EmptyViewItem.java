/*
 * Row model for EmptyView's list, where emptyViewType decides whether a tap is treated as an error
 * retry or an address pick. The address constructors turn a null address into a TYPE_ERROR row
 * with no address, e.g. new EmptyViewItem(TYPE_ADDRESS_CLICK, null) yields TYPE_ERROR.
 */
package com.didi.address.widget;

import java.io.Serializable;

public class EmptyViewItem<T> implements Serializable {
    public final static int TYPE_ADDRESS_CLICK = 1;
    public final static int TYPE_ERROR = 2;
    public final static int TYPE_ADDRESS = 3;

    public int emptyViewType;
    public T address;

    public EmptyViewItem(int type) {
        this.emptyViewType = type;
    }

    public EmptyViewItem(T address) {
        this.emptyViewType = TYPE_ADDRESS;

        if (address != null) {
            this.emptyViewType = TYPE_ADDRESS;
            this.address = address;
        } else {
            this.emptyViewType = TYPE_ERROR;
        }
    }

    public EmptyViewItem(int type, T address) {
        this.emptyViewType = TYPE_ADDRESS;

        if (address != null) {
            this.emptyViewType = type;
            this.address = address;
        } else {
            this.emptyViewType = TYPE_ERROR;
        }
    }
}
