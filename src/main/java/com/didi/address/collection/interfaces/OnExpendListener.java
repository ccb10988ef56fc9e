/*
 * Callback that CommonAddressItem.openItem fires just before an expandable row starts sliding
 * open.
 */
package com.didi.address.collection.interfaces;

public interface OnExpendListener {
    void onExpend();
}
