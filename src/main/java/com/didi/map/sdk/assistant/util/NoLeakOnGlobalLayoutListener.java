/*
 * Forwards global layout callbacks to a listener held only through a weak reference, so
 * registering this forwarder on a ViewTreeObserver does not keep that listener reachable. If null
 * was passed, or once the listener has been collected, each callback does nothing.
 */
package com.didi.map.sdk.assistant.util;

import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用转发全局布局回调，避免持有监听者
 */
public class NoLeakOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;

    public NoLeakOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (listenerRef == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener mlistener = listenerRef.get();
        if (mlistener == null) {
            return;
        }

        mlistener.onGlobalLayout();
    }
}
