/*
 * Builds a ScanClassConfig from JSON text, reading each field tolerantly. optBoolean and optInt
 * accept native or string-encoded values and fall back to the matching field of a freshly built
 * default config. The filter list is the default filter plus the entries from filter, minus the
 * entries from filterRemove; each of these may be a JSON array or a comma-separated string. If the
 * root object cannot be parsed, the default config is returned, while a problem with one field
 * only resets that field.
 */
package com.didi.security.wireless.apollo.json.parser;

import com.didi.security.LogUtils;
import com.didi.security.wireless.apollo.json.bean.ScanClassConfig;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ScanClassApolloConfigParser
        implements ApolloConfigParser<ScanClassConfig> {

    @Override
    public ScanClassConfig getDefault() {
        return new ScanClassConfig();
    }

    @Override
    public ScanClassConfig parse(String content) {
        // A fresh default supplies the fallback for every field and is also the result on failure.
        ScanClassConfig defaultConfig = getDefault();

        try {
            JSONObject root = new JSONObject(content);

            boolean jvmEnable = optBoolean(root, "jvmEnable",
                    defaultConfig.jvmEnable);

            boolean jvmLoader = optBoolean(root, "jvmLoader",
                    defaultConfig.jvmLoader);

            // The JSON key threadOnlyLoader feeds reportEnable and onlyLoader feeds filterEnable;
            // the key names differ from the field names, so renaming either side breaks this
            // mapping.
            boolean reportEnable = optBoolean(root, "threadOnlyLoader",
                    defaultConfig.reportEnable);

            boolean filterEnable = optBoolean(root, "onlyLoader",
                    defaultConfig.filterEnable);

            // Example: default [a, b], filter "c, a" and filterRemove ["b"] give [a, b, c] after
            // the merge and [a, c] after the removal.
            String[] filter = mergeStringArrayWithRemove(
                    root.opt("filter"),
                    defaultConfig.filter,
                    root.opt("filterRemove")
            );

            int jvmCount = optInt(root, "jvmCount",
                    defaultConfig.jvmCount);

            int reportCount = optInt(root, "reportCount",
                    defaultConfig.reportCount);

            return new ScanClassConfig(
                    jvmEnable,
                    jvmLoader,
                    reportEnable,
                    filterEnable,
                    filter,
                    jvmCount,
                    reportCount
            );

        } catch (Throwable t) {
            LogUtils.logError("ScanClassConfig parse error: " + t.getMessage());
            return defaultConfig;
        }
    }

    /**
     * 合并 filter：
     * default filter + add filter + filterRemove
     */
    public static String[] mergeStringArrayWithRemove(Object filterObject,
                                                       String[] defaultValue,
                                                       Object removeObject) {
        // LinkedHashSet keeps first-seen order and drops duplicates, so defaults come first and a
        // filter entry already among the defaults does not move.
        try {
            LinkedHashSet<String> values = new LinkedHashSet<String>();

            if (defaultValue != null) {
                for (String item : defaultValue) {
                    addTrimmed(values, item);
                }
            }

            values.addAll(parseStringSet(filterObject));

            Set<String> removeValues = parseStringSet(removeObject);
            for (String removeValue : removeValues) {
                // Removal matches the trimmed text exactly and is case sensitive.
                values.remove(removeValue);
            }

            // If removal empties the set, the untouched default array is returned instead of an
            // empty one, so filterRemove cannot clear the filter entirely; a null default then
            // gives null.
            if (values.isEmpty()) {
                return defaultValue;
            }

            return values.toArray(new String[0]);

        } catch (Throwable t) {
            LogUtils.logError("mergeStringArrayWithRemove error: " + t.getMessage());
            return defaultValue;
        }
    }

    public static LinkedHashSet<String> parseStringSet(Object object) {
        LinkedHashSet<String> result = new LinkedHashSet<String>();

        // Java null and JSON null both count as absent; values of any other type, such as numbers,
        // also yield an empty set.
        if (object == null || object == JSONObject.NULL) {
            return result;
        }

        try {
            if (object instanceof JSONArray) {
                JSONArray array = (JSONArray) object;

                for (int i = 0; i < array.length(); i++) {
                    addTrimmed(result, array.optString(i, null));
                }
            } else if (object instanceof String) {
                String value = ((String) object).trim();
                if (!value.isEmpty()) {
                    // Example: " x, ,y " trims to "x, ,y" and splits into x, " " and y; addTrimmed
                    // then drops the blank part.
                    String[] parts = value.split(",");
                    for (String part : parts) {
                        addTrimmed(result, part);
                    }
                }
            }
        } catch (Throwable t) {
            LogUtils.logError("parseStringSet error: " + t.getMessage());
        }

        return result;
    }

    public static void addTrimmed(Set<String> output, String value) {
        if (output == null || value == null) {
            return;
        }

        String trimmed = value.trim();
        if (!trimmed.isEmpty()) {
            output.add(trimmed);
        }
    }

    /**
     * Accepts a JSON boolean, or the strings true or false in any case and with surrounding
     * spaces; anything else, including the number 1, falls back to defaultValue.
     */
    public static boolean optBoolean(JSONObject root,
                                     String key,
                                     boolean defaultValue) {
        Object value = root.opt(key);

        if (value instanceof Boolean) {
            return (Boolean) value;
        }

        if (value instanceof String) {
            String stringValue = ((String) value).trim();
            if ("true".equalsIgnoreCase(stringValue)) {
                return true;
            }
            if ("false".equalsIgnoreCase(stringValue)) {
                return false;
            }
        }

        return defaultValue;
    }

    /**
     * Numbers go through intValue, so 2.9 gives 2 and longs outside int range wrap; strings must
     * be plain integers, so "2.5" throws in parseInt and the default is used.
     */
    public static int optInt(JSONObject root,
                             String key,
                             int defaultValue) {
        Object value = root.opt(key);

        try {
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }

            if (value instanceof String) {
                String stringValue = ((String) value).trim();
                if (!stringValue.isEmpty()) {
                    return Integer.parseInt(stringValue);
                }
            }
        } catch (Throwable ignore) {
            // 当前 key 解析失败不影响其他字段解析
        }

        return defaultValue;
    }
}
