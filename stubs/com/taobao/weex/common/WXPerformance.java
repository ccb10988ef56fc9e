// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.common;

import java.util.HashMap;
import java.util.Map;

public class WXPerformance {
    public String cacheType = "none";
    public long renderUnixTimeOrigin = System.currentTimeMillis();
    public long newFsRenderTime;
    public long firstScreenJSFExecuteTime;
    public double JSTemplateSize;
    public long interactionTime;
    private final Map<String, Double> measureMap = new HashMap<>();

    public Map<String, Double> getMeasureMap() {
        measureMap.put("JSTemplateSize", JSTemplateSize);
        measureMap.put("interactionTime", (double) interactionTime);
        return measureMap;
    }
}
