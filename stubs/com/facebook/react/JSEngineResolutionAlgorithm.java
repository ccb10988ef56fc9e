// Stand-in for React Native's (react-android) choice of script engine.
package com.facebook.react;

public enum JSEngineResolutionAlgorithm {
    JSC,
    HERMES
}
