/*
 * Reads remote Apollo toggles that control the user location accuracy circle and the skew angle
 * for 3D buildings, falling back to fixed defaults when a toggle is off. Every call queries Apollo
 * again and nothing is cached. The skew angle methods null-check the toggle, and the accuracy
 * circle methods call allow on it directly.
 */
package com.didi.common.map.util;

import android.text.TextUtils;

import java.util.Arrays;

import androidx.annotation.NonNull;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class CommonMapApolloUtil {

    public static final String ACCURACY_CIRCLE_TOGGLE = "android_user_location_accuracy_circle";
    public static final String KEY_IS_SHOW = "is_show";
    public static final String KEY_RADIUS_MIN = "radius_min";
    public static final String KEY_RADIUS_MAX = "radius_max";
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";

    /**
     * Apollo Building3D
     */
    public static final String BUILDING_3D_TOGGLE = "building_3D_enhancement_mvp";
    public static final String KEY_SKEW_ANGLE = "skew_angle";
    public static final String KEY_PRODUCT_ID = "product_id";

    /**
     * Radius defaults used when the toggle is off or a parameter is missing.
     */
    public static final int DEFAULT_RADIUS_MIN = 30;
    public static final int DEFAULT_RADIUS_MAX = 100;

    /**
     * When t.allow() returns false the defaults {30, 100} are returned. Otherwise each radius falls
     * back to its own default separately. Index 0 is the minimum and index 1 the maximum.
     */
    @NonNull
    public static int[] getAccuracyCircleRadii() {
        int[] defaultRadiis = {DEFAULT_RADIUS_MIN, DEFAULT_RADIUS_MAX};
        IToggle t = Apollo.getToggle(ACCURACY_CIRCLE_TOGGLE);
        if (!t.allow()) {
            return defaultRadiis;
        }
        IExperiment experiment = t.getExperiment();
        return new int[]{experiment.getParam(KEY_RADIUS_MIN, DEFAULT_RADIUS_MIN),
                experiment.getParam(KEY_RADIUS_MAX, DEFAULT_RADIUS_MAX)};
    }

    /**
     * Returns 0 when the toggle is absent or off; otherwise it reads skew_angle as a float and
     * uses 0 if it is missing.
     */
    public static float getSkewAngle() {
        IToggle toggle = Apollo.getToggle(BUILDING_3D_TOGGLE);
        float skew = 0.0f;
        if (toggle != null && toggle.allow()) {
            skew = toggle.getExperiment().getParam(KEY_SKEW_ANGLE, 0.0f);

        }
        return skew;
    }

    /**
     * Matching is by whole id, so product_id 5 does not match a list such as "15,20". Returns 0
     * when the list is empty or absent.
     */
    public static float getSkewAngleForProduct(int product_id) {
        IToggle toggle = Apollo.getToggle(BUILDING_3D_TOGGLE);
        float skew = 0.0f;
        if (toggle != null && toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            String product_ids = experiment.getStringParam(KEY_PRODUCT_ID, "");
            // Splitting on runs of non-digits accepts any separators, so "3, 15;20" yields "3",
            // "15" and "20" and product 15 matches; a leading separator only adds an empty
            // element, which never matches.
            if (!TextUtils.isEmpty(product_ids)
                    && Arrays.asList(product_ids.split("\\D+")).contains(String.valueOf(product_id))) {
                // Reads the angle as an int here, unlike getSkewAngle, which reads a float.
                skew = experiment.getIntParam(KEY_SKEW_ANGLE, 0);
            }
        }
        return skew;
    }

    public static boolean isAccuracyCircleShown() {
        IToggle t = Apollo.getToggle(ACCURACY_CIRCLE_TOGGLE);
        if (!t.allow()) {
            return false;
        }
        IExperiment experiment = t.getExperiment();
        // Shown only when is_show is exactly "1"; a missing parameter defaults to "0" and gives
        // false.
        return TextUtils.equals(VALUE_TRUE, experiment.getParam(KEY_IS_SHOW, VALUE_FALSE));
    }
}
