/*
 * Callback that receives a single computed zoom-level delta as a float.
 */
package com.didi.common.navigation.callback.navi;

public interface ICalculateDeltaZoomLevelCallback {
    void onDeltaZoomLevelCalculated(float deltaZoomValue);
}
