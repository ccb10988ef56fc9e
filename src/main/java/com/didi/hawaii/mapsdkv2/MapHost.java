package com.didi.hawaii.mapsdkv2;

import android.content.Context;

import androidx.annotation.NonNull;

/** The view that hosts a map; tells the map's parts about its life cycle. */
public interface MapHost {
    @NonNull
    Context getContext();

    /** Life cycle of the host, each step a no-op unless the part needs it. */
    interface LifeCycleCallback {
        default void onHostCreate() {
        }

        default void onHostPause() {
        }

        default void onHostResume() {
        }

        default void onHostDestroy() {
        }

        default void resize(int width, int height) {
        }

        default void release() {
        }
    }
}
