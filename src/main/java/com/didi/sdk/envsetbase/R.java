package com.didi.sdk.envsetbase;

public final class R {
    private R(){}

    public static final class drawable {
        private drawable(){}
        public static int env_icon_btn = 2131231934;
    }
}
