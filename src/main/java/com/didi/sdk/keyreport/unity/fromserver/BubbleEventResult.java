package com.didi.sdk.keyreport.unity.fromserver;

/** A traffic bubble's jam detail: the road, the jam length and its latest picture or video. */
public class BubbleEventResult {
    public int errno = -1;
    public JamDetailInfo jamDetail;

    public static class JamDetailInfo {
        public String roadName;
        /** Metres. */
        public int jamLength;
        /** Seconds since the picture was taken. */
        public int imgInterval;
        public String imgSource;
        public String jamImgUrl;
        public String jamVideoURL;
        public String jamVideoImgURL;
    }

    @Override
    public String toString() {
        return "BubbleEventResult{errno=" + errno + '}';
    }
}
