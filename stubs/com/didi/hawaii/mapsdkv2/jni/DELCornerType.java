// Stand-in for the native enlarge engine's corner flags (which corners of the view are rounded).
package com.didi.hawaii.mapsdkv2.jni;

public final class DELCornerType {
    public static final int ELT = 1;
    public static final int ERT = 2;
    public static final int ELB = 4;
    public static final int ERB = 8;

    private DELCornerType() {
    }
}
