/*
 * Callback that receives a Result whenever the long connection reports its state.
 */
package com.didi.sdk.push.manager;

public interface ConnectionListener {

    /**
     * 设置长链接的状态
     */
    void onConnection(Result result);

}
