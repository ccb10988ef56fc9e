// Stand-in for React Native's (react-android) category of a debug-overlay message.
package com.facebook.debug.debugoverlay.model;

public class DebugOverlayTag {
    public final String name;

    public DebugOverlayTag(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
