/*
 * Base callback for plugin database searches that delivers the matched plugin messages, while the
 * inherited success and error hooks default to no-ops.
 */
package com.didi.beatles.im.plugin;

import com.didi.beatles.im.plugin.outMsg.PluginOutMsg;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class IMPluginDBSearchCallBack implements IMPluginDbCallBack {

    public abstract void success(@NotNull List<PluginOutMsg> pluginOutMsgs);

    /**
     * Direction of a search relative to an anchor message.
     */
    public enum SEARCHMODE {
        SEARCH_UP,//加载以前的
        SEARCH_DOWN,//加载以后的
        SEARCH_UP_EQUAL,//加载以前的 包含当前消息
        SEARCH_DOWN_EQUAL,//加载以后的 包含当前消息
        EQUAL//加载当前消息
    }

    /**
     * Left empty so subclasses only need to implement the list-delivering success.
     */
    @Override
    public void success() {

    }

    @Override
    public void error(@Nullable String msg) {

    }
}
