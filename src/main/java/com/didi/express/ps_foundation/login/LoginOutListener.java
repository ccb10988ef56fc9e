/*
 * Callback that is told when logging out succeeds.
 */
package com.didi.express.ps_foundation.login;

public interface LoginOutListener {
    /**
     * 注销成功
     */
    void onSuccess();
}
