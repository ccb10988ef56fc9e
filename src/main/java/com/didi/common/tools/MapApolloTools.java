package com.didi.common.tools;

import android.content.Context;

import com.didi.common.map.MapVendor;
import com.didichuxing.apollo.sdk.Apollo;

/**
 * Remote switches of the map facade, read from the toggle service.
 */
public final class MapApolloTools {
    private MapApolloTools() {
    }

    /** Line colour texture switch the engine is told about at map creation. */
    public static boolean isToggleEnabled() {
        return Apollo.getToggle("map_line_color_texture_toggle").allow();
    }

    public static boolean isDefaultPaddingEnabled() {
        return Apollo.getToggle("map_default_padding_toggle").allow();
    }

    public static boolean isApiCheckDisabled(Context context) {
        return Apollo.getToggle("map_api_check_disable_toggle").allow();
    }

    public static boolean isGoogleSpanCenterEnabled(Context context) {
        return Apollo.getToggle("map_google_span_center_toggle").allow();
    }

    public static boolean isLoadGoogleTile(Context context) {
        return Apollo.getToggle("map_load_google_tile_toggle").allow();
    }

    /**
     * The vendor a map is built with. Only the DIDI engine ships with the app, so every vendor
     * request other than the empty map resolves to DIDI.
     */
    public static MapVendor resolveMapVendor(MapVendor mapVendor, Context context) {
        return mapVendor == MapVendor.EMPTY_MAP ? mapVendor : MapVendor.DIDI;
    }
}
