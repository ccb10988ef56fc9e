package com.didi.common;

public final class R {

    public final static class color {
        public static int darker_gray_font = 0x7f0600fc;
        public static int purple_200 = 0x7f060414;
        public static int purple_500 = 0x7f060415;
        public static int purple_700 = 0x7f060416;
        public static int teal_200 = 0x7f060481;
        public static int teal_700 = 0x7f060482;
        public static int white = 0x7f0604d8;
        public static int black = 0x7f06005d;
    }

    public final static class string {
        public static int back = 0x7f110164;
        public static int app_name = 0x7f110125;

        public static int offline_name = 0x7f110873;
        public static int offline_package = 0x7f110874;
        public static int offline_size = 0x7f110875;
        public static int one_hybrid_cancel = 0x7f1108b4;
        public static int one_hybrid_continue = 0x7f1108b5;
        public static int one_hybrid_network_risk = 0x7f1108b6;
    }

}
