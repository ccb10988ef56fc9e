/*
 * Holds the settings for automatic trip sharing: an on/off switch, a share time window as strings,
 * a hide-phone flag and a list of emergency contacts. The SerializedName annotations give the JSON
 * keys for Gson, and fromJsonString and toJsonString read and write the same keys by hand with
 * org.json. toJsonString also writes each contact's isAuto, which fromJsonString does not read
 * back.
 */
package com.didi.sdk.safety.share;

import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动分享行程的设置状态
 */
public class AutoShareTravelState implements Serializable {

    @SerializedName("autoshare")
    public boolean mOpen = false;

    @SerializedName("sharetime_start")
    public String mShareTimeStart;

    @SerializedName("sharetime_end")
    public String mShareTimeEnd;

    @SerializedName("hidephone")
    public boolean hidephone = false;

    @Override
    public String toString() {
        return "AutoShareTravelState{"
                + "mOpen="
                + mOpen
                + ", mShareTimeStart='"
                + mShareTimeStart
                + '\''
                + ", mShareTimeEnd='"
                + mShareTimeEnd
                + '\''
                + ", hidephone="
                + hidephone
                + '}';
    }

    @SerializedName("contacters")
    public List<EmergencyContacter> mDefaultContacter = new ArrayList<>();

    public static class ShareTime {
        public String mStartTime;
        public String mEndTime;
    }

    /**
     * Returns null for null input, for text that is not a JSON object, and when autoshare,
     * sharetime_start, sharetime_end or hidephone is missing or has the wrong type. A missing
     * contact array or a contact without name, countryCode or phone also gives null, because the
     * strict getters throw and the catch swallows the error, so a partly filled state is never
     * returned.
     */
    public static AutoShareTravelState fromJsonString(String jsonString) {
        if (jsonString == null) {
            return null;
        }

        AutoShareTravelState state = new AutoShareTravelState();
        try {
            JSONObject stateObject = new JSONObject(jsonString);
            state.mOpen = stateObject.getBoolean("autoshare");
            state.mShareTimeStart = stateObject.getString("sharetime_start");
            state.mShareTimeEnd = stateObject.getString("sharetime_end");
            state.mDefaultContacter = new ArrayList<>();
            state.hidephone = stateObject.getBoolean("hidephone");
            // Contacts are read from "contacters", or from "default_contacters" when that key is
            // absent. Only name, countryCode and phone are taken; other EmergencyContacter fields
            // keep their defaults.
            JSONArray contacters = stateObject.has("contacters")
                    ? stateObject.getJSONArray("contacters")
                    : stateObject.getJSONArray("default_contacters");
            int length = contacters.length();
            for (int i = 0; i < length; ++i) {
                JSONObject dcObject = contacters.getJSONObject(i);
                EmergencyContacter dc = new EmergencyContacter();
                dc.name = dcObject.getString("name");
                dc.countryCode = dcObject.getString("countryCode");
                dc.phone = dcObject.getString("phone");
                state.mDefaultContacter.add(dc);
            }
            return state;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty string if building the JSON fails. org.json drops a key whose value is
     * null, so a null time string is left out, and fromJsonString would then return null for this
     * output.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("autoshare", mOpen);
            jsonObject.put("sharetime_start", mShareTimeStart);
            jsonObject.put("sharetime_end", mShareTimeEnd);
            jsonObject.put("hidephone", hidephone);
            // With a null list the contacters key is left out entirely rather than written as an
            // empty array.
            if (mDefaultContacter != null) {
                JSONArray array = new JSONArray();
                for (EmergencyContacter contacter : mDefaultContacter) {
                    JSONObject params = new JSONObject();
                    params.put("name", contacter.name);
                    params.put("countryCode", contacter.countryCode);
                    params.put("phone", contacter.phone);
                    params.put("isAuto", contacter.isAuto);
                    array.put(params);
                }
                jsonObject.put("contacters", array);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
