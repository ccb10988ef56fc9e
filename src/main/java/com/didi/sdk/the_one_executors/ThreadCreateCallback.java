/*
 * Callback interface that receives a newly created Thread, declared non-null.
 */
package com.didi.sdk.the_one_executors;

import org.jetbrains.annotations.NotNull;

public interface ThreadCreateCallback {
    void newThread(@NotNull Thread thread);
}
