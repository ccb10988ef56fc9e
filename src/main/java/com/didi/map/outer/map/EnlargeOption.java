package com.didi.map.outer.map;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/** Options of the enlarged-intersection view: its size on screen and whether it is dark. */
public class EnlargeOption {
    @NonNull
    private final Rect rect;
    private final boolean dark;

    public EnlargeOption(@NonNull Rect rect, boolean dark) {
        this.rect = rect;
        this.dark = dark;
    }

    @NonNull
    public Rect getRect() {
        return rect;
    }

    public boolean isDark() {
        return dark;
    }
}
