package com.didi.security.wireless.hookcheck;

import com.didi.security.wireless.apollo.json.bean.HookMethodConfig;

/**
 * Apollo Hook 方法配置过滤器。
 */
public final class HookMethodFilter {

    /**
     * True only when the item is non-null, enabled, and accepted by matchesVersion for the given
     * version code.
     */
    public static boolean shouldApply(HookMethodConfig config, long currentVerCode) {
        if (config == null) {
            return false;
        }
        if (!config.isEnable()) {
            return false;
        }
        // 版本不匹配
        if (!config.matchesVersion(currentVerCode)) {
            return false;
        }

        return true;
    }
}
