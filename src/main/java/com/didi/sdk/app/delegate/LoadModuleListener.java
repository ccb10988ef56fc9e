package com.didi.sdk.app.delegate;

import android.app.Application;

/**
 * Hooks run right before and right after the incubators are loaded.
 */
public interface LoadModuleListener {
    void beforeLoadModule(Application application);

    void afterLoadModule(Application application);
}
