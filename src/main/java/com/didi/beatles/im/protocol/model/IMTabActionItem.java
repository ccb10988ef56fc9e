/*
 * Abstract tab for the chat's bottom bar: a label, an icon resource and the action run when the
 * tab is chosen.
 */
package com.didi.beatles.im.protocol.model;

import android.app.Activity;

import com.didi.beatles.im.protocol.host.IMActionInvokeEnv;
import com.didi.beatles.im.protocol.host.IMActionInvokeReturn;

/**
 * A plugin's tab in the chat's bottom bar.
 */
public abstract class IMTabActionItem {
    public String name;
    public int iconResId;

    public IMTabActionItem(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    /**
     * The returned containView may be a view to show, or null.
     */
    public abstract IMActionInvokeReturn invokeAction(Activity activity, IMActionInvokeEnv env);
}
