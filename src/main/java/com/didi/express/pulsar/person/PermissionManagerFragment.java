/*
 * Permission settings screen built on BaseSettingFragment. Its overrides supply a column count of
 * 3, a title meaning "permission management" and SettingAlias.PERMISSION as the provider alias.
 */
package com.didi.express.pulsar.person;

import com.didi.express.pulsar.person.setting.BaseSettingFragment;
import com.didi.express.pulsar.person.setting.SettingAlias;

import org.jetbrains.annotations.NotNull;

public final class PermissionManagerFragment extends BaseSettingFragment {
    @Override
    public int getColumnCount() {
        return 3;
    }

    @NotNull
    @Override
    public String getTitleText() {
        return "权限管理";
    }

    @NotNull
    @Override
    public String getProviderAlias() {
        return SettingAlias.PERMISSION;
    }
}
