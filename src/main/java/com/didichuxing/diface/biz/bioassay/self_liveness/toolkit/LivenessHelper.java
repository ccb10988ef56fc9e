package com.didichuxing.diface.biz.bioassay.self_liveness.toolkit;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Follows the user through the action sequence of the liveness page: which action is asked for
 * and how many are done. It lives as long as the page.
 */
public class LivenessHelper implements DefaultLifecycleObserver {

    public final Activity activity;
    public final View rootView;
    public int[] actions = new int[0];
    public int currentAction;
    public int currentStep;

    public LivenessHelper(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void setActions(int[] actions) {
        this.actions = actions != null ? actions.clone() : new int[0];
        reset();
    }

    /** The engine moved on: action is asked for now and step actions are done. */
    public void updateStep(int action, int step) {
        currentAction = action;
        currentStep = step;
    }

    /** Back to the first action (a retry). */
    public void reset() {
        currentStep = 0;
        currentAction = actions.length > 0 ? actions[0] : 0;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }
}
