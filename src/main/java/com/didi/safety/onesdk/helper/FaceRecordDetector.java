package com.didi.safety.onesdk.helper;

import android.app.Activity;
import android.content.Context;

import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;

import org.json.JSONObject;

/**
 * Checks, while the face is being detected, whether the screen may be recorded or mirrored (the
 * number of displays and the page's FLAG_SECURE); the result goes up with the face as "data1".
 */
public class FaceRecordDetector extends RecordDetector {
    private volatile Result lastResult;

    public FaceRecordDetector(Context context) {
        super(context);
    }

    /** The detect page whose window is checked. */
    public void attach(Activity activity) {
        setActivity(activity);
    }

    /** Runs the check after delayMillis; callback (may be null) gets the result. */
    public void start(long delayMillis, final Callback callback) {
        DiSafetyThreadManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                detectAsync(new Callback() {
                    @Override
                    public void onResult(Result info) {
                        lastResult = info;
                        if (callback != null) {
                            callback.onResult(info);
                        }
                    }
                });
            }
        }, delayMillis);
    }

    /** The last result as JSON; a new check when none ran yet. */
    public String getRecordData() {
        Result result = lastResult != null ? lastResult : detect();
        JSONObject json = new JSONObject();
        try {
            json.put("desplayScreenCount", result.desplayScreenCount);
            json.put("windowSecureFlag", result.windowSecureFlag);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
