package com.bralavan.dimina.bridge.plugin.map.location;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.Padding;

/**
 * Camera moves that add a padding step around the update for the GOOGLE vendor. Other vendors get
 * the update passed straight through.
 */
public class MapCompat {

    /**
     * Shared by every map. applyPadding overwrites it, and getPadding hands out copies.
     */
    public static final Padding googlePadding = new Padding();
    public static final int ANIMATION_DURATION_MS = 250;

    public static void animateCamera(Map map, CameraUpdate update, int durationMs, Map.CancelableCallback cb) {
        if (map == null || update == null) {
            return;
        }

        CameraUpdate.CameraUpdateParams params = update.a();
        if (params == null) {
            return;
        }

        if (map.h0() != MapVendor.GOOGLE) {
            map.J(update, durationMs, cb);
            return;
        }

        Padding padding = getPadding(map);

        // Update kinds not listed here fall through, and the camera is not moved. After every move
        // the padding is reset to 20 on each side.
        switch (params.a) {
            case ZOOM_IN:
            case ZOOM_OUT:
            case ZOOM_TO:
            case ZOOM_BY:
            case CENTER:
            case CENTER_ZOOM:
            case BOUNDS:
            case SCROLL_BY:
            case ROTATE_TO:
            case CAMERA_POSITION:
                applyPadding(map, padding.a, padding.b, padding.c, padding.d);
                map.J(update, durationMs, cb);
                setDefaultPadding(map);
                break;
            case BOUNDS_RECT:
            case ELEMENTS_BOUNDS_RECT:
                // Rect updates take their own padding from the update params, in the order d, f,
                // e, g.
                applyPadding(map, params.d, params.f, params.e, params.g);
                map.J(update, durationMs, cb);
                setDefaultPadding(map);
                break;
        }
    }

    /**
     * Returns a copy for GOOGLE, so callers can change it without touching googlePadding.
     */
    public static Padding getPadding(Map map) {
        if (map.h0() != MapVendor.GOOGLE) {
            return map.o0();
        }

        return new Padding(googlePadding);
    }

    public static void moveCamera(Map map, CameraUpdate update) {
        if (map == null || update == null) {
            return;
        }

        CameraUpdate.CameraUpdateParams params = update.a();
        if (params == null) {
            return;
        }

        if (map.h0() != MapVendor.GOOGLE) {
            map.F0(update);
            return;
        }

        Padding padding = getPadding(map);

        switch (params.a) {
            case ZOOM_IN:
            case ZOOM_OUT:
            case ZOOM_TO:
            case ZOOM_BY:
            case CENTER:
            case CENTER_ZOOM:
            case BOUNDS:
            case SCROLL_BY:
            case ROTATE_TO:
            case CAMERA_POSITION:
                map.K1(padding.a, padding.b, padding.c, padding.d);
                map.F0(update);
                setDefaultPadding(map);
                break;
            case BOUNDS_RECT:
            case ELEMENTS_BOUNDS_RECT:
                map.K1(params.d, params.f, params.e, params.g);
                map.F0(update);
                setDefaultPadding(map);
                break;
        }
    }

    public static void setDefaultPadding(Map map) {
        map.K1(20, 20, 20, 20);
    }

    public static void applyPadding(Map map, int left, int top, int right, int bottom) {
        if (map.h0() != MapVendor.GOOGLE) {
            map.K1(left, top, right, bottom);
            return;
        }

        // For GOOGLE, the values are only stored, and the 20-per-side default is applied instead.
        googlePadding.a = left;
        googlePadding.b = top;
        googlePadding.c = right;
        googlePadding.d = bottom;
        setDefaultPadding(map);
    }
}
