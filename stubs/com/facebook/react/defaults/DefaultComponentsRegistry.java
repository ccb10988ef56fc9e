// Stand-in for React Native's (react-android) registration of the default native view components into a
// component factory; the components live in the native renderer, which is not stood in.
package com.facebook.react.defaults;

import com.facebook.react.fabric.ComponentFactory;

public final class DefaultComponentsRegistry {
    private DefaultComponentsRegistry() {
    }

    public static void register(ComponentFactory componentFactory) {
    }
}
