/*
 * Maps a scene string to one of three style variants for map pin bubbles, pin circles and sticks,
 * loading text, recommended point icons and names, and fence fill and stroke colours. Each public
 * getter passes its three constants to one of four private switch helpers, which share one
 * mapping. "order_after_start_poi_confirm" and "departure" pick the start value, and
 * "common_address_confirm_mode" picks the common value. Any other string picks the end value. All
 * colour constants are parsed by Color.parseColor once, when the class is loaded.
 */
package com.didi.sdk.map.common.base;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.didi.sdk.map.common.R;

public class SkinProvider {

    /**
     * Each colour array holds two ints. The getter returns the array itself, not a copy, so a
     * write to its elements changes it for every later caller.
     */
    @ColorInt
    public final static int[] PIN_BUBBLE_TAG_COLOR_START = new int[] {
            Color.parseColor("#2EAB6C"), Color.parseColor("#2EAB6C")

    };

    @ColorInt
    public final static int[] PIN_BUBBLE_TAG_COLOR_END = new int[] {
            Color.parseColor("#FF7F41"), Color.parseColor("#FF7F41")
    };

    @ColorInt
    public final static int[] PIN_BUBBLE_TAG_COLOR_COMMON = new int[] {
            Color.parseColor("#4781ED"), Color.parseColor("#4781ED")
    };

    @ColorInt
    public static int[] getPinBubbleTagColors(String from) {
        return getColors(from, PIN_BUBBLE_TAG_COLOR_START, PIN_BUBBLE_TAG_COLOR_END, PIN_BUBBLE_TAG_COLOR_COMMON);
    }

    /**
     * Unlike the other start arrays here, this one holds two different colours.
     */
    @ColorInt
    public final static int[] PIN_BIG_CIRCLE_COLOR_START = new int[] {
            Color.parseColor("#42C95E"), Color.parseColor("#17B078")
    };

    @ColorInt
    public final static int[] PIN_BIG_CIRCLE_COLOR_END = new int[] {
            Color.parseColor("#FF7F41"), Color.parseColor("#FF7F41")
    };

    @ColorInt
    public final static int[] PIN_BIG_CIRCLE_COLOR_COMMON = new int[] {
            Color.parseColor("#4781ED"), Color.parseColor("#4781ED")
    };


    @ColorInt
    public static int[] getPinBigCircleColors(String from) {
        return getColors(from, PIN_BIG_CIRCLE_COLOR_START, PIN_BIG_CIRCLE_COLOR_END, PIN_BIG_CIRCLE_COLOR_COMMON);
    }

    @ColorInt
    public final static int PIN_STICK_COLOR_START = Color.parseColor("#17B078");

    @ColorInt
    public final static int PIN_STICK_COLOR_END = Color.parseColor("#A94315");

    @ColorInt
    public final static int PIN_STICK_COLOR_COMMON = Color.parseColor("#305EB3");

    @ColorInt
    public static int getPinStickColor(String from) {
        // Example: getPinStickColor("departure") matches the start case and returns
        // PIN_STICK_COLOR_START, while an unlisted scene such as "xyz" falls to the default branch
        // and returns PIN_STICK_COLOR_END.
        return getColor(from, PIN_STICK_COLOR_START, PIN_STICK_COLOR_END, PIN_STICK_COLOR_COMMON);
    }

    @StringRes
    public final static int PIN_LOADING_BUBBLE_TEXT_START = R.string.common_get_address_by_drag;

    @StringRes
    public final static int PIN_LOADING_BUBBLE_TEXT_END = R.string.destaination_get_address_by_drag;

    /**
     * Aliased to the start text, so the common address mode shows the same string resource as the
     * departure scenes.
     */
    @StringRes
    public final static int PIN_LOADING_BUBBLE_TEXT_COMMON = PIN_LOADING_BUBBLE_TEXT_START;

    @StringRes
    public static int getPinLoadingBubbleText(String from) {
        return getStringRes(from, PIN_LOADING_BUBBLE_TEXT_START, PIN_LOADING_BUBBLE_TEXT_END, PIN_LOADING_BUBBLE_TEXT_COMMON);
    }

    @DrawableRes
    public final static int RECOMMEND_POI_ICON_START = R.drawable.mappoiselect_recommend_departure_new;

    @DrawableRes
    public final static int RECOMMEND_POI_ICON_END = R.drawable.destination_recommendition_bottom_new;

