/*
 * Keeps a process-wide bounded buffer of touch events, converted to TouchEventInfo together with
 * cached input-device details, for later export as JSON. Callers offer events as they arrive and
 * drain to empty the buffer into a JSON array.
 */
package com.didi.security.wireless.hookcheck;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public final class MotionEventBuffer {
    /**
     * Bounds the queue; once full, each new event pushes out the oldest one.
     */
    public static final int capacity = 1000;

    public static final ArrayBlockingQueue<TouchEventInfo> eventQueue =
            new ArrayBlockingQueue<>(capacity);
    public static final ConcurrentHashMap<Integer, InputDeviceInfo> deviceCache =
            new ConcurrentHashMap<>();

    public static void clear() {
        eventQueue.clear();
    }

    public static void offer(MotionEvent event, String pageName) {
        // Events with no pointers are ignored, so they never take up queue space.
        if (event == null || event.getPointerCount() <= 0) {
            return;
        }

        TouchEventInfo info = TouchEventInfo.fromMotionEvent(event, pageName, getDeviceInfo(event));
        if (!eventQueue.offer(info)) {
            // 队列满时丢弃最旧事件，保留最新事件。
            eventQueue.poll();
            eventQueue.offer(info);
        }
    }

    public static int size() {
        return eventQueue.size();
    }

    /**
     * drainTo moves every queued event out at once, so each event is exported only once. If
     * conversion fails, an error string is appended after any entries already written.
     */
    public static JSONArray drain() {
        JSONArray jsonArray = new JSONArray();
        try {
            ArrayList<TouchEventInfo> drained = new ArrayList<>();
            eventQueue.drainTo(drained);
            for (TouchEventInfo info : drained) {
                jsonArray.put(info.toJson());
            }
        } catch (Exception e) {
            jsonArray.put("getMotionEvent get data error");
        }
        return jsonArray;
    }

    /**
     * Device info is cached per device id, and putIfAbsent makes racing callers share one
     * instance. An event with no device gets InputDeviceInfo.EMPTY, which is not cached.
     */
    public static InputDeviceInfo getDeviceInfo(MotionEvent event) {
        InputDevice inputDevice = event.getDevice();
        if (inputDevice == null) {
            return InputDeviceInfo.EMPTY;
        }
        int deviceId = inputDevice.getId();
        InputDeviceInfo cached = deviceCache.get(deviceId);
        if (cached != null) {
            return cached;
        }

        InputDeviceInfo deviceInfo = InputDeviceInfo.fromInputDevice(inputDevice);
        InputDeviceInfo previous = deviceCache.putIfAbsent(deviceId, deviceInfo);
        return (previous != null) ? previous : deviceInfo;
    }
}
