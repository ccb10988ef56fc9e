/*
 * Stores one process-wide listener; setListener replaces or clears it, and updateData fires it if
 * one is set.
 */
package com.didi.casper.core.business;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

public final class CACasperFeedHandler {
    @Nullable
    public static Function0<Unit> listener;
    public static final CACasperFeedHandler INSTANCE;

    public final void setListener(@Nullable Function0<Unit> listener) {
        CACasperFeedHandler.listener = listener;
    }

    public final void updateData() {
        // Reading the field once into a local means a concurrent clear cannot hit invoke after the
        // null check.
        Function0<Unit> current = listener;
        if (current != null) {
            current.invoke();
        }
    }

    static {
        INSTANCE = new CACasperFeedHandler();
    }
}
