// Stand-in for React Native's (react-android) listener told when a runtime instance has its context.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
}
