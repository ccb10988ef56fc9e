/*
 * Holds a destination image drawable and an active flag, both final and fixed at construction with
 * no setters; toString prints the drawable through its own toString.
 */
package com.didi.map.core.element;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

/**
 * 目的地图片信息
 */
@Keep
public class StreetViewOfDest {
    private final Drawable img;
    private final boolean active;

    public StreetViewOfDest(Drawable img, boolean active) {
        this.img = img;
        this.active = active;
    }

    public Drawable getImg() {
        return img;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "StreetViewOfDest{" +
                "img=" + img +
                ", active=" + active +
                '}';
    }
}
