/*
 * Reads Apollo toggles through the shared INSTANCE and turns one into a boolean and the other into
 * a message string.
 */
package com.didi.address.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 封装Apollo对象处理相关场景的工具类
 */
public final class ApolloUtil {
    /**
     * Holds no state, so each call queries Apollo again.
     */
    @NotNull
    public static final ApolloUtil INSTANCE = new ApolloUtil();

    public final boolean isRestoreNaviStateEnabled() {
        IToggle restoreNaviToggle = Apollo.getToggle("self_driving_restore_navi_state_after_killed");
        // True only when the toggle exists and allow() returns true. A missing toggle gives false.
        return restoreNaviToggle != null && restoreNaviToggle.allow() ? restoreNaviToggle.allow() : false;
    }

    @Nullable
    public final String getGrayMapLawToast() {
        // This stays the result when the toggle is missing or not allowed.
        String str = "";
        IToggle mapLawToastToggle = Apollo.getToggle("gray_map_law_toast");
        if (mapLawToastToggle != null && mapLawToastToggle.allow()) {
            // The second argument is the fallback if the experiment has no msg parameter.
            str = mapLawToastToggle.getExperiment().getParam("msg", "");
        }
        return str;
    }

}
