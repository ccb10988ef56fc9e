/*
 * Receives callbacks from the vivo push SDK. Notification clicks are only logged, and a new
 * registration id is saved under VIVO_KEY and reported to the server.
 */
package com.didi.sdk.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.PushWraperConfig;
import com.didi.sdk.push.http.MsgGateRequest;
import com.didi.sdk.push.http.PushInfo;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    private static Logger logger = LoggerFactory.getLogger("DiDiPush");

    /**
     * Key under which the registration id is stored in PushWraperConfig; VivoPushComponent reads
     * and writes the same key.
     */
    public static final String VIVO_KEY = "vivo_key";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        String msg = message.getSkipContent();
        logger.info("Vivo onNotificationMessageClicked: " + msg);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        String oldRegID = PushWraperConfig.getPushId(context, VIVO_KEY);
        logger.debug("Vivo old regId = " + oldRegID);
        logger.debug("Vivo onReceiveRegId = " + regId);
        // Saving and connecting only when the id is missing or changed avoids re-sending an
        // unchanged registration.
        if (TextUtils.isEmpty(oldRegID) || !oldRegID.equals(regId)) {
            PushWraperConfig.addPushId(context, VIVO_KEY, regId);
            PushInfo pushInfo = new PushInfo("vivo_token", regId);
            MsgGateRequest.connectAccount(context, pushInfo);
        }
    }

}
