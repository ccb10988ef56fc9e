package com.didichuxing.apollo.sdk.observer;

/** Told once the toggle configuration is loaded (at once when it already is). */
public interface OnCacheLoadedListener {
    void onCacheAlreadyLoaded();
}
