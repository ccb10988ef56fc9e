package com.didi.security.diface.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The face flow's constants: alive plans (how liveness is checked), detect types and states. */
public class ConUtil {

    /** The in-house liveness on the detect page. */
    public static final int ALIVE_PLAN_BASIC = 0;
    /** Face++ liveness on the detect page; its engine needs a licence. */
    public static final int ALIVE_PLAN_FPP = 5;
    /** Face++ V5 liveness in its own page. */
    public static final int ALIVE_PLAN_FPP_V5 = 6;

    public static final int DETECT_TYPE_BIO = 0;
    public static final int DETECT_TYPE_ACTION = 1;
    public static final int DETECT_TYPE_COLOR = 2;
    public static final int DETECT_TYPE_ACTION_BIO = 3;
    public static final int DETECT_TYPE_ACTION_COLOR = 4;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTION = 1;
    public static final int STATE_END = 2;

    /** Marks that an action has started (OneSdkManager.lastTimestamp). */
    public static final long ACTION_STARTED = 1L;

    /** Plans whose liveness engine must hold a licence before it runs. */
    public static boolean isFppLicensePlan(int alivePlan) {
        return alivePlan == ALIVE_PLAN_FPP || alivePlan == ALIVE_PLAN_FPP_V5;
    }

    /** Plans that record the detection (the in-house liveness). */
    public static boolean isRecordPlan(int alivePlan) {
        return alivePlan == ALIVE_PLAN_BASIC;
    }

    /** The Face++ liveness model from the app's assets; null when the app carries none. */
    public static byte[] readModel(Context context) {
        try (InputStream in = context.getAssets().open("faceidmodel.bin")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
