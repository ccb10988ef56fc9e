/*
 * Identity-card capture task that adds nothing to DetectionTask, whose constructor passes the
 * views, recorder and card on and installs the shared page callback on GodManager.
 */
package com.didi.safety.god.event;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.god.http.Card;
import com.didi.safety.god.ui.GLSurfaceRecorder;

/**
 * The identity-card capture task of CardDetectionActivity.
 */
public class IDDetectionTask extends DetectionTask {

    public IDDetectionTask(FragmentActivity activity, View guideView, View detectionView,
                           GLSurfaceRecorder recorder, Card card) {
        super(activity, guideView, detectionView, recorder, card);
    }
}
