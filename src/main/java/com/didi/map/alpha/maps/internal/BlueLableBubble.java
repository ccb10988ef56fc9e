/*
 * Renders a label marker bubble for the map from a LableMarkerConfig, which supplies text size,
 * colors and marker asset names, and a MarkerBitmapUtil, which draws the bitmap. Callers pick the
 * text color with getTextColor and then draw with getMarkerBitmap. getMarkerFileName picks the
 * background asset by focus state, screen density and a type code. Both fields must be set,
 * through the two-argument constructor or directly, before any method that reads them is called.
 */
package com.didi.map.alpha.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;

import com.didi.hawaii.utils.BitmapUtil;
import com.didi.map.common.MarkerBitmapUtil;
import com.didi.map.common.utils.SystemUtil;

public class BlueLableBubble implements ILableBubble {

    public LableMarkerConfig config;
    public MarkerBitmapUtil markerBitmapUtil;

    public BlueLableBubble() {

    }

    public BlueLableBubble(LableMarkerConfig lableMarkerConfig, MarkerBitmapUtil markerBitmapUtil) {
        this.config = lableMarkerConfig;
        this.markerBitmapUtil = markerBitmapUtil;
    }


    @Override
    public Bitmap getMarkerBitmap(Context context, String leftText, int textColor, String key, String serviceTag, boolean isFocus, int distance) {
        // Returns null before config is touched when there is no context to measure with.
        if (context == null) {
            return null;
        }
        // Horizontal padding is 7 dp converted to pixels, while the vertical paddings and
        // compWidth below are raw values chosen by the density flag.
        int sidePadding = (int) SystemUtil.dp2px(context, 7.0f);
        int compWidth;
        int textTop, textBottom;

        // BitmapUtil.fDensityXH at or above 1.0 selects top 8, width 19, bottom 8; below it uses
        // top 14, width 31, bottom 11.
        if (BitmapUtil.fDensityXH >= 1.0f) {
            textTop = 8;
            compWidth = 19;
            textBottom = 8;
        } else {
            compWidth = 31;
            textBottom = 11;
            textTop = 14;
        }
        // Ordered side, top, side, bottom, as passed to both bitmap builders.
        int[] padding = {sidePadding, textTop, sidePadding, textBottom};

        int textSize = config.getTextSize();
        // Focused bubbles go through the focus builder, which takes no gravity; normal ones are
        // drawn with centered text.
        if (isFocus) {
            return markerBitmapUtil.createFocusMarkerBitmap(context, leftText, textSize, textColor, key, compWidth, padding);
        }
        return markerBitmapUtil.createMarkerBitmap(context, leftText, textSize, textColor, key, compWidth, padding, Gravity.CENTER);
    }

    @Override
    public int getTextColor(boolean isFocus, String serviceTag) {
        if (isFocus) {
            return config.getFocusTextColor();
        }
        return config.getNormalTextColor();
    }

    @Override
    public String getMarkerFileName(boolean isFocus, String businessId, int distance) {
        String markerName = "";
        if (!isFocus) {
            if (BitmapUtil.fDensityXH >= 1.f) {
                // The distance argument acts as a type code: 1 and 2 pick their own assets, and
                // every other value, including 0 or negatives, uses the default. For example, a
                // focused marker on a high-density screen with distance 2 gets
                // getFocusType2MarkerHighDensity.
                if (distance == 1) {
                    markerName = config.getNormalType1MarkerHighDensity();
                } else if (distance == 2) {
                    markerName = config.getNormalType2MarkerHighDensity();
                } else {
                    markerName = config.getNormalDefaultMarkerHighDensity();
                }
            } else {
                if (distance == 1) {
                    markerName = config.getNormalType1MarkerLowDensity();
                } else if (distance == 2) {
                    markerName = config.getNormalType2MarkerLowDensity();
                } else {
                    markerName = config.getNormalDefaultMarkerLowDensity();
                }
            }
        } else {
            if (BitmapUtil.fDensityXH >= 1.f) {
                if (distance == 1) {
                    markerName = config.getFocusType1MarkerHighDensity();
                } else if (distance == 2) {
                    markerName = config.getFocusType2MarkerHighDensity();
                } else {
                    markerName = config.getFocusDefaultMarkerHighDensity();
                }
            } else {
                if (distance == 1) {
                    markerName = config.getFocusType1MarkerLowDensity();
                } else if (distance == 2) {
                    markerName = config.getFocusType2MarkerLowDensity();
                } else {
                    markerName = config.getFocusDefaultMarkerLowDensity();
                }
            }
        }
        return markerName;
    }

    @Override
    public String getIconFileName(boolean isFocus, String serviceTage) {
        return "";
    }

}
