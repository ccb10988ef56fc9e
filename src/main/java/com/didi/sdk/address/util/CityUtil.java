/*
 * Shortens a city name for display by dropping a trailing character that equals the
 * one_address_city string.
 */
package com.didi.sdk.address.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.address.R;

public class CityUtil {
    public static String getDisplayCityName(Context context, CharSequence cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            CharSequence subFix = cityName.subSequence(cityName.length() - 1, cityName.length());
            
            // Only names longer than two characters are cut, so a two-character name stays whole
            // and an empty or null name gives "".
            if (context.getResources().getString(R.string.one_address_city).equals(subFix) && cityName.length() > 2) {
                cityName = cityName.subSequence(0, cityName.length() - 1);
            }
        } else {
            return "";
        }
        return cityName.toString();
    }
    
}
