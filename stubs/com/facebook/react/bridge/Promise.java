// Stand-in for React Native's (react-android) promise a script passes to a native method: the method settles it once.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, WritableMap userInfo);
}
