package com.didi.safety.onesdk.business;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** What a session hands its caller besides the code. */
public class OneSdkBusiness {

    /** The cards the caller may collect instead ({"backupCard": [...]}). */
    public static JSONObject buildBackupCardData(List<String> cards) {
        JSONObject data = new JSONObject();
        try {
            data.put("backupCard", cards == null ? new JSONArray() : new JSONArray(cards));
        } catch (Exception ignored) {
        }
        return data;
    }
}
