/*
 * Formats one encrypted request and response exchange into a text block and hands it to the
 * registered Callback. With no callback set, logging is off and logEncryptedExchange returns at
 * once; a start time of 0 is also skipped. sink is a volatile static, so a setCallback from any
 * thread applies to the next log call.
 */
package com.didi.safety.onesdk.encrypt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class InterfaceEncryptDebugLog {

    public static volatile Callback sink;

    public static void setCallback(Callback callback) {
        sink = callback;
    }

    public static boolean isEnabled() {
        return sink != null;
    }

    public static void logEncryptedExchange(long requestStartTime,
                                            String networkLibrary,
                                            String requestType,
                                            String requestUrl,
                                            String encryptedUrl,
                                            String bodyBeforeEncrypt,
                                            String decryptedBody) {
        // Reading the field once into a local keeps a concurrent setCallback(null) from slipping
        // in between the check and the call.
        Callback callback = sink;
        if (callback == null) {
            return;
        }
        if (requestStartTime == 0L) {
            return;
        }

        // Any failure while building or delivering the message is swallowed, so logging cannot
        // break the request it describes.
        try {
            StringBuilder nls = new StringBuilder()
                    .append("请求时间：").append(formatTime(requestStartTime))
                    .append("\n网络库：").append(networkLibrary)
                    .append("\n请求类型：").append(requestType)
                    .append("\n请求URL：").append(requestUrl)
                    .append("\n加密URL：").append(encryptedUrl)
                    .append("\n加密前的Body：\n").append(bodyBeforeEncrypt)
                    .append("\n解密后的Body：\n").append(decryptedBody)
                    .append("\n================================================================================\n");
            callback.onMessage(nls.toString());
        } catch (Throwable ignored) {
        }
    }

    public static String formatTime(long time) {
        // A new formatter is created per call because SimpleDateFormat is not thread-safe; the Z
        // pattern appends the numeric zone offset.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(new Date(time));
    }

    public interface Callback {
        void onMessage(String message);
    }
}
