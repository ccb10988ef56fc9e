/*
 * Decides whether an analytics event is too large to keep, and reports each event it rejects as a
 * separate tracking event. filterBySize first checks a remote switch, a null event and debug mode,
 * then compares the event's byte size against a fixed 60 KB threshold. The size starts as a cheap
 * structural estimate; only when that estimate reaches half the threshold is the event serialized
 * to JSON and measured in UTF-8 bytes. Rejected events are described by reportOversizedEvent,
 * which adds per-attribute figures from recordLargestAttrs before calling Tracker, and every
 * failure is swallowed so the caller keeps the event.
 */
package com.didichuxing.omega.sdk.corelink.node;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.analysis.Tracker;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 事件大小过滤 Filter
 * 过滤超过大小阈值的事件，并上报 bt 线
 */
public class EventSizeFilterNode {

    /**
     * Switch name passed to CommonUtil.allow; when it is not allowed, filterBySize returns false
     * before measuring anything.
     */
    private static final String OMEGA_EVENT_SIZE_THRESHOLD_ANDROID = "omega_event_size_filter_android";

    /**
     * 默认单个事件最大大小阈值 60KB
     */
    private static final int DEFAULT_SIZE_THRESHOLD = 60 * 1024;

    /**
     * 计算事件大小
     * 估算值小于阈值一半时直接使用估算值，否则使用 json 序列化后的大小
     * @param event 事件
     * @return 预估的序列化后字节数（UTF-8）
     */
    private static int calculateEventSize(Event event) {
        try {
            // 快速估算：基于结构估算 JSON 大小
            int estimatedSize = estimateEventSizeQuickly(event);
            // With the 61440-byte threshold the cutoff is 30720: an estimate of 20000 is returned
            // as the size without serializing, while 35000 leads to toJson. An event estimated
            // below the cutoff is therefore kept whatever its real JSON size.
            if (estimatedSize < getSizeThreshold() * 0.5) {
                // 估算值远小于阈值，直接返回估算值
                return estimatedSize;
            }

            // 估算值接近阈值，进行精确计算
            String eventJson = event.toJson();
            // An empty serialization counts as 0 bytes, which can never exceed the threshold, so
            // the event is kept.
            if (TextUtils.isEmpty(eventJson)) {
                return 0;
            }

            // Counts UTF-8 bytes, not characters, so a non-ASCII character adds 2 to 4 bytes.
            return eventJson.getBytes("UTF-8").length;
        } catch (Throwable t) {
            // Any failure, including one thrown by toJson, gives size 0 and so keeps the event.
            return 0;
        }
    }

