/*
 * Callback told whether the page has focus whenever its status changes.
 */
package com.didi.address.search.provider;

public interface IPageStatueChangeCallback {

    void onPageStatusChanged(boolean pageFocus);
}
