package com.didi.dimina.container.secondparty.permission;

import android.content.Context;

/**
 * Called before asking again for permissions the user already refused once; the executor goes
 * on with the request or cancels it.
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
