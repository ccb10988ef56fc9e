package com.didi.dynamic.manager;

public final class R {

    public static final class string {

        public static int app_name = 2131820837;
        public static int delete_tips = 2131821181;
        public static int download_fail_message = 2131821469;
        public static int permission_desp = 2131823125;
        public static int progess_dialog_message = 2131823366;
        public static int tips = 2131823940;
    }

}
