package com.sdk.address.address;

import android.graphics.Color;

import com.sdk.address.R;

import java.io.Serializable;

/**
 * How an address page looks: its background and the animations it opens and closes with. Handed
 * to the page as the "extraTheme" extra.
 */
public class DidiAddressTheme implements Serializable {

    public static final String EXTRA_THEME_KEY = "extraTheme";

    public int defaultBackgroundColor = Color.parseColor("#f3f4f5");

    public int enterPageAnim = R.anim.poi_one_address_bottom_in;

    public int exitPageAnim = R.anim.poi_one_address_bottom_out;
}
