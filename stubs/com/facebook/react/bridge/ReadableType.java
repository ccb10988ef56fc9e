// Stand-in for React Native's (react-android) value type of a script-side map or array entry.
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
