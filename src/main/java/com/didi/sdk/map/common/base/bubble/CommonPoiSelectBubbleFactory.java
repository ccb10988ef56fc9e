package com.didi.sdk.map.common.base.bubble;

import android.view.ViewGroup;

import java.lang.reflect.Constructor;

/** Makes a bubble of the given class on a pin's wrapper view. */
public class CommonPoiSelectBubbleFactory {

    /**
     * Uses the class's (ViewGroup, String) constructor with extra, or its (ViewGroup) one; null
     * when the class has neither or cannot be made.
     */
    public static <T extends BaseBubble> T createBubble(Class<T> clazz, ViewGroup parent, String extra) {
        if (clazz == null || parent == null) {
            return null;
        }
        try {
            try {
                Constructor<T> c = clazz.getConstructor(ViewGroup.class, String.class);
                return c.newInstance(parent, extra);
            } catch (NoSuchMethodException e) {
                Constructor<T> c = clazz.getConstructor(ViewGroup.class);
                return c.newInstance(parent);
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
