/*
 * A text view that switches between two looks, selected and normal, through setType, and starts as
 * normal.
 */
package com.sdk.address.city.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A tab title of the city list: type 2 is the selected tab, type 1 the other one. */
public class CityTabTextView extends AppCompatTextView {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SELECTED = 2;

    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF333333;

    public CityTabTextView(Context context) {
        this(context, null);
    }

    public CityTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(TYPE_NORMAL);
    }

    /**
     * Any value other than TYPE_SELECTED gives the normal look. The selected state is set along
     * with colour and weight, so drawables keyed on the selected state follow the same value.
     */
    public void setType(int type) {
        boolean selected = type == TYPE_SELECTED;
        setSelected(selected);
        setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
