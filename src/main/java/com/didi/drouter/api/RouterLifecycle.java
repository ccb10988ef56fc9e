/*
 * Lifecycle owner whose state changes only through its own registry: construction sends ON_CREATE,
 * and destroy sends ON_DESTROY.
 */
package com.didi.drouter.api;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Standalone lifecycle owner driven by create() and destroy()
 */
public class RouterLifecycle implements LifecycleOwner {

    /**
     * Built from this during field initialization, so the registry already exists when the
     * constructor sends its first event.
     */
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    public RouterLifecycle() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    /**
     * The constructor has already sent ON_CREATE, so calling this right afterwards does not move
     * the state.
     */
    public void create() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public void destroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

}
