// Stand-in for React Native's (react-android) view manager: creates the native view of a script-side
// component type (its name); the renderer that would ask for views is native and not stood in.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public void onDropViewInstance(T view) {
    }
}
