/*
 * Records the timing of one search-page session and sends it as a single tracking event.
 * markPageCreate and markFirstInput stamp the first call only. Each recordRequest appends a rec or
 * sug timestamp to requestList. flushSearchProcess closes the current result with those requests
 * and a timestamp and moves it to searchProcessList. report serializes everything with the page
 * and device details, logs it, sends it through Omega, then resets the session state so the same
 * object can track the next session.
 */
package com.sdk.poibase.util;

import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.PoiBaseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecSugTrack {

    public static final String KEY_REQUEST_TS = "request_ts";
    public static final String KEY_RESULT_SW_TS = "result_sw_ts";
    /**
     * Read once when the object is built; report fetches it again if it is still empty at that
     * point.
     */
    public String brand = WsgSecInfo.brand();

    public long pageCreateTime = 0;
    public long firstInputTime = 0;

    public List<JSONObject> searchProcessList = new ArrayList<>();

    public List<JSONObject> requestList = new ArrayList<>();

    public JSONObject currentResult = new JSONObject();

    /**
     * Stamps the page creation time at construction, so the first report has a non-zero
     * page_create_time.
     */
    public static RecSugTrack create(boolean viewStackFlag) {
        RecSugTrack recSugTrack = new RecSugTrack();
        recSugTrack.markPageCreate();
        recSugTrack.viewStackEnabled = viewStackFlag;
        return recSugTrack;
    }

    public void markFirstInput() {
        // Zero means not yet recorded, so only the first input after creation or after a report is
        // kept.
        if (firstInputTime == 0) {
            firstInputTime = System.currentTimeMillis();
        }
    }

    public void markPageCreate() {
        if (pageCreateTime == 0) {
            pageCreateTime = System.currentTimeMillis();
        }
    }

    /**
     * Starts a new list rather than clearing the old one, because the finished result still holds
     * a reference to it. Clearing would empty the requests just stored.
     */
    public void flushSearchProcess() {
        try {
            currentResult.put("request_list", requestList);
            currentResult.put(KEY_RESULT_SW_TS, System.currentTimeMillis());
            searchProcessList.add(currentResult);
            currentResult = new JSONObject();
            requestList = new ArrayList<>();
        } catch (Exception ignored) {

        }
    }

    public void recordRequest(boolean rec) {
        try {
            JSONObject request = new JSONObject();
            if (rec) {
                request.put("search_type", "rec");
            } else {
                request.put("search_type", "sug");
            }
            request.put(KEY_REQUEST_TS, System.currentTimeMillis());
            requestList.add(request);
        } catch (Exception e) {

        }
    }

    public boolean viewStackEnabled;

    /**
     * Any type outside 1–5 (for example 0 or 6) maps to the catch-all "其他" label.
     */
    public void report(String pageId, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_id", pageId);
        if (1 == type) {
            map.put("object_type", "起点");
        } else if (2 == type) {
            map.put("object_type", "终点");
        } else if (3 == type) {
            map.put("object_type", "家");
        } else if (4 == type) {
            map.put("object_type", "公司");
        } else if (5 == type) {
            map.put("object_type", "途经点");
        } else {
            map.put("object_type", "其他");
        }

        map.put("os_version", WsgSecInfo.osVersion());

        if (viewStackEnabled) {
            map.put("view_stack", 1);
        } else {
            map.put("view_stack", 0);
        }
        JSONObject option = new JSONObject();
        try {
            if (TextUtils.isEmpty(brand)) {
                brand = WsgSecInfo.brand();
            }
            option.put("brand", brand);
            option.put("page_create_time", pageCreateTime);
            if (firstInputTime > 0) {
                option.put("first_input_time", firstInputTime);
            }
            if (!CollectionUtil.isEmpty(searchProcessList)) {
                option.put("search_process_list", searchProcessList);
            }
            // The option object is turned into a string here, before the lists are cleared below,
            // so the data sent keeps its content.
            map.put("option_time", option.toString());
        } catch (Exception ignored) {
        }
        PoiBaseLog.log("map_mp_fe_search_process_sw", "map_mp_fe_search_process_sw report: " + map);
        Omega.trackEvent("map_mp_fe_search_process_sw", map);

        // Requests recorded but not yet flushed are dropped here. After the reset,
        // page_create_time is reported as 0 unless markPageCreate is called again.
        currentResult = new JSONObject();
        requestList.clear();
        searchProcessList.clear();

        pageCreateTime = 0;
        firstInputTime = 0;
    }
}
