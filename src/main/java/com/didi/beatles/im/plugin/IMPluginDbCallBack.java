/*
 * Completion callback for plugin database work that reports success or an optional error message.
 */
package com.didi.beatles.im.plugin;

import org.jetbrains.annotations.Nullable;

public interface IMPluginDbCallBack {

    void success();

    void error(@Nullable String msg);

}
