/*
 * Event object carrying a login state of logout 0, login 1 or cancel 2, set at construction and
 * tested through the three is-methods.
 */
package com.didi.nav.driving.sdk.base.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccountEvent {
    public static final int STATE_LOGOUT = 0;

    public static final int STATE_LOGIN = 1;

    public static final int STATE_CANCEL = 2;

    /**
     * The IntDef has source retention, so only lint checks callers. Any other int is accepted at
     * runtime and makes all three is-methods return false.
     */
    @IntDef({STATE_LOGOUT, STATE_LOGIN, STATE_CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginState {}

    public AccountEvent(@LoginState int state) {
        this.state = state;
    }

    @LoginState
    public int state = 0;

    public boolean isCancel() {
        return STATE_CANCEL == state;
    }

    public boolean isLogout() {
        return STATE_LOGOUT == state;
    }

    public boolean isLogin() {
        return STATE_LOGIN == state;
    }
}
