package com.didi.safety.god2020.task;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.god.http.Card;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.ui.GLSurfaceRecorder;

import java.util.Map;

/**
 * The capture task of CardDetectionAct2, under the names its TaskManager calls. Guide, capture,
 * confirm, upload and the OCR request are the shannon capture task's; its outcome goes to the
 * page's caller through GodManager's callback, as for the first card page.
 */
public abstract class DetectionTask extends com.didi.safety.shannon.task.IDDetectionTask {

    public DetectionTask(FragmentActivity activity, View guideView, View detectionView,
                         GLSurfaceRecorder recorder, Card card) {
        super(activity, guideView, detectionView, recorder, card);
        GodManager.getInstance().setShannonCallback(com.didi.safety.god.event.DetectionTask.PAGE_CALLBACK);
    }

    public void run(TaskListener listener) {
        start(listener);
    }

    public void setLast() {
        markLastTask();
    }

    public String getName() {
        return getCardName();
    }

    public void updateParams(Map<String, Object> params) {
        fillTraceParams(params);
    }

    /** Focus was asked for. */
    public void pause() {
        onTaskStart();
    }

    /** The exit dialog was left to go on capturing: the preview runs again. */
    public void resume() {
        onResumeCamera();
    }

    /** Back was pressed: the preview stops while the exit dialog shows. */
    public void stop() {
        onPauseCamera();
    }

    /** The task is done or dropped. */
    @Override
    public void release() {
        onQuit();
    }

    /** Closes the camera and frees the recorder. */
    public void cancel() {
        super.release();
    }

    public void onUriReceived(Uri uri) {
        onPictureSelected(uri);
    }

    /** The page went to the background. */
    public void start() {
        onPause();
    }

    /** The page is left. */
    public void reset() {
        onStop();
    }

    /** The page came to the front again. */
    public void refresh() {
        onResume();
    }

    public void suspend() {
        startDetection();
    }

    public void restore() {
        startGuide();
    }
}
