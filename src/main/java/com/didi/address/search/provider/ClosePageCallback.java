/*
 * Single-method callback invoked to signal that a page closes.
 */
package com.didi.address.search.provider;

public interface ClosePageCallback {

    void onClosePage();

}
