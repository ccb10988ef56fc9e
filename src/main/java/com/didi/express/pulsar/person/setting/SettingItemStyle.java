/*
 * Int constants 1 and 2 for setting item styles, plus a shared INSTANCE object.
 */
package com.didi.express.pulsar.person.setting;

import org.jetbrains.annotations.NotNull;

public final class SettingItemStyle {
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;

    @NotNull
    public static final SettingItemStyle INSTANCE = new SettingItemStyle();
}
