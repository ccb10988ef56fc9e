package com.didi.drn.api;

import org.json.JSONObject;

/**
 * 支持Feature添加回调处理或者回调JS方法的Messenger接口
 */
public interface DRNMessenger {
    /**
     * 添加Feature回调
     */
    void addLocalEvent(String feature, DRNFunction function);

    /**
     * 回调JS方法
     */
    void callJSFunction(String function, JSONObject params);
}
