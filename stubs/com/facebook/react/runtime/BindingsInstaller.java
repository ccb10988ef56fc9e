// Stand-in for React Native's (react-android) installer of extra native bindings into the script engine.
package com.facebook.react.runtime;

public interface BindingsInstaller {
}
