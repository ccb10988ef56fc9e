/*
 * Chooses which of three traffic-light bubble renderers draws a map bubble's bitmap, based on
 * where the bubble's marker sits. The tertiary bubble is checked first, then the primary, and any
 * other position falls to the secondary. Each path reads the overlay rectangle at the given index
 * and passes its TrafficLightBitmapOpt settings to the chosen renderer's getMarkerBitmap, along
 * with the loader's context.
 */
package com.didi.map.base.bubble;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.didi.hawaii.log.HWLog;
import com.didi.map.alpha.maps.internal.RouteTrafficLightBubble;

public class RouteTrafficBubbleBitmapLoader extends BaseBubbleBitmapLoader {
    public static final String TAG = "RouteTrafficBubbleBitmapLoader";

    /**
     * The constructor does not check these for null, but loadBitmap always dereferences
     * tertiaryBubble, and every non-tertiary call dereferences primaryBubble.
     */
    public final RouteTrafficLightBubble primaryBubble;
    public final RouteTrafficLightBubble secondaryBubble;
    public final RouteTrafficLightBubble tertiaryBubble;

    public RouteTrafficBubbleBitmapLoader(@NonNull Context context,
                                   RouteTrafficLightBubble primaryBubble,
                                   RouteTrafficLightBubble secondaryBubble,
                                   RouteTrafficLightBubble tertiaryBubble) {
        super(context);
        this.primaryBubble = primaryBubble;
        this.secondaryBubble = secondaryBubble;
        this.tertiaryBubble = tertiaryBubble;
    }

    @Override
    public Bitmap loadBitmap(Bubble bubble, int index) {
        // Because the tertiary check runs first, a position that matches both tertiary and primary
        // is drawn by the tertiary bubble.
        if (tertiaryBubble.isAtPosition(bubble.getMarkerOptions().getPosition())) {
            return loadTertiaryBitmap(bubble, index);
        } else {
            return loadBitmapByPosition(bubble, index);
        }
    }

    public final Bitmap loadBitmapByPosition(Bubble bubble, int index) {
        // The result is 1 only when the primary bubble matches. A position matching neither bubble
        // still gets 2, so the secondary bubble acts as the fallback.
        int pos = primaryBubble.isAtPosition(bubble.getMarkerOptions().getPosition()) ? 1 : 2;
        Bubble.OverlayRect overlayRect = bubble.getOverlayRectCompatibleV2(index);
        // With no overlay at this index, the method logs the index and overlay count and returns
        // null instead of a bitmap.
        if (overlayRect == null) {
            HWLog.d("RouteTrafficLight", "loadBubbleBitmap overlay null=" + index + "====" + bubble.getOverlayRectCnt() + "===" + bubble);
            return null;
        }
        if (pos == 1) {
            // The cast requires resourcePaths to hold a TrafficLightBitmapOpt. Any other type
            // throws ClassCastException.
            TrafficLightBitmapOpt dialogBitmapOpt = (TrafficLightBitmapOpt) overlayRect.resourcePaths;
            String fileName = dialogBitmapOpt.getFileName(0);
            int markerWidth = dialogBitmapOpt.getMarkerWidth();
            return primaryBubble.getMarkerBitmap(context, dialogBitmapOpt.getColorName(), dialogBitmapOpt.getLightType(), fileName, "", overlayRect.isV2, markerWidth, dialogBitmapOpt.isNight());
        }else {
            TrafficLightBitmapOpt dialogBitmapOpt = (TrafficLightBitmapOpt) overlayRect.resourcePaths;
            String fileName = dialogBitmapOpt.getFileName(0);
            int markerWidth = dialogBitmapOpt.getMarkerWidth();
            return secondaryBubble.getMarkerBitmap(context, dialogBitmapOpt.getColorName(), dialogBitmapOpt.getLightType(), fileName, "", overlayRect.isV2, markerWidth, dialogBitmapOpt.isNight());
        }
    }

    public final Bitmap loadTertiaryBitmap(Bubble bubble, int index) {
        // Same null check and parameter mapping as loadBitmapByPosition, but the bitmap always
        // comes from the tertiary bubble.
        Bubble.OverlayRect overlayRect = bubble.getOverlayRectCompatibleV2(index);
        if (overlayRect == null) {
            HWLog.d("RouteTrafficLight", "loadBubbleBitmap overlay null=" + index + "====" + bubble.getOverlayRectCnt() + "===" + bubble);
            return null;
        }
        TrafficLightBitmapOpt dialogBitmapOpt = (TrafficLightBitmapOpt) overlayRect.resourcePaths;
        String fileName = dialogBitmapOpt.getFileName(0);
        int markerWidth = dialogBitmapOpt.getMarkerWidth();
        return tertiaryBubble.getMarkerBitmap(context, dialogBitmapOpt.getColorName(), dialogBitmapOpt.getLightType(), fileName, "", overlayRect.isV2, markerWidth, dialogBitmapOpt.isNight());
    }

}
