// Stand-in for React Native's (react-android) window focus listener.
package com.facebook.react.bridge;

public interface WindowFocusChangeListener {
    void onWindowFocusChange(boolean hasFocus);
}
