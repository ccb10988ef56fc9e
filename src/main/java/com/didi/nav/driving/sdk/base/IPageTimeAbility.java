package com.didi.nav.driving.sdk.base;

import java.util.Map;

/**
 * Implemented by pages whose shown time is measured by PageTimePresenter.
 */
public interface IPageTimeAbility {
    /**
     * 获取 pageName
     *
     * @return pageName
     */
    String getPageName();

    /**
     * 获取 pageId
     *
     * @return pageId
     */
    String getPageId();

    /**
     * 是否开启 page time 记录
     * 默认开启记录
     *
     * @return 是否开启
     */
    default boolean isTimeRecordEnabled() {
        return true;
    }

    /**
     * 获取 pageExtras
     *
     * @return pageExtras
     */
    default Map<String, Object> getPageExtras() {
        // null means no extras, so callers must handle it.
        return null;
    }
}
