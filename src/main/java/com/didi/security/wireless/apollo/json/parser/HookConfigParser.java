/*
 * Turns a config string into a HookConfig. The text is first transformed with a one-byte XOR mask,
 * then parsed as a JSON object, and each element of its items array becomes a HookMethodConfig.
 * parseVersionCodes and parseParameterTypes convert the per-item arrays and skip bad elements.
 * Failures are contained at three levels: a bad array element, a bad item, and the whole document,
 * which falls back to HookConfig.defaultConfig().
 */
package com.didi.security.wireless.apollo.json.parser;

import com.didi.security.LogUtils;
import com.didi.security.utils.XorUtils;
import com.didi.security.wireless.apollo.json.bean.HookConfig;
import com.didi.security.wireless.apollo.json.bean.HookMethodConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HookConfigParser {

    public static HookConfig parseHookConfig(String jsonStr) {
        if (jsonStr == null || jsonStr.length() == 0) {
            return HookConfig.defaultConfig();
        }

        try {
            // XorUtils.xor transforms the raw bytes with this one-byte mask before the result is
            // read as JSON; getBytes and new String both use the platform default charset.
            byte[] mask = new byte[]{1};
            byte[] originalBytes = jsonStr.getBytes();
            byte[] maskedBytes = XorUtils.xor(originalBytes, mask);
            jsonStr = new String(maskedBytes);
            JSONObject root = new JSONObject(jsonStr);
            // Missing keys default to version 1 and enabled true.
            int version = root.optInt("version", 1);
            boolean enable = root.optBoolean("enable", true);
            JSONArray itemsArray = root.optJSONArray("items");
            List<HookMethodConfig> items = new ArrayList<HookMethodConfig>();
            if (itemsArray != null) {
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject itemObj = itemsArray.optJSONObject(i);
                    // Entries that are not objects, such as strings or nulls, are skipped rather
                    // than failing the whole list.
                    if (itemObj == null) {
                        continue;
                    }

                    try {
                        // Absent id, className or methodName are passed on as null; if anything in
                        // this block throws, only this item is dropped.
                        String id = itemObj.optString("id", null);
                        boolean itemEnable = itemObj.optBoolean("enable", true);
                        List<Long> versionCodes =
                                parseVersionCodes(itemObj.optJSONArray("versionCode"));
                        String className = itemObj.optString("className", null);
                        String methodName = itemObj.optString("methodName", null);
                        List<String> parameterTypes =
                                parseParameterTypes(itemObj.optJSONArray("parameterTypes"));

                        items.add(new HookMethodConfig(
                                id,
                                itemEnable,
                                versionCodes,
                                className,
                                methodName,
                                parameterTypes
                        ));
                    } catch (Throwable ignore) {
                        // 单条坏配置不影响其他配置
                    }
                }
            }

            return new HookConfig(version, enable, items);
        } catch (Throwable t) {
            LogUtils.logError("parse error: " + t.getLocalizedMessage());
            return HookConfig.defaultConfig();
        }
    }

    public static List<Long> parseVersionCodes(JSONArray array) {
        List<Long> result = new ArrayList<Long>();
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // An element that cannot be read as a long throws and is left out, so [100, "x",
                // 200] yields [100, 200].
                result.add(array.getLong(i));
            } catch (Throwable ignore) {
                // 单个版本号解析失败，忽略即可
            }
        }
        return result;
    }

    public static List<String> parseParameterTypes(JSONArray array) {
        List<String> result = new ArrayList<String>();
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            // Null and empty entries are dropped; order and duplicates are kept.
            String value = array.optString(i, null);
            if (value != null && value.length() > 0) {
                result.add(value);
            }
        }
        return result;
    }
}
