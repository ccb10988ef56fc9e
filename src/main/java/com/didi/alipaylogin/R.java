package com.didi.alipaylogin;

public final class R {

    public static final class drawable {
        public static int one_alipay_login_icon;

        static {
            one_alipay_login_icon = 0x7f08096d;
        }
    }

    public static final class string {
        public static int app_name;
        public static int one_alipay_login_text;

        static {
            app_name = 0x7f110125;
            one_alipay_login_text = 0x7f1108a4;
        }
    }
}
