/*
 * Serializable holder of a nullable SettingData list. The class has no setter, so the list can
 * only be filled by serialization or reflection.
 */
package com.didi.express.pulsar.model;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SettingModel implements Serializable {

    @Nullable
    private List<SettingData> settingModelList;

    @Nullable
    public final List<SettingData> getSettingModelList() {
        return settingModelList;
    }
}
