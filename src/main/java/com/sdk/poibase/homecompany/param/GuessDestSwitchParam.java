/*
 * Builds the parameter map for a switch call from the common parameters plus a mode, a flag, a
 * city id and an optional scene value encoded as a JSON string. sceneValToJson turns the two int
 * arrays of SceneVal into the scene_type and flag_val arrays.
 */
package com.sdk.poibase.homecompany.param;

import android.content.Context;

import androidx.annotation.Nullable;

import com.sdk.poibase.CommonParam;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessDestSwitchParam extends CommonParam implements Serializable {

    public int modeType = 0;
    public int flag = 0;
    public SceneVal sceneVal; // 附加入参
    public int cityId = 0;

    /**
     * {"scene_type": [...], "flag_val": [...]}
     */
    @Nullable
    public final String sceneValToJson(SceneVal sceneVal) {
        // A null sceneVal returns ""; a null array only leaves its key out, so new SceneVal()
        // gives "{}" and sceneTypes {1, 2} with null flagValues gives {"scene_type":[1,2]}.
        JSONObject jsonObject = new JSONObject();
        if (sceneVal != null) {
            try {
                if (sceneVal.sceneTypes != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (int st : sceneVal.sceneTypes) {
                        jsonArray.put(st);
                    }
                    jsonObject.put("scene_type", jsonArray);
                }
                if (sceneVal.flagValues != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (int fv : sceneVal.flagValues) {
                        jsonArray.put(fv);
                    }
                    jsonObject.put("flag_val", jsonArray);
                }
            } catch (JSONException e) {
                return "";
            }
        } else {
            return "";
        }
        return jsonObject.toString();
    }

    public Map<String, Object> toParamMap(Context context) {
        final Map<String, Object> paramsMap = getCommonParams(context);
        paramsMap.put("mode_type", modeType);
        paramsMap.put("flag", flag);
        // Always present; the value is "" when sceneVal is null.
        paramsMap.put("scene_val", sceneValToJson(sceneVal));
        paramsMap.put("city_id", cityId);

        return paramsMap;
    }

    public static class SceneVal {
        public int[] sceneTypes;
        public int[] flagValues;

        public SceneVal() {
            this.sceneTypes = null;
            this.flagValues = null;

        }

        /**
         * Stores the given arrays as they are, so later changes to them show up in the next
         * serialization.
         */
        public SceneVal(int[] sceneTypes, int[] flagValues) {
            this.sceneTypes = sceneTypes;
            this.flagValues = flagValues;
        }
    }
}
