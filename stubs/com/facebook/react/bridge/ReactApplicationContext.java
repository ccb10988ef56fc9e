// Stand-in for React Native's (react-android) application-level runtime context. Beside the runtime
// context it keeps which container shows each surface (by surface id), as the containers attach them.
package com.facebook.react.bridge;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReactApplicationContext extends ReactContext {
    private final Map<Integer, Object> containers = new ConcurrentHashMap<>();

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
}
