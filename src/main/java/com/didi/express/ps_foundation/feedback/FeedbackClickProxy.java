/*
 * Holds a single nullable CallbackFunction in a static field. The INSTANCE getter and setter read
 * and write that same field, so a setCallback call replaces the callback every caller sees until
 * it is set again or cleared with null.
 */
package com.didi.express.ps_foundation.feedback;

import com.didi.dimina.container.bridge.base.CallbackFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedbackClickProxy {
    @NotNull
    public static final FeedbackClickProxy INSTANCE = new FeedbackClickProxy();

    @Nullable
    public static CallbackFunction callback;

    @Nullable
    public final CallbackFunction getCallback() {
        return callback;
    }

    public final void setCallback(@Nullable CallbackFunction callback) {
        FeedbackClickProxy.callback = callback;
    }
}
