/*
 * Serializable data holder for one action result: public fields carry the action data, spoken
 * feedback texts, a keep-listen flag, session data and an execution result.
 */
package com.didi.map.sdk.assistant.orangeproxy;

import java.io.Serializable;

public class ActionResultProxy implements Serializable {

    public static final int CODE_SUCCESS = 1;

    public String action;

    public String action_Property;

    public String session_info;

    public int keep_listen;

    public String sessionId;

    public String actionSuccTts;

    public String actionFailTts;

    public String actionSkipTts;

    public String keepListenTip;

    public ActionExecResultProxy executResult;

}
