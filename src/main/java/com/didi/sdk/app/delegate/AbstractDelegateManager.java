package com.didi.sdk.app.delegate;

import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Loads the registered delegates of a type, in priority order, keyed by their provider alias.
 */
public abstract class AbstractDelegateManager<T> {

    protected void loadDelegates(Class<T> delegateClass, DelegateListener<T> listener) {
        for (T delegate : ServiceLoader.load(delegateClass)) {
            ServiceProvider provider = delegate.getClass().getAnnotation(ServiceProvider.class);
            listener.onDelegate(provider == null ? "" : provider.alias(), delegate);
        }
    }
}
