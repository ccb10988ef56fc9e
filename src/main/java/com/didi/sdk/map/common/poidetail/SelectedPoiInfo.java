/*
 * Carries the selected place and the bottom description text that updateSelectPoi puts on its
 * bubble.
 */
package com.didi.sdk.map.common.poidetail;

import com.sdk.poibase.model.RpcPoi;

public class SelectedPoiInfo {
    /**
     * 选择点提示文案
     */
    public String topTagText;

    /**
     * 点的地址详情
     */
    public RpcPoi address;

    /**
     * 右侧描述语
     */
    public String rightDescText;
}
