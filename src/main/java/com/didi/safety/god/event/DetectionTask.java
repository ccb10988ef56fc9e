package com.didi.safety.god.event;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.god.http.Card;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.ui.GLSurfaceRecorder;
import com.didi.safety.shannon.mananger.callback.SafetyGodResult;
import com.didi.safety.shannon.mananger.callback.SafetyGodShannonCallback;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The capture task of CardDetectionActivity, under the names its TaskManager calls. Guide,
 * capture, confirm, upload and the OCR request are the shannon capture task's. That task reports
 * its outcome through GodManager's shannon callback, while this page answers its caller through
 * GodManager's callback, so the outcome is handed on there (see {@link #toCallbackJson}).
 */
public abstract class DetectionTask extends com.didi.safety.shannon.task.IDDetectionTask {

    public static final SafetyGodShannonCallback PAGE_CALLBACK = new SafetyGodShannonCallback() {
        @Override
        public void onResult(SafetyGodResult result) {
            GodManager.getInstance().quitAndCallback(toCallbackJson(result));
        }
    };

    public DetectionTask(FragmentActivity activity, View guideView, View detectionView,
                         GLSurfaceRecorder recorder, Card card) {
        super(activity, guideView, detectionView, recorder, card);
        GodManager.getInstance().setShannonCallback(PAGE_CALLBACK);
    }

    /**
     * {"code":..., "message":...} plus, for the OCR answer ({"apiCode":200,"data":{"code":100000,
     * "result":{...}}}), the recognised fields of data.result at the top level.
     */
    public static JSONObject toCallbackJson(SafetyGodResult result) {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = result.getData();
            JSONObject fields = data != null && data.optJSONObject("data") != null
                    ? data.optJSONObject("data").optJSONObject("result") : null;
            if (fields != null) {
                for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
                    String key = it.next();
                    json.put(key, fields.get(key));
                }
            }
            json.put("code", result.getCode());
            json.put("message", result.getMessage());
        } catch (Exception ignored) {
        }
        return json;
    }

    public void execute(TaskListener listener) {
        start(listener);
    }

    public void destroy() {
        onQuit();
    }

    public String getName() {
        return getCardName();
    }

    public void updateParams(Map<String, Object> params) {
        fillTraceParams(params);
    }

    /** Focus was asked for. */
    public void start() {
        onTaskStart();
    }

    /** The exit dialog was left to go on capturing: the preview runs again. */
    public void pause() {
        onResumeCamera();
    }

    /** Back was pressed: the preview stops while the exit dialog shows. */
    public void stop() {
        onPauseCamera();
    }

    /** Closes the camera and frees the recorder. */
    public void cancel() {
        super.release();
    }

    public void handleUri(Uri uri) {
        onPictureSelected(uri);
    }

    /** The page went to the background. */
    public void resume() {
        onPause();
    }

    /** The page is left. */
    @Override
    public void release() {
        onStop();
    }

    /** The page came to the front again. */
    public void finish() {
        onResume();
    }

    public void onPreviewStarted() {
        startDetection();
    }

    public void onPreviewStopped() {
        startGuide();
    }
}
