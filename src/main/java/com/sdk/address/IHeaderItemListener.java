package com.sdk.address;

import android.widget.EditText;

import com.sdk.poibase.PoiSelectParam;

/**
 * What the confirm pages' header (city field and address field) tells its page.
 */
public interface IHeaderItemListener {

    /** The header switched to picking a city. */
    void onChangeCityMode();

    /** The header switched back to searching an address. */
    void onChangeAddressMode();

    /** The address text changed; the page searches with the given param. */
    void onSearchAddressTextChanged(int addressType, PoiSelectParam param, String text);

    /** The city filter text changed. */
    void onSearchCityTextChanged(int addressType, String text);

    /** The city field gained or lost focus. */
    void onSearchCityFocusChanged(boolean hasFocus, EditText editText);
}
