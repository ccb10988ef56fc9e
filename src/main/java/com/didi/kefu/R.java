package com.didi.kefu;

public final class R {

    public static final class drawable {

        public static int dd_asr_background = 2131231462;

        public static int dd_asr_left_now1 = 2131231463;

        public static int dd_asr_left_now2 = 2131231464;

        public static int dd_asr_left_now3 = 2131231465;

        public static int dd_asr_left_now4 = 2131231466;

        public static int dd_asr_left_now5 = 2131231467;

        public static int dd_asr_mic = 2131231468;

        public static int dd_asr_right_now1 = 2131231469;

        public static int dd_asr_right_now2 = 2131231470;

        public static int dd_asr_right_now3 = 2131231471;

        public static int dd_asr_right_now4 = 2131231472;

        public static int dd_asr_right_now5 = 2131231473;
    }

    public static final class id {

        public static int leftWave = 2131298440;

        public static int mic = 2131298801;

        public static int rightWave = 2131299478;

        public static int speech_partial_view = 2131299903;
    }

    public static final class layout {

        public static int touch_asr_popup = 2131494066;
    }

    public static final class string {

        public static int check_net = 2131821019;

        public static int network_timed_out = 2131822632;

        public static int recognition = 2131823409;

        public static int record_error = 2131823410;

        public static int save_success = 2131823778;

        public static int speech_custom_service_recording = 2131823847;

        public static int startChat = 2131823868;

        public static int success = 2131823882;

        public static int volume_too_small = 2131824015;
    }
}
