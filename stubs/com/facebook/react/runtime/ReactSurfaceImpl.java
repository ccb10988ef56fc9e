// Stand-in for React Native's (react-android) surface: a root view for one script component. Started,
// it joins its host; once the host's instance runs, the view is attached to it and the script side is
// asked to run the component (moduleName with rootTag and initialProps). Nothing is drawn.
package com.facebook.react.runtime;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.interfaces.TaskInterface;
import com.facebook.react.interfaces.fabric.ReactSurface;

import java.util.concurrent.atomic.AtomicInteger;

public class ReactSurfaceImpl implements ReactSurface {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int surfaceId = NEXT_ID.getAndIncrement();
    private final String moduleName;
    private final WritableNativeMap initialProps;
    private final ReactRootView view;
    private final ReactHostImpl host;
    private boolean running;

    ReactSurfaceImpl(Context context, String moduleName, WritableNativeMap initialProps, ReactHostImpl host) {
        this.moduleName = moduleName;
        this.initialProps = initialProps;
        this.host = host;
        this.view = new ReactRootView(context);
    }

    @Override
    public ViewGroup getView() {
        return view;
    }

    @Override
    public int getSurfaceID() {
        return surfaceId;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public TaskInterface<Void> start() {
        host.addSurface(this);
        ReactContext context = host.getCurrentReactContext();
        if (context != null) {
            attach(context);
        }
        return RuntimeTask.done(null);
    }

    @Override
    public TaskInterface<Void> stop() {
        running = false;
        host.removeSurface(this);
        return RuntimeTask.done(null);
    }

    /** Runs the component on the host's instance (once). */
    void attach(ReactContext context) {
        if (running) {
            return;
        }
        running = true;
        view.onAttachedToReactInstance();
        WritableMap params = Arguments.createMap();
        params.putInt("rootTag", surfaceId);
        params.putMap("initialProps", initialProps != null ? initialProps : Arguments.createMap());
        context.getJSModule(AppRegistry.class).runApplication(moduleName, params);
    }

    /** The script module that starts a component on a surface. */
    public interface AppRegistry {
        void runApplication(String appKey, WritableMap appParameters);
    }
}
