// Stand-in for React Native's (react-android) formatter of a script error: the message, then one
// "method@line:column" line per stack frame the script reported.
package com.facebook.react.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

public final class JSStackTrace {
    private JSStackTrace() {
    }

    public static String format(String message, ReadableArray stack) {
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        if (stack == null) {
            return text.toString();
        }
        for (int i = 0; i < stack.size(); i++) {
            // Entries that are not maps are skipped rather than read.
            if (stack.getType(i) != ReadableType.Map) {
                continue;
            }
            ReadableMap frame = stack.getMap(i);
            text.append("\n").append(string(frame, "methodName"));
            if (frame.hasKey("lineNumber") && !frame.isNull("lineNumber")) {
                text.append("@").append(frame.getInt("lineNumber"));
                if (frame.hasKey("column") && !frame.isNull("column")) {
                    text.append(":").append(frame.getInt("column"));
                }
            }
        }
        return text.toString();
    }

    private static String string(ReadableMap frame, String key) {
        return frame.hasKey(key) && frame.getType(key) == ReadableType.String ? frame.getString(key) : "";
    }
}
