// Stand-in for the native enlarge engine's styles.
package com.didi.hawaii.mapsdkv2.jni;

public final class DELStyle {
    public static final int DELStyle_Day = 0;
    public static final int DELStyle_Night = 1;

    private DELStyle() {
    }
}
