package com.sdk.address.city;

import java.io.Serializable;

/**
 * What the city picker page is opened with (intent extra "ExtraCityParam").
 */
public class CityParam implements Serializable {
    public static final String EXTRA_CITY_PARAM = "ExtraCityParam";

    /** The request code the page was started with. */
    public int requestCode;

    /** Text scale of the page; callers leave it alone when theirs is unset. */
    public float fontScale = 1.0f;

    /** Whether the domestic / foreign tabs are shown above the list. */
    public boolean isDisplayTopCityTab = true;
}
