package com.didi.common.navigation.data;

/**
 * How navigation treats the pass (way) points: the default mode or another one.
 */
public class PassNaviMode {
    public static final int MODE_DEFAULT = 0;

    private final int mode;

    public PassNaviMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
