/*
 * Builds analytics events through chained attr() calls and hands them to one process-wide
 * IEventTracker set through setTracker(). createEvent() and trackError() only create an event;
 * nothing is sent until track() is called, and if no tracker has been set the event is dropped.
 */
package com.didi.didipay.pay.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点统计的工具类,支持链式调用
 * <p>
 * 使用方法:
 * <pre>
 * DidipayEventTracker.createEvent("eventId").attr("attr1",100).attr("attr2","abc").track();
 * </pre>
 */

public class DidipayEventTracker {

    public static class Event {
        protected Map<String, Object> attrs = new HashMap<>();
        private String eventId;

        public Event attr(String key, Object value) {
            // Null keys or values are skipped, and a later attr() with the same key overwrites the
            // earlier value.
            if (key == null || value == null) {
                return this;
            }
            // Booleans are stored as 1 or 0; e.g. attr("ok", true) stores 1.
            if (value instanceof Boolean) {
                boolean b = (Boolean) value;
                value = b ? 1 : 0;
            }
            attrs.put(key, value);
            return this;
        }

        public void track() {
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            if (impl != null) {
                impl.trackEvent(eventId, attrs);
            }
        }

        private Event(String eventId) {
            this.eventId = eventId;
        }
    }

    public static class ErrorEvent extends Event {

        private String errorName;
        private String errorType;
        private String errorMsg;

        private ErrorEvent(String errorName, String errorType, String errorMsg) {
            // Passes a null event id, so the base track() would drop this event; the override
            // below checks errorName instead.
            super(null);
            this.errorName = errorName;
            this.errorType = errorType;
            this.errorMsg = errorMsg;
        }

        public ErrorEvent exception(Exception e) {
            // Replaces any errorMsg given to trackError() with the full stack trace.
            this.errorMsg = Log.getStackTraceString(e);
            return this;
        }

        @Override
        public void track() {
            if (TextUtils.isEmpty(errorName)) {
                return;
            }
            if (impl != null) {
                impl.trackError(errorName, errorType, errorMsg, attrs);
            }
        }

    }

    private static IEventTracker impl;

    /**
     * 创建一个事件
     *
     * @param eventId :事件ID
     */
    public static Event createEvent(String eventId) {
        return new Event(eventId);
    }

    public static ErrorEvent trackError(String errorName, String errorType, String errorMsg) {
        return new ErrorEvent(errorName, errorType, errorMsg);
    }

    /**
     * 设置统计的实现类
     */
    public static void setTracker(IEventTracker impl) {
        // Static and shared: the last tracker set is used by every event tracked afterwards,
        // including events created earlier.
        DidipayEventTracker.impl = impl;
    }
}
