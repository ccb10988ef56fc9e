package com.sdk.address;

import android.widget.EditText;

import com.sdk.poibase.PoiSelectParam;

/**
 * What the search page's header (city field and address field) tells its page.
 */
public interface IHeaderViewListener {

    /** The city filter text changed. */
    void onCityTextChanged(int addressType, String text);

    /** The address text changed; the page searches with the given param. */
    void onAddressTextChanged(int addressType, PoiSelectParam param, String text);

    /** The city field gained or lost focus. */
    void onCityEditTextFocus(boolean hasFocus, EditText editText);

    /** The city field took focus: the city list shows. */
    void onCityFocused();

    /** The address field took focus: the city list hides. */
    void onAddressFocused();
}
