/*
 * Answers an HTTP authentication request by proceeding with a username and password or by
 * cancelling it.
 */
package com.didi.onehybrid.api.wrapper;

import org.jetbrains.annotations.Nullable;

public interface IHttpAuthHandler extends IOrigin {
    public boolean useHttpAuthUsernamePassword();
    public void cancel();
    public void proceed(@Nullable String username, @Nullable String password);
}
