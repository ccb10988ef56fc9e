package com.garvilix.ui.titlebar.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.core.content.ContextCompat;

/**
 * Class for getting resource from theme.
 *
 */
public class UIResHelper {

    /**
     * Get color state list color state list.
     *
     * @param context the context
     * @param resId   the res id
     * @return color state list color state list
     */
    public static ColorStateList getThemeColorStateList(Context context, @AttrRes int resId) {
        ColorStateList colorStateList = null;
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so references are followed and resourceId names the final resource.
        // If the attribute is absent, resourceId keeps its default.
        context.getTheme().resolveAttribute(resId, typedValue, true);
        colorStateList = ContextCompat.getColorStateList(context, typedValue.resourceId);
        return colorStateList;
    }

    /**
     * Get drawable drawable.
     *
     * @param context the context
     * @param resId   the res id
     * @return drawable drawable
     */
    public static Drawable getThemeDrawable(Context context, @AttrRes int resId) {
        // The drawable is read before recycle, and the array must not be touched after recycle.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{resId});
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return drawable;
    }

    /**
     * Get dimension int.
     *
     * @param context the context
     * @param resId   the res id
     * @return dimension int dimension int
     */
    public static int getThemeDimensionPixelSize(Context context, @AttrRes int resId) {
        int dimenSize = 0;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        // data holds a packed complex dimension. Conversion uses the application context's default
        // display metrics, not this context's resources.
        dimenSize = TypedValue.complexToDimensionPixelSize(typedValue.data, DensityUtils.getDisplayMetrics2(context));
        return dimenSize;
    }

    public static int getThemeAttrInt(Context context, @AttrRes int resId) {
        int intSize = 0;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        // Returns the raw data word as stored, whatever the attribute's type, with no type check.
        intSize = typedValue.data;
        return intSize;
    }

    public static float getThemeFloat(Context context, @AttrRes int resId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        // getFloat reinterprets the data bits as a float, so the attribute must hold a float
        // value.
        return typedValue.getFloat();
    }
}
