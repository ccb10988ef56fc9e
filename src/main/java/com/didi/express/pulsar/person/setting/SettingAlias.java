/*
 * String aliases for setting providers; PermissionManagerFragment uses PERMISSION. INSTANCE is one
 * shared object, though the default public constructor still allows others.
 */
package com.didi.express.pulsar.person.setting;

import org.jetbrains.annotations.NotNull;

public final class SettingAlias {
    @NotNull public static final String SETTING = "setting";
    @NotNull public static final String COMMON = "common";
    @NotNull public static final String ACCOUNT = "account";
    @NotNull public static final String ABOUT = "about";
    @NotNull public static final String PERMISSION = "permission";

    @NotNull public static final SettingAlias INSTANCE = new SettingAlias();
}
