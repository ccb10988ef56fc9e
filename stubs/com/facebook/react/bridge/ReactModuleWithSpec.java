// Stand-in for React Native's (react-android) marker of a module generated from a typed spec.
package com.facebook.react.bridge;

public interface ReactModuleWithSpec {
}
