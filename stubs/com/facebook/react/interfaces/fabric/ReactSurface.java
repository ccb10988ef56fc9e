// Stand-in for React Native's (react-android) surface: one script component shown in a view.
package com.facebook.react.interfaces.fabric;

import android.view.ViewGroup;

import com.facebook.react.interfaces.TaskInterface;

public interface ReactSurface {
    ViewGroup getView();

    int getSurfaceID();

    String getModuleName();

    TaskInterface<Void> start();

    TaskInterface<Void> stop();
}
