/*
 * Single-method click callback, registered through ILocation.setResetButtonListener.
 */
package com.didi.express.ps_foundation.map;

public interface ResetBtnListener {
    void onResetClick();
}
