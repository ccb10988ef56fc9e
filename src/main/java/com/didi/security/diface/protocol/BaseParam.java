/*
 * Common request fields plus extra, a string holding a JSON object that starts as a version
 * marker. Each buildExtra call parses extra, adds or overwrites the given keys and writes it back
 * as text, so repeated calls accumulate keys.
 */
package com.didi.security.diface.protocol;

import com.didichuxing.dfbasesdk.utils.DFApi;
import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseParam implements Serializable {

    public String token;

    public String userInfo;

    private String extra;

    public BaseParam() {
        extra = DFApi.buildVersionExtra("1.20.20");
    }

    public String getExtra() {
        return extra;
    }

    public String getToken() {
        return token;
    }

    public String getUserInfo() {
        return userInfo;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
    public void buildExtra(String key, Object value) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(key, value);
        buildExtra(m);
    }
    /**
     * If extra does not parse, it is replaced by a new object holding only the given keys. A put
     * that throws ends the loop but keeps the entries added before it.
     */
    public void buildExtra(Map<String, Object> m) {
        JSONObject o;
        try {
            o = new JSONObject(extra);
        } catch (Exception e) {
            LogUtils.logException(e);
            o = new JSONObject();
        }

        try {
            for (Map.Entry<String, Object> e : m.entrySet()) {
                o.put(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        extra = o.toString();
    }
}
