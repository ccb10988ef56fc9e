// Stand-in for React Native's (react-android) application-level runtime context. Beside the runtime
// context it keeps which container shows each surface (by surface id), as the containers attach them,
// and the view managers of the instance's packages, which the renderer asks for a component's views.
package com.facebook.react.bridge;

import android.content.Context;

import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReactApplicationContext extends ReactContext {
    private final Map<Integer, Object> containers = new ConcurrentHashMap<>();
    private volatile List<ViewManager> viewManagers = Collections.emptyList();

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void attachContainer(int surfaceId, Object container) {
        if (container == null) {
            containers.remove(surfaceId);
        } else {
            containers.put(surfaceId, container);
        }
    }

    public Object resolveContainer(int surfaceId) {
        return containers.get(surfaceId);
    }

    /** Set by the host when its instance starts. */
    public void setViewManagers(List<ViewManager> viewManagers) {
        this.viewManagers = viewManagers;
    }

    /**
     * The view manager that a package gives for a script component type, as the renderer asks for
     * it when a page's script mounts that component; null if no package does.
     */
    public ViewManager getViewManager(String componentName) {
        for (ViewManager viewManager : viewManagers) {
            if (viewManager.getName().equals(componentName)) {
                return viewManager;
            }
        }
        return null;
    }
}
