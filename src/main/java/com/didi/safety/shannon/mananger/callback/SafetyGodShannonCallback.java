/*
 * Single-method listener that is handed a SafetyGodResult when an operation finishes.
 */
package com.didi.safety.shannon.mananger.callback;

public interface SafetyGodShannonCallback {

    /**
     * 执行结果
     */
    void onResult(SafetyGodResult result);
}
