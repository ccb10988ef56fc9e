/*
 * Event pairing an ActionResult with an int type that is not checked against the constants;
 * MyEventBusIndex routes it to NaviAssistManager.actionExecuteResult.
 */
package com.didi.map.sdk.assistant.event;

import com.didi.map.sdk.assistant.net.action.ActionResult;

public class ActionExecEvent {

    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;

    public ActionResult result;
    public int type;

    public ActionExecEvent(ActionResult result,int type) {
        this.result = result;
        this.type = type;
    }
}
