// Stand-in for React Native's (react-android) factory of the script engine; no engine runs here.
package com.facebook.react.runtime;

public interface JSRuntimeFactory {
}
