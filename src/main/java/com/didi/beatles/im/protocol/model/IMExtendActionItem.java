/*
 * Abstract entry for the chat's more panel: a label, an icon resource and the action run when the
 * entry is chosen.
 */
package com.didi.beatles.im.protocol.model;

import android.app.Activity;

import com.didi.beatles.im.protocol.host.IMActionInvokeEnv;
import com.didi.beatles.im.protocol.host.IMActionInvokeReturn;

/**
 * A plugin's entry in the chat's "more" panel.
 */
public abstract class IMExtendActionItem {
    public String name;
    public int iconResId;

    public IMExtendActionItem(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    /**
     * The returned containView may be a view to show, or null.
     */
    public abstract IMActionInvokeReturn invokeAction(Activity activity, IMActionInvokeEnv env);
}
