/*
 * Collects report fields in a mutable map plus a tag list, offering chainable put variants that
 * skip zero, null or empty values. toJson serialises the map with JsonUtil while leaving out the
 * rid entry, which is restored afterwards so the record itself is unchanged.
 */
package com.didichuxing.mas.sdk.quality.report.record;

import android.text.TextUtils;

import com.didichuxing.mas.sdk.quality.report.utils.CommonUtil;
import com.didichuxing.mas.sdk.quality.report.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A record for report
 */
public class Record {

    public Map<String, Object> data = new HashMap<>();
    public List<String> tags = new ArrayList<>();

    public Record put(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public Record putInt(String key, int value) {
        // Zero counts as absent: putInt(k, 0) leaves any earlier value for k in place.
        if (value != 0) {
            data.put(key, value);
        }
        return this;
    }

    public Record putIfNotNull(String key, Object value) {
        if (value != null) {
            data.put(key, value);
        }
        return this;
    }

    public Record putIfNotEmpty(String key, String value) {

        if (!TextUtils.isEmpty(value)) {
            data.put(key, value);
        }
        return this;
    }

    public void putAll(Map<String, Object> data) {
        this.data.putAll(data);
    }

    public void putAllFrom(Record record) {
        // Copies from a snapshot of the other record's map; the copy is shallow, so mutable values
        // are shared.
        this.data.putAll(record.copyData());
    }

    public Object get(String key) {
        return data.get(key);
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * The unique id of record
     */
    public String getRid() {
        return (String) get("rid");
    }

    /**
     * The sequence number
     */
    public Long getSeq() {
        return CommonUtil.toLong(get("seq"));
    }

    public void set(String key, Object value) {
        data.put(key, value);
    }

    public void putAllIfNotNull(Map<String, Object> map) {
        if (map != null) {
            data.putAll(map);
        }
    }

    public String toJson() {
        // Record序列化json时不包括RecordId
        Object rid = data.remove("rid");
        String jsonStr = JsonUtil.toJson(data);
        if (rid != null) {
            data.put("rid", rid);
        }
        return jsonStr;
    }

    public Map<String, Object> copyData() {
        Map<String, Object> copyData = new HashMap<>();
        copyData.putAll(this.data);
        return copyData;
    }

    public String toString() {
        return toJson();
    }

}
