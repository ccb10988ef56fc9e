/*
 * Forwards lifecycle resume and pause events from whatever owner it is registered on to
 * DRNState.INSTANCE as active and background notifications.
 */
package com.didi.drn.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class DRNLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onAppForegrounded() {
        DRNState.INSTANCE.notifyActive();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onAppBackgrounded() {
        DRNState.INSTANCE.notifyBackground();
    }


}
