/*
 * A value-chain node whose value comes from a request: getValue calls startRequest and blocks
 * until the callback reports success or failure. Success stores the string; failure leaves the
 * value unchanged.
 */
package com.didi.didipay.linked;

import java.util.concurrent.CountDownLatch;

/**
 * 有值的 chain，但是从远端拉取的
 */
public abstract class DemotionValueChainWithNetAction<T> extends DemotionValueChainAction<T> {

    public T value;
    /**
     * Counts down only once, so after the first result a later getValue no longer waits.
     */
    public final CountDownLatch latch = new CountDownLatch(1);

    // 访问网络拿值
    public abstract void startRequest();

    public INetValueCallback<String> callback = new INetValueCallback<String>() {
        @Override
        public void onSuccess(String s) {
            value = (T) s; // 强转
            latch.countDown();
        }

        @Override
        public void onFail() {
            latch.countDown();
        }
    };

    public INetValueCallback<String> getCallback() {
        return callback;
    }

    @Override
    public T getValue() {
        // 等待远端值返回
        startRequest();

        try {
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

}
