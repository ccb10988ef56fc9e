/*
 * Immutable top-level hook settings: a version, a master enable flag and a list of
 * HookMethodConfig items. defaultConfig gives version 0, disabled, with no items.
 */
package com.didi.security.wireless.apollo.json.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hook 配置顶层（Apollo key={@code wsg_check_method_info}，字段{@code NL}）。
 * <p>
 * 字段：
 * <ul>
 *   <li>{@code version} 版本</li>
 *   <li>{@code enable} 总开关</li>
 *   <li>{@code items} 已解析的敏感方法列表（不可变视图）</li>
 * </ul>
 * </p>
 */
public final class HookConfig {

    public final int version;
    public final boolean enable;

    /**
     * 敏感方法配置列表（不可变视图）。
     */
    public final List<HookMethodConfig> items;

    /**
     * 默认配置：总开关关闭，{@code items} 为空列表。
     */
    public static HookConfig defaultConfig() {
        return new HookConfig(0, false, null);
    }

    public List<HookMethodConfig> getItems() {
        return items;
    }

    public int getVersion() {
        return version;
    }

    public boolean isEnable() {
        return enable;
    }

    public HookConfig(int version, boolean enable, List<HookMethodConfig> items) {
        this.version = version;
        this.enable = enable;
        // 防御性复制
        if (items == null) {
            this.items = Collections.emptyList();
        } else {
            this.items = Collections.unmodifiableList(new ArrayList<HookMethodConfig>(items));
        }
    }

    @Override
    public String toString() {
        return "HookConfig{version=" + version + ", enable=" + enable + ", items=" + items + '}';
    }
}
