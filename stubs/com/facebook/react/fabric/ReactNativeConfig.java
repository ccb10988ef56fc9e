// Stand-in for React Native's (react-android) runtime configuration; b is the default one.
package com.facebook.react.fabric;

public interface ReactNativeConfig {
    ReactNativeConfig b = new ReactNativeConfig() {
    };
}
