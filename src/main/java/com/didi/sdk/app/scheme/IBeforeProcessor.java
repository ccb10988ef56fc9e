package com.didi.sdk.app.scheme;

import android.app.Activity;
import android.content.Intent;

/**
 * Sees each launch Intent first; returning true consumes it, so nothing is routed.
 */
public interface IBeforeProcessor {
    boolean interceptor(Activity activity, Intent intent);
}
