package com.didichuxing.apollo.swarm;

public final class R {

    public static final class color {
        public static int colorAccent = 2131099785;
        public static int colorPrimary = 2131099786;
        public static int colorPrimaryDark = 2131099787;
    }

    public static final class drawable {
        public static int swarm = 2131233875;
    }

    public static final class string {
        public static int app_name = 2131820837;
        public static int label_of_swarm_launcher_bundle_activity = 2131822021;
        public static int label_of_swarm_launcher_bundle_list_activity = 2131822022;
    }

    public static final class style {
        public static int AppTheme = 2131886097;
    }
}