    @DrawableRes
    public final static int RECOMMEND_POI_ICON_COMMON = R.drawable.mappoiselect_recommend_common_new;

    @DrawableRes
    public static int getRecommendPoiIcon(String from) {
        return getDrawableRes(from, RECOMMEND_POI_ICON_START, RECOMMEND_POI_ICON_END, RECOMMEND_POI_ICON_COMMON);
    }

    @ColorInt
    public final static int RECOMMEND_POI_NAME_COLOR_START = Color.parseColor("#179D80");

    @ColorInt
    public final static int RECOMMEND_POI_NAME_COLOR_END = Color.parseColor("#FF7F41");

    @ColorInt
    public final static int RECOMMEND_POI_NAME_COLOR_COMMON = Color.parseColor("#4781ED");

    @ColorInt
    public static int getRecommendPoiNameColor(String from) {
        return getColor(from, RECOMMEND_POI_NAME_COLOR_START, RECOMMEND_POI_NAME_COLOR_END, RECOMMEND_POI_NAME_COLOR_COMMON);
    }


    /**
     * Fill colours use the eight-digit form, which Color.parseColor reads as an alpha byte
     * followed by red, green and blue.
     */
    @ColorInt
    public final static int DEFAULT_FENCE_COLOR_START = Color.parseColor("#1e28a990");

    @ColorInt
    public final static int DEFAULT_FENCE_COLOR_END = Color.parseColor("#26ED837B");

    @ColorInt
    public final static int DEFAULT_FENCE_COLOR_COMMON = Color.parseColor("#114D94FF");

    @ColorInt
    public final static int DEFAULT_FENCE_STROKE_COLOR_START = Color.parseColor("#8028a990");

    @ColorInt
    public final static int DEFAULT_FENCE_STROKE_COLOR_END = Color.parseColor("#FFED837B");

    /**
     * Six digits, so parseColor makes this stroke fully opaque, while the start and end strokes
     * carry their own alpha byte.
     */
    @ColorInt
    public final static int DEFAULT_FENCE_STROKE_COLOR_COMMON = Color.parseColor("#4D94FF");

    @ColorInt
    public static int getDefaultFenceColor(String from) {
        return getColor(from, DEFAULT_FENCE_COLOR_START, DEFAULT_FENCE_COLOR_END, DEFAULT_FENCE_COLOR_COMMON);
    }

    @ColorInt
    public static int getDefaultFenceStrokeColor(String from) {
        return getColor(from, DEFAULT_FENCE_STROKE_COLOR_START, DEFAULT_FENCE_STROKE_COLOR_END, DEFAULT_FENCE_STROKE_COLOR_COMMON);
    }

    @ColorInt
    private static int getColor(String from, @ColorInt int start, @ColorInt int end, @ColorInt int common) {
        // from must not be null, because a switch on a null String throws NullPointerException.
        // Matching is exact and case-sensitive, and the default branch makes end the fallback for
        // every unlisted scene.
        switch (from) {
            case "order_after_start_poi_confirm":
            case "departure":
                return start;

            case "common_address_confirm_mode":
                return common;

            default:
                return end;
        }
    }

    /**
     * Uses the same scene mapping as getColor, but for arrays. The four helpers have identical
     * case labels, so every asset for a given scene comes from the same variant; changing one
     * helper alone would mix variants.
     */
    private static int[] getColors(String from, @ColorInt int[] start, @ColorInt int[] end, @ColorInt int[] common) {
        switch (from) {
            case "order_after_start_poi_confirm":
            case "departure":
                return start;

            case "common_address_confirm_mode":
                return common;

            default:
                return end;
        }
    }

    /**
     * Returns a resource id, not a loaded drawable; the caller resolves it against its own
     * Context.
     */
    @DrawableRes
    private static int getDrawableRes(String from, @DrawableRes int start, @DrawableRes int end, @DrawableRes int common) {
        switch (from) {
            case "order_after_start_poi_confirm":
            case "departure":
                return start;

            case "common_address_confirm_mode":
                return common;

            default:
                return end;
        }
    }

    /**
     * Returns a string resource id; PIN_LOADING_BUBBLE_TEXT_COMMON equals the start id, so only
     * the default branch yields a different text.
     */
    @StringRes
    private static int getStringRes(String from, @StringRes int start, @StringRes int end, @StringRes int common) {
        switch (from) {
            case "order_after_start_poi_confirm":
            case "departure":
                return start;

            case "common_address_confirm_mode":
                return common;

            default:
                return end;
        }
    }

}
