package com.didi.api.impl;

import java.util.Map;

/**
 * 名称：ResultCallback
 * 功能：统一回调
 */
public interface ResultCallback {
    /**
     * onResult
     * @param state 是否成功失败
     * @param payResult 回调参数
     */
    void onResult(boolean state, Map<String,Object> payResult);
}
