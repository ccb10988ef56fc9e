/*
 * Serializable single-method callback that receives an Activity in onFinish.
 */
package com.didi.express.ps_foundation.login.store;

import android.app.Activity;

import java.io.Serializable;

public interface LoginFinishListener extends Serializable {
    void onFinish(Activity act);
}
