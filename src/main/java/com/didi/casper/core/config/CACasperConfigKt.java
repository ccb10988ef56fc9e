/*
 * Reads and writes the debug switch for showing view tags, kept in shared preferences under one
 * fixed key.
 */
package com.didi.casper.core.config;

import com.didi.casper.core.util.CAPreferences;

/**
 * 调试时是否显示视图标签的开关
 */
public final class CACasperConfigKt {
    /**
     * Passes true as the default, so the tag display counts as on until a false value is stored.
     */
    public static final boolean isDebugShowViewTag() {
        return CAPreferences.Companion.getLazyInstance().getBoolean("ca_debug_show_view_tag", true);
    }

    public static final void setDebugShowViewTag(boolean newValue) {
        CAPreferences.Companion.getLazyInstance().putBoolean("ca_debug_show_view_tag", newValue);
    }
}
