// Stand-in for React Native's (react-android) marker of a module the new architecture loads lazily.
package com.facebook.react.turbomodule.core.interfaces;

public interface TurboModule {
}
