// Stand-in for React Native's (react-android) thread-queue set of a runtime; the stand-in runtime runs on the main thread.
package com.facebook.react.bridge.queue;

public interface ReactQueueConfiguration {
}
