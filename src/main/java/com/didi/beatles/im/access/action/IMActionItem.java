package com.didi.beatles.im.access.action;

import android.app.Activity;

import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.protocol.model.IMExtendActionItem;

/**
 * One entry of the chat's function panel, taken from a plugin.
 */
public class IMActionItem {
    public String name;
    public int iconResId;
    /** The plugin's entry the tap is handed to. */
    public IMExtendActionItem item;
    public MoreActionNetControlItem moreActionNetControlItem;

    /** Whether the server decides if the entry is shown, and under which plugin id. */
    public static class MoreActionNetControlItem {
        public boolean isNetControl;
        public int pluginId;

        public MoreActionNetControlItem(boolean isNetControl, int pluginId) {
            this.isNetControl = isNetControl;
            this.pluginId = pluginId;
        }
    }

    public IMActionItem(IMExtendActionItem item, int pluginId) {
        this.item = item;
        this.name = item.name;
        this.iconResId = item.iconResId;
        this.moreActionNetControlItem = new MoreActionNetControlItem(true, pluginId);
    }

    /** Entries without a plugin item do their work here. */
    public void invokeAction(Activity activity, IMSession session, IMBusinessParam param) {
    }
}
