// Stand-in for React Native's (react-android) root view of a script-rendered page: a plain frame the
// surface shows; its listener hears when the view is attached to a running instance.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    public interface ReactRootViewEventListener {
        void onAttachedToReactInstance(ReactRootView rootView);
    }

    private ReactRootViewEventListener eventListener;

    public ReactRootView(Context context) {
        super(context);
    }

    public void setEventListener(ReactRootViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Called by the runtime once the view runs on an instance. */
    public void onAttachedToReactInstance() {
        if (eventListener != null) {
            eventListener.onAttachedToReactInstance(this);
        }
    }
}
