package com.valrelin.didipay.hummer.bridge;

public final class R {
    public static final class anim {
        public static int didipay_anim_bottom_in = 2130772048;
        public static int didipay_anim_bottom_out = 2130772049;
        public static int didipay_anim_right_in = 2130772050;
        public static int didipay_anim_right_out = 2130772051;
    }
}
