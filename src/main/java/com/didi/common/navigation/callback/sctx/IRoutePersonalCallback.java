package com.didi.common.navigation.callback.sctx;

/**
 * Single method, so it can be implemented with a lambda.
 */
public interface IRoutePersonalCallback {

    /**
     *
     * @param reqID 请求ID
     * @param jsonStr json字符串
     */
    void onRoutePersonalized(int reqID,String jsonStr);
}
