package com.didi.map.sdk.assistant.net.action;

import com.didi.map.sdk.assistant.action.ActionParser;
import com.didi.map.sdk.assistant.action.bean.OpenUrlAction;
import com.didi.map.sdk.assistant.nav.ActionExecResult;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The action the assistant service answers for a recognised text (GetAction): what to do, its
 * properties as a JSON string, and the texts to speak when it succeeds, fails or is skipped.
 */
public class ActionResult implements Serializable {

    public String action;

    public String action_Property;

    public String session_info;

    public int keep_listen;

    public String sessionId;

    public String actionSuccTts;

    public String actionFailTts;

    public String actionSkipTts;

    public String keepListenTip;

    /**
     * Set by the executor once the action has run.
     */
    public transient ActionExecResult executResult;

    /**
     * The "type" of a bright_change action: up, down, max or min.
     */
    public String getBrightness() {
        return getPropertyString("type");
    }

    /**
     * The "type" of a volume_change action: up, down, max or min.
     */
    public String getVolume() {
        return getPropertyString("type");
    }

    public OpenUrlAction getOpenUrlAction() {
        return ActionParser.parse(action_Property, OpenUrlAction.class);
    }

    private String getPropertyString(String key) {
        if (action_Property == null) {
            return null;
        }
        try {
            return new JSONObject(action_Property).optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "ActionResult{action=" + action + ", action_Property=" + action_Property
                + ", keep_listen=" + keep_listen + ", sessionId=" + sessionId + "}";
    }
}
