package com.didi.beatles.im.access.notify.decorfloat;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;

import com.didi.beatles.im.access.notify.decorfloat.listener.IMFloatWindowShowCallBack;

/**
 * Something shown floating over the top of the current page for a while.
 */
public interface IIMDecorFloatMsg<T> {

    /** Lets the float ask to be taken away. */
    interface RequestCallback {
        void requestDismiss(int reason);
    }

    boolean canShowFloat(Activity activity);

    long getDisplayDuration();

    Animator getEnterAnimator(View targetView);

    Animator getExitAnimator(View targetView);

    View getView(Activity activity, RequestCallback callback);

    void getView(Activity activity, RequestCallback callback, IMFloatWindowShowCallBack showCallBack);

    /** Whether a system notification is shown as well. */
    boolean showNotification();

    T getData();
}
