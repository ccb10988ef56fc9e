// Stand-in for React Native's (react-android) Hermes script engine (a native library): runs no script.
package com.facebook.react.runtime.hermes;

import com.facebook.react.runtime.JSRuntimeFactory;

public class HermesInstance implements JSRuntimeFactory {
}
