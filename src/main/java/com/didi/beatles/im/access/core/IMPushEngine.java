package com.didi.beatles.im.access.core;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.IMContext;
import com.didi.beatles.im.manager.IMManager;
import com.didi.beatles.im.module.IIMMessageModule;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.utils.IMLog;

import org.json.JSONObject;

/**
 * Takes the IM pushes the app receives and makes the message module pull what is new.
 */
public class IMPushEngine implements IMNotifyLister {
    private static final String TAG = "IMPushEngine";

    /** The session whose chat page is open (0: none); its arrivals do not count as unread. */
    public static volatile long holdMessageSessionId;

    @Override
    public void onPushArrive(String payload, int type) {
        long sid;
        int businessId;
        try {
            JSONObject json = new JSONObject(payload);
            sid = json.getLong("sid");
            businessId = json.optInt("business_id");
        } catch (Exception e) {
            IMLog.d(TAG, "not an IM message push: ", payload);
            return;
        }
        IIMMessageModule module = IMManager.getInstance().getMessageModel();
        if (module != null) {
            module.pullSingleMessage(businessId, sid, type);
        }
    }

    public static boolean isInApplication() {
        IMContext context = IMContextInfoHelper.getIMContext();
        return context != null && context.isMainActivityAlive();
    }

    public static boolean inThisMessagePage(IMMessage message) {
        return message != null && holdMessageSessionId != 0 && message.getSid() == holdMessageSessionId;
    }
}
