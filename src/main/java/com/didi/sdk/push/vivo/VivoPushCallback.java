/*
 * Turns the data URI of a notification-click intent into a click dispatch. If the encoded query
 * starts with the message= prefix, the prefix is cut off and the rest goes to the shared
 * MessageDispatcher.
 */
package com.didi.sdk.push.vivo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.MessageDispatcher;

public class VivoPushCallback {

    private static final Logger logger = LoggerFactory.getLogger("DiDiPush");

    public static void dispatchPushIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String encodedQuery = data.getEncodedQuery();
        // A query such as message=abc yields abc; the text stays URL-encoded because
        // getEncodedQuery is used, and any query without the prefix is ignored.
        if (encodedQuery != null && encodedQuery.startsWith("message=")) {
            String message = encodedQuery.substring("message=".length());
            logger.info("VivoPushCallback dispatchPushIntent, message: " + message);
            if (TextUtils.isEmpty(message)) {
                return;
            }
            MessageDispatcher.getInstance().dispatchMessageClicked(context,
                    message, DPushType.OPPO_PUSH.getName());
        }
    }
}
