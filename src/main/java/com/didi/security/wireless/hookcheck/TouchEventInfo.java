/*
 * Captures a MotionEvent as an immutable record, together with a page name and an InputDeviceInfo,
 * and serializes it to JSON with short keys. fromMotionEvent builds one PointerInfo per pointer,
 * resolves the id of the pointer the action refers to and stamps the current wall-clock time.
 * toJson nests the pointer array under "ops" and the device object under "di".
 */
package com.didi.security.wireless.hookcheck;

import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TouchEventInfo {

    public final String pageName;
    // 这是MotionEvent的Action，例如ACTION_DOWN
    public final int actionType;
    // pointerId for ACTION_POINTER_UP for ACTION_POINTER_DOWN
    public final int actionIndex;
    public final long timestamp;
    public final int source;
    public final int pointerCount;
    public final PointerInfo[] pointers;
    public final InputDeviceInfo deviceInfo;

    /**
     * Adds one entry per PointerInfo in array order, using each pointer's own toJson.
     */
    public final JSONArray pointersToJson() {
        JSONArray jsonArray = new JSONArray();
        for (PointerInfo e : pointers
        ) {
            jsonArray.put(e.toJson());
        }
        return jsonArray;
    }

    /**
     * Numeric fields are written as strings. A JSONException stops the remaining puts, and the
     * object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pg", pageName);
            json.put("ps", String.valueOf(actionType));
            json.put("psFi", String.valueOf(actionIndex));
            // This is System.currentTimeMillis at capture, not the event's own time.
            json.put("ts", String.valueOf(timestamp));
            json.put("sc", String.valueOf(source));
            json.put("pc", String.valueOf(pointerCount));

            json.put("ops", pointersToJson());
            json.put("di", deviceInfo.toJson());

        } catch (JSONException ignore) {

        }
        return json;
    }

    public TouchEventInfo(
            String pageName,
            int actionType,
            int actionIndex,
            long timestamp,
            int source,
            int pointerCount,
            PointerInfo[] pointers,
            InputDeviceInfo deviceInfo
    ) {
        this.pageName = pageName;
        this.actionType = actionType;
        this.actionIndex = actionIndex;
        this.timestamp = timestamp;
        this.source = source;
        this.pointerCount = pointerCount;
        this.pointers = pointers;
        this.deviceInfo = deviceInfo;
    }

    public static TouchEventInfo fromMotionEvent(
            MotionEvent event,
            String pageName,
            InputDeviceInfo deviceInfo
    ) {
        int pointerCount = event.getPointerCount();
        PointerInfo[] pointers = new PointerInfo[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            pointers[i] = PointerInfo.fromMotionEvent(event, i);
        }
        // pointerId for ACTION_POINTER_UP, ACTION_POINTER_DOWN
        // -1 when none.
        int actionIndex = -1;
        int actionIndexTmp = event.getActionIndex();
        // getActionIndex gives a position, which getPointerId turns into a stable id. The bounds
        // check sets -1 only when that position is out of range. For ACTION_DOWN or ACTION_MOVE
        // the position is 0, so the first pointer's id is stored.
        if (0 <= actionIndexTmp && actionIndexTmp < pointerCount) {
            actionIndex = event.getPointerId(actionIndexTmp);
        }
        // getActionMasked strips the pointer-index bits, so actionType is a plain ACTION_* value.
        return new TouchEventInfo(
                pageName,
                event.getActionMasked(),
                actionIndex,
                System.currentTimeMillis(),
                event.getSource(),
                pointerCount,
                pointers,
                deviceInfo
        );
    }

}
