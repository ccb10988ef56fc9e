package com.didi.sdk.push.core;

public final class R {
    private R() {
    }

    public static final class id {

        public static int copy_button = 2131297049;
        public static int info = 2131298150;
        public static int log_activity = 2131298662;
        public static int log_infos = 2131298663;
        public static int push_log = 2131299331;
        public static int push_state = 2131299333;
        public static int refresh_btn = 2131299400;
        public static int scroll_view = 2131299676;
        public static int show_push_window = 2131299858;
        public static int start_push = 2131299954;
        public static int stop_push = 2131299981;

        private id() {
        }
    }

    public static final class layout {

        public static int activity_check_state = 2131492917;
        public static int activity_print_log = 2131492961;
        public static int window_push_state = 2131494200;

        private layout() {
        }
    }

    public static final class string {

        public static int app_name = 2131820837;

        private string() {
        }
    }
}
