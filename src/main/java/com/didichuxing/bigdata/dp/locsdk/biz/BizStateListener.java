/*
 * Callback that is handed a new BizState together with the uids string and the order id.
 */
package com.didichuxing.bigdata.dp.locsdk.biz;

public interface BizStateListener {
    void onBizStateChanged(BizState state, String uids, String orderId);
}
