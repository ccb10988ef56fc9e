package com.didichuxing.security.model.diface;

public final class R {
    public static final class raw {
        public static int onesdk_audio_face_tip = 2131755035;
        public static int onesdk_audio_face_tip_long = 2131755036;
        public static int onesdk_audio_read_aloud = 2131755037;
        public static int onesdk_face_meglive_eye_blink = 2131755038;
        public static int onesdk_face_meglive_failed = 2131755039;
        public static int onesdk_face_meglive_mouth_open = 2131755040;
        public static int onesdk_face_meglive_pitch_down = 2131755041;
        public static int onesdk_face_meglive_success = 2131755042;
        public static int onesdk_face_meglive_well_done = 2131755043;
        public static int onesdk_face_meglive_yaw = 2131755044;

        public raw() {
        }
    }
}
