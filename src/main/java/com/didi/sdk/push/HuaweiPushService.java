/*
 * Handles Huawei push events and hands them to MessageDispatcher, tagged with the Huawei push type
 * name. Notification clicks arrive as intents through dispatchPushIntent, and pass-through data
 * arrives through onMessageReceived. New tokens arrive through onNewToken, which shares onGetToken
 * with the startup token fetch in HwPushComponent. A token is stored under HW_KEY and reported
 * through MsgGateRequest only when it differs from the stored one.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.http.MsgGateRequest;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.MessageDispatcher;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaweiPushService extends HmsMessageService {
    public static final String HW_KEY = "hw_key";
    private static Logger logger = LoggerFactory.getLogger("DiDiPush");

    public static void dispatchPushIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        logger.info("HuaWei dispatchPushIntent intent: " + intent);

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        String encodedQuery = uri.getEncodedQuery();
        // Only a query starting with message= is accepted; for message=abc the payload is abc,
        // still in its encoded form.
        if (encodedQuery == null || !encodedQuery.startsWith("message=")) {
            return;
        }
        String message = encodedQuery.substring("message=".length());
        logger.debug("HuaWei dispatchPushIntent message: " + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MessageDispatcher.getInstance().dispatchMessageClicked(context, message, DPushType.HUAWEI_PUSH.getName());
    }

    public static void onGetToken(Context context, String token) {
        String oldToken = PushWraperConfig.getPushId(context, HW_KEY);
        logger.debug("HuaWei onToken old token = " + oldToken);
        logger.info("HuaWei onToken token = " + token);
        // An unchanged token skips both storing and reconnecting, so repeated callbacks for the
        // same token cause no extra account registration.
        if (TextUtils.isEmpty(oldToken) || !oldToken.equals(token)) {
            PushWraperConfig.addPushId(context, HW_KEY, token);
            MsgGateRequest.connectAccount(context, new HuaweiPushToken(token));
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        logger.info("Huawei onMessageReceived");
        if (message == null) {
            return;
        }
        String data = message.getData();
        logger.info("Huawei RemoteMessage#data: " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The service instance itself serves as the Context for dispatch.
        MessageDispatcher.getInstance().dispatchMessagePassThrough(this, data, DPushType.HUAWEI_PUSH.getName());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        onGetToken(this, token);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        logger.error("Huawei onTokenError", e);
    }
}
