// Stand-in for React Native's (react-android) native module: found by the script under its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** Whether this module may replace one registered earlier under the same name. */
    default boolean canOverrideExistingModule() {
        return false;
    }
}
