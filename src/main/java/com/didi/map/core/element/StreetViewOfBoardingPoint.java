/*
 * Pairs a boarding point picture URL with a drawable; both are final and set once, the URL being
 * the first constructor argument even though the drawable field is declared first. toString prints
 * the drawable through its own toString.
 */
package com.didi.map.core.element;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

/**
 * 上车点图片信息
 */
@Keep
public class StreetViewOfBoardingPoint {
    private final Drawable drawable;
    private final String picUrl;

    public StreetViewOfBoardingPoint(String picUrl, Drawable drawable) {
        this.drawable = drawable;
        this.picUrl = picUrl;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public String toString() {
        return "StreetViewOfBoardingPoint{" +
                "drawable=" + drawable +
                ", picUrl='" + picUrl + '\'' +
                '}';
    }
}