    /**
     * 快速估算事件大小（不进行 JSON 序列化）
     * @param event 事件
     * @return 估算的字节数
     */
    private static int estimateEventSizeQuickly(Event event) {
        try {
            int eventIdSize = 0;

            // eventId 大小
            String eventId = event.getEventId();
            if (eventId != null) {
                // The 2 covers the quotes around the id; a null id adds nothing.
                eventIdSize = eventId.length() + 2;
            }

            // JSON 基础结构大小
            int size = eventIdSize + 80;

            // 属性估算
            Map<String, Object> allAttrs = event.getAllAttrs();
            if (allAttrs != null && !allAttrs.isEmpty()) {
                // 有属性时基础结构开销按 90 计
                size = eventIdSize + 90;

                // 遍历属性计算大小
                Iterator<Map.Entry<String, Object>> iterator = allAttrs.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();

                    // 键名大小 + 引号
                    if (key != null) {
                        // Key length is counted in characters, not UTF-8 bytes.
                        size += key.length() + 2;
                    }

                    // Entries with a null value add only their key, so the null branch of
                    // estimateValueSize is not reached from here.
                    if (value != null) {
                        // 分隔符和引号
                        size += 3;
                        // Example: "city" mapped to a two-character Chinese string adds 4 + 2 for
                        // the key, 3, and 6 + 2 for the value, 17 in all.
                        size += estimateValueSize(value);
                    }
                }
            }

            return size;
        } catch (Throwable t) {
            // 估算过程若出现异常则返回 0
            return 0;
        }
    }

    /**
     * 估算单个值的 JSON 序列化大小
     * @param value 值
     * @return 估算的字节数
     */
    private static int estimateValueSize(Object value) {
        if (value == null) {
            return 4; // null
        }

        if (value instanceof String) {
            // 字符串: 引号 + 内容
            String str = (String) value;
            // Strings count UTF-8 bytes plus two quotes; escaping of quotes or control characters
            // is not counted.
            return str.getBytes(Charset.forName("UTF-8")).length + 2; // 引号
        } else if (value instanceof Boolean) {
            // Booleans and numbers are unquoted and measured by toString, e.g. true is 4 and 3.5
            // is 3.
            return value.toString().length();
        } else if (value instanceof Integer || value instanceof Long) {
            return value.toString().length();
        } else if (value instanceof Float || value instanceof Double) {
            return value.toString().length();
        } else {
            // 其他类型，使用 String.valueOf() 并加引号
            return String.valueOf(value).length() + 2;
        }
    }

    /**
     * 检查事件是否超过大小限制
     * @param event 事件对象
     * @return 是否需要过滤（超过限制返回 true）
     */
    public static boolean filterBySize(Event event) {

        if (!CommonUtil.allow(OMEGA_EVENT_SIZE_THRESHOLD_ANDROID)) {
            // 开关关闭时，不检测，不过滤
            return false;
        }

        if (event == null) {
            return false;
        }

        // Runs after the null check, so debug builds keep every event unmeasured.
        if (OmegaConfig.isDebugModel()) {
            // debug 模式不做检测和过滤
            return false;
        }

        try {
            int threshold = getSizeThreshold();
            int eventSize = calculateEventSize(event);

            // Strictly greater: an event of exactly 61440 bytes is kept.
            if (eventSize > threshold) {
                // The report swallows its own failures, so the event is rejected even if reporting
                // fails.
                reportOversizedEvent(event, eventSize, threshold);
                return true;
            }
        } catch (Throwable t) {
            // 异常情况下不进行过滤
        }

        return false;
    }

    /**
     * 辅助方法：记录最大属性信息
     */
    private static void recordLargestAttrs(Map<String, Object> attrs,
                                             Map<String, Object> largestAttrsInfo) {
        try {
            String largestKey = null;
            int largestAttrSize = 0;
            int totalAttrsSize = 0;

            // 遍历属性，找出最大属性
            Iterator<Map.Entry<String, Object>> iterator = attrs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();

                if (key != null && value != null) {
                    String valueStr = String.valueOf(value);
                    // Uses character lengths of the key and String.valueOf(value), not the JSON
                    // estimate; on a tie the first key in iteration order wins.
                    int attrSize = key.length() + valueStr.length();
                    totalAttrsSize += attrSize;

                    if (attrSize > largestAttrSize) {
                        largestAttrSize = attrSize;
                        largestKey = key;
                    }
                }
            }

            // largestKey stays null when there are no entries or every entry has a null key or
            // value; then only total_attrs_size, 0, is recorded.
            if (largestKey != null) {
                largestAttrsInfo.put("largest_attr_key", largestKey);
                largestAttrsInfo.put("largest_attr_size", largestAttrSize);
            }

            largestAttrsInfo.put("total_attrs_size", totalAttrsSize);
        } catch (Throwable t) {
            // 忽略异常
        }
    }

    /**
     * 上报超大事件到 bt 线
     * @param event 原始事件
     * @param eventSize 事件大小
     * @param threshold 大小阈值
     */
    private static void reportOversizedEvent(Event event, int eventSize, int threshold) {
        try {
            Map<String, Object> btData = new HashMap<>();

            // 基本信息
            btData.put("original_event_id", event.getEventId());
            btData.put("event_size", eventSize);
            btData.put("size_threshold", threshold);
            // Example: 92160 / 61440 gives "1.50"; String.format uses the default locale, so the
            // decimal separator may differ.
            btData.put("size_ratio", String.format("%.2f", (double) eventSize / threshold));
            btData.put("original_timestamp", event.getTs());
            // 附加事件信息（用于分析）
            Map<String, Object> allAttrs = event.getAllAttrs();
            if (allAttrs != null) {
                btData.put("original_attrs_count", allAttrs.size());
                // 计算属性细节
                recordLargestAttrs(allAttrs, btData);
            }

            // 使用 Tracker 上报到 bt 线
            Tracker.trackEvent("pub_event_size_bt", "", btData);

        } catch (Throwable t) {
            // 上报失败不影响主流程
        }
    }

    /**
     * 获取事件大小阈值（字节）
     * @return 大小阈值
     */
    private static int getSizeThreshold() {
        // Both filterBySize and calculateEventSize read the threshold here, so changing it moves
        // the limit and the half-threshold cutoff together.
        return DEFAULT_SIZE_THRESHOLD;
    }
}
