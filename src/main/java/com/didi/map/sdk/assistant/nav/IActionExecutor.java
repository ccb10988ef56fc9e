package com.didi.map.sdk.assistant.nav;

import com.didi.map.sdk.assistant.net.action.ActionResult;

/**
 * Acts on a server ActionResult without returning an outcome.
 */
public interface IActionExecutor {
    /**
     * do action by ActionResult parsed from server
     *
     * @param result result
     */
    void execute(ActionResult result);
}
