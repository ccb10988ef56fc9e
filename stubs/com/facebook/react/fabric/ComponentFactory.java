// Stand-in for React Native's (react-android) registry of native view components (native in the runtime).
package com.facebook.react.fabric;

public class ComponentFactory {
}
