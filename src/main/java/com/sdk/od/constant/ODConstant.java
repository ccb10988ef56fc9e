/*
 * Holds fixed string keys for reverse-geocode defaults, the current location, multi-poi data and
 * route selection, plus Chinese display texts for the current location label and for the start and
 * end input hints.
 */
package com.sdk.od.constant;

import org.jetbrains.annotations.NotNull;

public final class ODConstant {
    @NotNull
    public static final String RGEO_DEFAULT_KEY = "rgeo_default";

    @NotNull
    public static final String MY_LOCATION_KEY = "my_location";

    @NotNull
    public static final String MY_LOCATION_TEXT = "我的位置";

    @NotNull
    public static final String MULTI_POI_KEY = "multi_poi";

    @NotNull
    public static final String START_INPUT_HINT = "请输入起点";

    @NotNull
    public static final String END_INPUT_HINT = "请输入终点";

    @NotNull
    public static final String ROUTE_SELECTION_KEY = "routeselection";

    /**
     * INSTANCE holds no state, since every other member is a static constant.
     */
    @NotNull
    public static final ODConstant INSTANCE = new ODConstant();
}
