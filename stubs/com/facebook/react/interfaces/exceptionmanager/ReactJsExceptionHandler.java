// Stand-in for React Native's (react-android) handler of script errors the native runtime catches.
package com.facebook.react.interfaces.exceptionmanager;

import com.facebook.react.common.mapbuffer.ReadableMapBuffer;

public interface ReactJsExceptionHandler {
    void reportJsException(ReadableMapBuffer errorMap);
}
