/*
 * Builds a SpannableString from text and address attributes, each giving a slice by location and
 * length that gets a parsed color and, when font_type is 1, a StyleSpan. Reached through the
 * INSTANCE singleton.
 */
package com.didi.map.element.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.sdk.address.util.MapElementKtUtilsKt;
import com.sdk.poibase.model.poi.AddressAttribute;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MapElementUtils {

    public static final MapElementUtils INSTANCE = new MapElementUtils();

    @NotNull
    public final SpannableString buildAttributedString(@Nullable String text, @Nullable ArrayList<AddressAttribute> attributes) {
        // 如果基本文字字符串无效，返回空的 SpannableString
        if (text == null || text.length() == 0) {
            return new SpannableString("");
        }
        SpannableString attributedString = new SpannableString(text);
        if (attributes != null) {
            // An out-of-range slice or null attribute throws inside the loop; the catch keeps
            // spans already set but skips every later attribute.
            try {
                for (AddressAttribute attr : attributes) {
                    // A color failing isHexColor only skips the color span; the style span can
                    // still apply.
                    if (MapElementKtUtilsKt.isHexColor(attr.color)) {
                        attributedString.setSpan(new ForegroundColorSpan(Color.parseColor(attr.color)), attr.location, attr.location + attr.length, 33);
                    }
                    if (attr.font_type == 1) {
                        attributedString.setSpan(new StyleSpan(1), attr.location, attr.location + attr.length, 33);
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return attributedString;
    }
}
