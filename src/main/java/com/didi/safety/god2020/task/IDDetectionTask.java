package com.didi.safety.god2020.task;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.god.http.Card;
import com.didi.safety.god.ui.GLSurfaceRecorder;

/**
 * The identity-card capture task of CardDetectionAct2; keeps the caller's params of the page.
 */
public class IDDetectionTask extends DetectionTask {

    public final String params;

    public IDDetectionTask(FragmentActivity activity, View guideView, View detectionView,
                           GLSurfaceRecorder recorder, Card card, String params) {
        super(activity, guideView, detectionView, recorder, card);
        this.params = params;
    }
}
