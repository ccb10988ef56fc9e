package com.didi.map.sdk.assistant.nav;

import com.didi.map.sdk.assistant.net.action.ActionResult;

/**
 * Variant of IActionExecutor that returns an ActionExecResult for the action.
 */
public interface IActionExecutorWithResult {

    /**
     * do action by ActionResult parsed from server
     *
     * @param result result
     */
    ActionExecResult executeWithResult(ActionResult result);

}
