package com.didi.ph.foundation.http.injector;

/**
 * User id, user token of request.
 */
public interface UserInfoInjector {
    /**
     * When no UserInfoInjector is configured, -1 is reported in place of this value.
     */
    public int getUserType();

    /**
     * @return user token
     */
    public String getToken();

    /**
     * @return user id
     */
    public long getUserId();
}
