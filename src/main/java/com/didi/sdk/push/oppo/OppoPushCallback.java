/*
 * Handles OPPO push results and clicks. onRegister persists a new registration id under OPPO_KEY
 * and reports it through MsgGateRequest.connectAccount. The static dispatchPushIntent turns an
 * intent's URI query into a clicked-message dispatch. The other callbacks are empty.
 */
package com.didi.sdk.push.oppo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.PushWraperConfig;
import com.didi.sdk.push.http.MsgGateRequest;
import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.MessageDispatcher;
import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * oppo push初始化结果回调
 */
class OppoPushCallback implements ICallBackResultService {

    private static Logger logger = LoggerFactory.getLogger("DiDiPush");

    private Context mContext;

    /**
     * Key shared with OppoPushComponent for reading and writing the stored id.
     */
    static final String OPPO_KEY = "oppo_key";

    public OppoPushCallback(Context context) {
        mContext = context;
    }

    public static void dispatchPushIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String query = uri.getEncodedQuery();
        // Only a query that begins with "message=" is used, and the rest of the still-encoded
        // query is the payload. For example, "message=abc" gives "abc", while a bare "message="
        // gives "" and stops.
        if (query != null && query.startsWith("message=")) {
            query = query.substring(8);
            logger.info("OppoPushCallback dispatchPushIntent, message: " + query);

            if (TextUtils.isEmpty(query)) {
                return;
            }

            MessageDispatcher.getInstance()
                    .dispatchMessageClicked(context, query, DPushType.OPPO_PUSH.getName());
        }
    }

    @Override
    public void onRegister(int result, String regid) {
        String oldRegId = PushWraperConfig.getPushId(mContext, OPPO_KEY);
        logger.debug("Oppo old regId = " + oldRegId);
        logger.debug("Oppo onReceiveRegId = " + regid);
        // Saves and reports only when no id is stored or the new regid differs, so a repeated
        // callback with the same id sends nothing.
        if (TextUtils.isEmpty(oldRegId)
                || !oldRegId.equals(regid)) {
            PushWraperConfig.addPushId(mContext, OPPO_KEY, regid);
            MsgGateRequest.connectAccount(mContext, new PushInfo("oppo_token", regid));
        }
    }

    @Override
    public void onUnRegister(int result) {

    }

    @Override
    public void onGetPushStatus(final int status, int result) {

    }

    @Override
    public void onGetNotificationStatus(final int status, int result) {

    }

    @Override
    public void onError(final int errorCode, String s) {

    }

    @Override
    public void onSetPushTime(int result, String s) {

    }
}
