package com.didi.beatles.im.api.entity;

import java.io.Serializable;

/**
 * A service account's profile and messages.
 */
public class IMNewstandResponse extends IMBaseResponse {

    public static class NewStandInfo implements Serializable {
        public User user;
        public Activity activity;
    }

    public static class User implements Serializable {
        public String user_name;
        public String user_img;
        public String user_info;
    }

    /** 1001 picture, 1002 text, 1003 none. */
    public static class Activity implements Serializable {
        public int type;
        public String title;
        public String title_url;
        public ActivityInfo[] info;
    }

    /** One entry of the activity: a picture with its link, or a summary text. */
    public static class ActivityInfo implements Serializable {
        public String activity_img;
        public String activity_url;
        public String activity_summary;
    }

    public static class NewStandMessage implements Serializable {
        public String title;
        public String content;
        public String image;
        public String action;
        /** Milliseconds; 0 shows no time. */
        public long timestamp;
    }
}
