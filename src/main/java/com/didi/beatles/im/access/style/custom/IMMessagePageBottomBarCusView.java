package com.didi.beatles.im.access.style.custom;

/**
 * A business's own bottom bar, named by its class.
 */
public class IMMessagePageBottomBarCusView extends IMCustomView {
    private final String className;

    public IMMessagePageBottomBarCusView(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
