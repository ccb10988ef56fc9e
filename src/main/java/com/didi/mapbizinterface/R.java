package com.didi.mapbizinterface;

public final class R {
    public static final class id {
        public static int auto = 2131296460;
        public static int button = 2131296674;
        public static int center = 2131296845;
        public static int classic = 2131296914;
        public static int light = 2131298449;
        public static int none = 2131298939;
        public static int normal = 2131298940;
        public static int progressBar = 2131299296;
        public static int radio = 2131299363;

        public static int slide = 2131299876;
        public static int standard = 2131299935;
        public static int text = 2131300091;
        public static int text2 = 2131300092;
        public static int title_view = 2131300201;
        public static int wrap_content = 2131300986;

    }
    public static final class string {
        public static int app_name = 2131820837;
    }
}
