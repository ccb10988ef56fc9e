package com.didichuxing.diface.biz.guide.M;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The guide answer (gson model): data.code 100000 lets the user start, anything else leads to the
 * appeal; data.result says which liveness plan runs and how the pages behave.
 */
public class GuideResult extends BaseResult {

    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;
    }

    public static class Result implements Serializable {
        /** Which liveness page runs: 2, 3, 4, 5 the in-house ones, anything else Face++. */
        public int alivePlan;
        public String user_name;
        public boolean show_guide_page;
        public String sessionId;
        public List<String> flipCameraType;
        /** 0 turns the silent event points on. */
        public int buried;
        /** 0 turns the silent mode on. */
        public int secure;
        public boolean syncOpenCamera;
        /** 0 (with a liveness plan other than 1) lets the compare mark the pictures. */
        public int mark;
        public String[] highlightKeys;
        public AppealInfo appealInfo;
        public CaptureInfo captureInfo;

        public AppealInfo getAppealInfo() {
            return appealInfo;
        }

        public static class AppealInfo implements Serializable {
            public String name;
            public String offlineLink;
        }

        /** How the liveness video is recorded and when it is uploaded. */
        public static class CaptureInfo implements Serializable {
            public boolean captureAttackEnable;
            public boolean captureDetectEnable;
            public int captureAttackType;
            public int captureDetectType;
            public int captureDetectActionType;
            /** Largest file (KB) uploaded on Wi-Fi / on a mobile network. */
            public long thresholdWifi;
            public long threshold4G;
            public int fps;
            public float bpp;
            public int maxTime;
        }
    }
}
