/*
 * Event carrying an ActionResult, routed through the index to NaviAssistManager.needMultiTurn.
 */
package com.didi.map.sdk.assistant.event;

import com.didi.map.sdk.assistant.net.action.ActionResult;

public class MultiTurnEvent {

    public ActionResult result;
}
