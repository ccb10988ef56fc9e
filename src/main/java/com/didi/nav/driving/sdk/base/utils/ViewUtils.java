package com.didi.nav.driving.sdk.base.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout-parameter shortcuts for views that already have layout parameters.
 */
public class ViewUtils {

    /** Sets the width in pixels; a view without layout parameters is left alone. */
    public static void setWidth(View view, int width) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /** Sets the top margin in pixels; a view without margin parameters is left alone. */
    public static void setTopMargin(View view, int topMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }
}
