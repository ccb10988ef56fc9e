package com.didi.beatles.im.protocol.plugin;

import android.view.View;

import com.didi.beatles.im.protocol.host.IMMessageViewStatusCallback;
import com.didi.beatles.im.protocol.model.IMRenderCardEnv;

/**
 * The view a plugin's messages are drawn with.
 */
public interface IIMPluginCardView {
    /** Whether the card sits in the middle of the list rather than on a side. */
    boolean isShowInMiddle();

    void onBind(int position, IMRenderCardEnv env, String data, IMMessageViewStatusCallback callback);

    void onCardClick(View view);
}
