// Stand-in for React Native's (react-android) view event dispatcher; the stand-in runtime has none.
package com.facebook.react.uimanager.events;

public interface EventDispatcher {
}
