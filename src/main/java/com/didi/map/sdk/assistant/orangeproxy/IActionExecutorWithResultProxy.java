/*
 * Callback contract that runs one action result and returns its execution outcome.
 */
package com.didi.map.sdk.assistant.orangeproxy;

public interface IActionExecutorWithResultProxy {
    ActionExecResultProxy execute(ActionResultProxy actionResultProxy);
}
