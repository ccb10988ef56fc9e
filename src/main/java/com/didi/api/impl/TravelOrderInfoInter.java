package com.didi.api.impl;

import android.content.Context;

/**
 * 名称：TravelOrderInfoInter
 * 功能：抽象请求接口
 */
public interface TravelOrderInfoInter {
    /**
     * 获取订单信息
     * @param orderId 支付单号
     * @param payChannel 支付渠道code
     * @param callback 回调
     */
    void fetchTravelOrderInfo(Context context, String orderId, String payChannel, ResultCallback callback);
}
