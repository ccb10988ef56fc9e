package com.didi.sdk.map.mappoiselect.bubble;

import android.view.ViewGroup;

/** Makes a departure bubble of the given class on the pin's wrapper view. */
public class DepartureBubbleFactory {
    /** Uses the class's (ViewGroup) constructor; null when it has none or cannot be made. */
    public static <T extends DepartureBubble> T createDepartureBubble(Class<T> clazz, ViewGroup parent) {
        if (clazz == null || parent == null) {
            return null;
        }
        try {
            return clazz.getConstructor(ViewGroup.class).newInstance(parent);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
