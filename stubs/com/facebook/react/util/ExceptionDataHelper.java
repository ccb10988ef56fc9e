// Stand-in for React Native's (react-android) reader of the extra data of a script error: the
// "extraData" map of the report as JSON text ("{}" when there is none).
package com.facebook.react.util;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

public final class ExceptionDataHelper {
    private ExceptionDataHelper() {
    }

    public static String getExtraDataAsJson(ReadableMap report) {
        if (report != null && report.hasKey("extraData") && report.getType("extraData") == ReadableType.Map) {
            return report.getMap("extraData").toString();
        }
        return "{}";
    }
}
