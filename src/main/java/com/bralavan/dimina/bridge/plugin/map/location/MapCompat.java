/*
 * Wraps camera moves and animations: for maps of a vendor other than GOOGLE the call passes
 * straight through, and null maps, null updates or updates without a type are ignored. For GOOGLE
 * maps, most update types use the padding last recorded in the static googlePadding, while
 * NEW_LAT_LNG_BOUNDS_RECT updates bring their own. moveCamera sets those values on the map before
 * moving, whereas animateCamera hands them to applyPadding, which for GOOGLE records them and sets
 * 20 on each side. Every GOOGLE call ends with padding reset to 20 on each side, and all maps in
 * the process share googlePadding.
 */
package com.bralavan.dimina.bridge.plugin.map.location;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.Padding;

public class MapCompat {

    /**
     * Mutable and static, written by applyPadding; getPadding returns a new Padding built from it.
     */
    public static final Padding googlePadding = new Padding();
    public static final int ANIMATION_DURATION_MS = 250;

    /**
     * durationMs and cb are forwarded unchanged to Map.animateCamera on every path that animates.
     */
    public static void animateCamera(Map map, CameraUpdate update, int durationMs, Map.CancelableCallback cb) {
        if (map == null || update == null) {
            return;
        }

        CameraUpdate.Type type = update.type;
        if (type == null) {
            return;
        }

        if (map.getMapVendor() != MapVendor.GOOGLE) {
            map.animateCamera(update, durationMs, cb);
            return;
        }

        Padding padding = getPadding(map);

        // An update type not listed in either case group falls through the switch, and no
        // animation runs.
        switch (type) {
            case ZOOM_IN:
            case ZOOM_OUT:
            case ZOOM_TO:
            case ZOOM_BY:
            case NEW_LAT_LNG:
            case NEW_LAT_LNG_ZOOM:
            case NEW_LAT_LNG_BOUNDS:
            case SCROLL_BY:
            case ROTATE_TO:
            case NEW_CAMERA_POSITION:
                applyPadding(map, padding.left, padding.top, padding.right, padding.bottom);
                map.animateCamera(update, durationMs, cb);
                // Padding is reset right after the animation is started, not when it ends.
                setDefaultPadding(map);
                break;
            case NEW_LAT_LNG_BOUNDS_RECT:
                // Rect updates take their own padding from the update: left, top, right, bottom.
                applyPadding(map, update.paddingLeft, update.paddingTop, update.paddingRight, update.paddingBottom);
                map.animateCamera(update, durationMs, cb);
                setDefaultPadding(map);
                break;
        }
    }

    /**
     * For other vendors, the map's own current padding; for GOOGLE, the values last recorded by
     * applyPadding.
     */
    public static Padding getPadding(Map map) {
        if (map.getMapVendor() != MapVendor.GOOGLE) {
            return map.getPadding();
        }

        return new Padding(googlePadding);
    }

    public static void moveCamera(Map map, CameraUpdate update) {
        if (map == null || update == null) {
            return;
        }

        CameraUpdate.Type type = update.type;
        if (type == null) {
            return;
        }

        if (map.getMapVendor() != MapVendor.GOOGLE) {
            map.moveCamera(update);
            return;
        }

        Padding padding = getPadding(map);

        switch (type) {
            case ZOOM_IN:
            case ZOOM_OUT:
            case ZOOM_TO:
            case ZOOM_BY:
            case NEW_LAT_LNG:
            case NEW_LAT_LNG_ZOOM:
            case NEW_LAT_LNG_BOUNDS:
            case SCROLL_BY:
            case ROTATE_TO:
            case NEW_CAMERA_POSITION:
                map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                map.moveCamera(update);
                setDefaultPadding(map);
                break;
            case NEW_LAT_LNG_BOUNDS_RECT:
                map.setPadding(update.paddingLeft, update.paddingTop, update.paddingRight, update.paddingBottom);
                map.moveCamera(update);
                setDefaultPadding(map);
                break;
        }
    }

    /**
     * After any GOOGLE camera call here, the map's padding is 20, 20, 20, 20, whatever padding the
     * move used.
     */
    public static void setDefaultPadding(Map map) {
        map.setPadding(20, 20, 20, 20);
    }

    /**
     * For GOOGLE, the four values are only recorded in googlePadding for later getPadding calls
     * while the map gets the 20-pixel default; other vendors get them applied directly.
     */
    public static void applyPadding(Map map, int left, int top, int right, int bottom) {
        if (map.getMapVendor() != MapVendor.GOOGLE) {
            map.setPadding(left, top, right, bottom);
            return;
        }

        googlePadding.left = left;
        googlePadding.top = top;
        googlePadding.right = right;
        googlePadding.bottom = bottom;
        setDefaultPadding(map);
    }
}
