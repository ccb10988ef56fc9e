/*
 * Maps Lottie ids to views in a ConcurrentHashMap, where adding an existing id replaces the
 * earlier view. removeView cancels the animation before removing the entry.
 */
package com.bralavan.dimina.bridge.plugin.lottie;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LottieViewManager {

    public final Map<String, LottieView> views = new ConcurrentHashMap<>();

    public void addView(String id, LottieView view) {
        views.put(id, view);
    }

    public LottieView getView(String id) {
        return views.get(id);
    }

    public void removeView(String id) {
        views.get(id).cancelAnimation();
        views.remove(id);
    }
}
