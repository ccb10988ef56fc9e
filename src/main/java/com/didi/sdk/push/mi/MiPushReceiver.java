/*
 * Subclass of Xiaomi's PushMessageReceiver that turns the SDK's callbacks into MessageDispatcher
 * calls (pass-through, arrived, clicked), each tagged with DPushType.XIAOMI_PUSH's name. A message
 * that is null or has empty content is logged and dropped. On a successful "register" command
 * result, it stores the registration id in PushWraperConfig under "xiaomi_key" when the id is new
 * or changed, and uploads it with UploadPushId.connectAccount. MiPushComponent reads that stored
 * id. The static dispatcherMiPush lets MiPushIntentReceiver report a click without a receiver
 * instance.
 */
package com.didi.sdk.push.mi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.PushWraperConfig;
import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.http.UploadPushId;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.MessageDispatcher;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {
    /**
     * Written by both register-result callbacks. Only onCommandResult reads it, to stop on an
     * empty id; storing and uploading use MiPushClient.getRegId instead.
     */
    private String mRegId;

    private static Logger logger = LoggerFactory.getLogger("DiDiPush");

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        logger.debug("MIPush onReceivePassThroughMessage: " + message);
        // Only the message content string is forwarded, so empty content is treated as nothing to
        // deliver.
        if (message != null && !TextUtils.isEmpty(message.getContent())) {
            MessageDispatcher.getInstance().dispatchMessagePassThrough(context, message.getContent(), DPushType.XIAOMI_PUSH.getName());

        } else {
            logger.debug("MIPush onReceivePassThroughMessage content is null");
        }
    }

    // 消息到达时
    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        logger.debug("MIPush onNotificationMessageArrived: " + message);
        if (message != null && !TextUtils.isEmpty(message.getContent())) {
            MessageDispatcher.getInstance().dispatchMessageArrived(context, message.getContent(), DPushType.XIAOMI_PUSH.getName());

        } else {
            logger.debug("MIPush onNotificationMessageArrived content is null");
        }
    }

    /**
     * Reads the same "key_message" extra as MiPushIntentReceiver and dispatches its content as a
     * click. If the extra is missing or empty, nothing is dispatched.
     */
    public static void dispatcherMiPush(Intent intent, Context context) {
        MiPushMessage serializable = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (serializable != null && !TextUtils.isEmpty(serializable.getContent())) {
            String message = serializable.getContent();

            logger.debug("dispatcherMiPush() called with: receiver message   =  " + message);

            if (TextUtils.isEmpty(message)) {
                logger.debug("dispatcherMiPush() content is null ");
                return;
            }

            MessageDispatcher.getInstance().dispatchMessageClicked(context, message, DPushType.XIAOMI_PUSH.getName());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        logger.debug("MIPush onNotificationMessageClicked: " + message);
        if (message != null && !TextUtils.isEmpty(message.getContent())) {
            MessageDispatcher.getInstance().dispatchMessageClicked(context, message.getContent(), DPushType.XIAOMI_PUSH.getName());

        } else {
            logger.debug("MIPush onNotificationMessageClicked content is null");
        }
    }

    /**
     * Unlike the other callbacks, this does not call super. Only the "register" command with
     * result code 0 is handled; other commands and failures are only logged.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        logger.debug("MIPush onCommandResult: " + message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                // The first command argument is taken as the registration id. An empty id ends the
                // handling here without storing anything.
                mRegId = arguments.get(0);
                if (TextUtils.isEmpty(mRegId)) {
                    return;
                }
                String pushId = PushWraperConfig.getPushId(context,
                        "xiaomi_key");
                // Compares the stored id with MiPushClient.getRegId, not with mRegId, and writes
                // and uploads only when the stored id is empty or different. For example, stored
                // "A" with SDK id "B" stores "B" and uploads PushInfo("brand_id", "B"); a repeat
                // with "B" does nothing.
                if (TextUtils.isEmpty(pushId)
                        || !pushId.equals(MiPushClient.getRegId(context))) {
                    PushWraperConfig.addPushId(context,
                            "xiaomi_key",
                            MiPushClient.getRegId(context));
                    logger.debug("MIPush save regid: " + MiPushClient.getRegId(context));
                    // The upload reads the id back from PushWraperConfig right after writing it,
                    // so it sends exactly the value just stored.
                    UploadPushId.connectAccount(context,
                            new PushInfo("brand_id",
                                    PushWraperConfig.getPushId(context,
                                            "xiaomi_key")));
                }
            }

        }

    }

    /**
     * Only records the id in mRegId; storing and uploading are left to onCommandResult. It guards
     * against null or empty arguments before reading the first one.
     */
    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        logger.debug("MIPush onReceiveRegisterResult: " + message);
        String command = message.getCommand();
        String regid = null;
        List<String> arguments = message.getCommandArguments();
        if (arguments != null && arguments.size() > 0) {
            regid = arguments.get(0);
        }
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = regid;
                logger.debug("MIPush onReceiveRegisterResult mRegId=" + mRegId);
            }
        }

    }
}
