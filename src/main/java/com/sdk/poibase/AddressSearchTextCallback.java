/*
 * Receives search-box text with its Activity; the Fragment variant does nothing unless an
 * implementation overrides it.
 */
package com.sdk.poibase;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface AddressSearchTextCallback  {

    void onSearchText(String searchText, Activity mActivity, int isNeedChange);
    
    default void onFragmentTextChanged( String searchText, Fragment fragment, int isNeedChange){}



}
