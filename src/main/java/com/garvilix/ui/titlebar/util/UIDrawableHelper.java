/*
 * Builds a two-colour fill drawable: a band dividerHeight pixels tall shows topColor at one edge,
 * and bottomColor fills the rest.
 */
package com.garvilix.ui.titlebar.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;

import androidx.annotation.ColorInt;

public class UIDrawableHelper {

    public UIDrawableHelper() {
    }

    public static LayerDrawable createDualColorDrawable(@ColorInt int topColor, @ColorInt int bottomColor, int dividerHeight, boolean topOrLeft) {
        ShapeDrawable topRect = new ShapeDrawable();
        topRect.getPaint().setStyle(Paint.Style.FILL);
        topRect.getPaint().setColor(topColor);
        ShapeDrawable bottomRect = new ShapeDrawable();
        bottomRect.getPaint().setStyle(Paint.Style.FILL);
        bottomRect.getPaint().setColor(bottomColor);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{topRect, bottomRect});
        // The second layer is inset only vertically. With true and dividerHeight 2 on 48px bounds,
        // rows 0–1 show topColor and rows 2–47 show bottomColor; with false the band sits at the
        // bottom.
        if (topOrLeft) {
            drawable.setLayerInset(1, 0, dividerHeight, 0, 0);
        } else {
            drawable.setLayerInset(1, 0, 0, 0, dividerHeight);
        }

        return drawable;
    }
}
