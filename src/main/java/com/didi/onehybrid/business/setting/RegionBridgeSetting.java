package com.didi.onehybrid.business.setting;

import com.didi.onehybrid.BridgeSetting;

/**
 * 非国内版中，实现自己的统计、日志等接口的扩展
 */
public abstract class RegionBridgeSetting extends BridgeSetting {
}
