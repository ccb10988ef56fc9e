package com.didi.dimina.container.secondparty;

public final class R {
    public static final class color {
        public static int dimina_color_CD000000 = 2131100031;
    }

    public static final class drawable {
        public static int dimina_auth_camera_hold = 2131231699;
        public static int dimina_auth_camera_normal = 2131231700;
        public static int dimina_camera_close = 2131231701;
        public static int dimina_camera_confirm = 2131231702;
        public static int dimina_camera_pics = 2131231703;
        public static int dimina_camera_retake = 2131231704;
        public static int dimina_camera_take = 2131231705;
        public static int dimina_camera_take_on = 2131231706;
        public static int dimina_camera_take_selector = 2131231707;
        public static int dimina_ic_back_white = 2131231725;
        public static int dimina_open_torch_off = 2131231746;
        public static int dimina_open_torch_on = 2131231747;
    }

    public static final class string {
        public static int dimina_opencamera_fail = 2131821410;
        public static int dimina_permission_camera_grant_failed = 2131821412;
        public static int dimina_takephoto_normal_tip = 2131821427;
    }

    public static final class style {
        public static int DiminaTransparentTheme = 2131886385;
    }

    public static final class xml {
        public static int dimina_file_provider = 2132017158;
    }

    public static final class id {
        public static int accept = 2131296294;
        public static int bv_scanner_container = 2131296689;
        public static int camera = 2131296700;
        public static int close = 2131296923;
        public static int iv_back = 2131298220;
        public static int photo = 2131299146;
        public static int pics = 2131299154;
        public static int retake = 2131299467;
        public static int retake_layout = 2131299468;
        public static int takePhoto = 2131300070;
        public static int takePhoto_bg = 2131300071;
        public static int take_layout = 2131300074;
        public static int tips = 2131300170;
        public static int torch_button = 2131300299;
        public static int torch_view = 2131300301;
    }

    public static final class layout {
        public static int dimina_card_activity_take_photo = 2131493267;
        public static int dimina_scan_activity = 2131493298;
    }
}
