/*
 * Exposes the extension events held by ExtendEventManager to JavaScript callers. dispatchEvent
 * runs the events whose name matches a requested eventType. getEventList reports every registered
 * event back through a success callback. The only state the bridge keeps is the events array,
 * which is rebuilt on each list request.
 */
package com.didi.dimina.starbox.module.jsbridge;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.starbox.extend.ExtendEvent;
import com.didi.dimina.starbox.extend.ExtendEventManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用扩展事件能力
 */
public class ExtendSubJSBridge {

    /**
     * This array is reused across getEventList calls and is emptied at the start of each one, so
     * it only ever holds the most recent listing.
     */
    public final JSONArray events = new JSONArray();

    public ExtendSubJSBridge() {
        LogUtil.i("ExtendSubJSBridge init");
    }

    // 执行 eventType 匹配的扩展事件
    public void dispatchEvent(JSONObject data) {
        // A request without eventType does nothing and runs no event, and no error is reported.
        if (!data.has("eventType")) {
            return;
        }
        String eventName = data.optString("eventType");

        // The loop does not stop at the first match, so every registered event sharing that name
        // runs, in the manager's order.
        for (ExtendEvent event : ExtendEventManager.getInstance().getEvents()) {
            if (event.getName().equals(eventName)) {
                event.execute();
            }
        }
    }

    // 获取所有事件列表
    public void getEventList(CallbackFunction callbackFunction) {
        // Removing from the end empties the shared array in place before it is refilled.
        while (events.length() > 0) {
            events.remove(events.length() - 1);
        }
        for (ExtendEvent event : ExtendEventManager.getInstance().getEvents()) {
            JSONObject eventObj = new JSONObject();
            // The event's category is sent as eventName and its name as eventType, which is the
            // value dispatchEvent matches against.
            JSONUtil.putObject(eventObj, "eventName", event.getCategory());
            JSONUtil.putObject(eventObj, "eventType", event.getName());
            JSONUtil.putValue(events, eventObj);
        }
        JSONObject callbackResult = new JSONObject();
        JSONUtil.putObject(callbackResult, "data", events);
        CallBackUtil.onSuccess(callbackResult, callbackFunction);
    }

}
