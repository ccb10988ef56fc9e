/*
 * Declares a page router. show and pop change the current page, getCurrentBean never returns null,
 * and observers added here are told of changes through IPageObserver.
 */
package com.didi.drouter.page;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

/**
 * Shows fragment pages by route URI inside one container.
 */
public interface IPageRouter {

    void show(@NonNull IPageBean bean);

    void pop();

    void addObserver(IPageObserver observer, boolean notifyCurrent, @Nullable LifecycleOwner lifecycleOwner);

    void removeObserver(IPageObserver observer);

    @NonNull
    IPageBean getCurrentBean();

    /**
     * Takes a URI and arguments and returns a Bundle.
     */
    Bundle resolveBundle(String uri, Bundle arguments);
}
