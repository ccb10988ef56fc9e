// Stand-in for React Native's (react-android) developer-support tools (dev menu, red box).
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
    boolean getDevSupportEnabled();
}
