package com.didi.express.ps_foundation.webview.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * apollo 工具
 */
public class TheOneApolloUtil {

    /**
     * 获取apollo 开关的参数值，如果开关没开返回null
     */
    public static String getToggleValue(final String toggleName, final String key, final String defaultValue) {

        // Returns null when getToggle gives null or allow() is false. Otherwise it returns getExperiment().getParam(key,
        // defaultValue).
        IToggle toggle = Apollo.getToggle(toggleName);

        if (toggle == null || !toggle.allow()) {
            return null;
        }

        return toggle.getExperiment().getParam(key, defaultValue);
    }


    /**
     * apollo 开关情况
     */
    public static boolean isToggleOn(String toggleName) {
        return isToggleOnWithDefault(toggleName, false);
    }

    /**
     * The default is passed to p; isToggleOn uses false.
     */
    public static boolean isToggleOnWithDefault(String toggleName, boolean defaultVal) {

        return Apollo.getToggle(toggleName, defaultVal).allow();
    }

}
