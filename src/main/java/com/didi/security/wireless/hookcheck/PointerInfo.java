/*
 * Keeps an immutable snapshot of one pointer of a MotionEvent, taken by fromMotionEvent, and
 * renders it as a JSON object with one key per field.
 */
package com.didi.security.wireless.hookcheck;

import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pointer of a touch event: id, tool type, position, pressure and size.
 */
public class PointerInfo {
    public final int id;
    public final int toolType;
    public final float x;
    public final float y;
    public final float pressure;
    public final float size;

    public PointerInfo(int id, int toolType, float x, float y, float pressure, float size) {
        this.id = id;
        this.toolType = toolType;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.size = size;
    }

    /**
     * index is the pointer's position in this event (0 to getPointerCount() - 1), not its id; the
     * stable id is read through getPointerId.
     */
    public static PointerInfo fromMotionEvent(MotionEvent event, int index) {
        return new PointerInfo(event.getPointerId(index), event.getToolType(index), event.getX(index),
                event.getY(index), event.getPressure(index), event.getSize(index));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Floats widen to double; a NaN or infinite value makes put throw, which is swallowed
        // here, so the keys after it are missing from the result.
        try {
            json.put("id", id);
            json.put("toolType", toolType);
            json.put("x", x);
            json.put("y", y);
            json.put("pressure", pressure);
            json.put("size", size);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
