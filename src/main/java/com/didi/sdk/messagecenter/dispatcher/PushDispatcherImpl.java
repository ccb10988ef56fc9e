/*
 * Routes each push-channel callback into the message centre: arrivals go through one background
 * thread that checks the history, stores the message and only then dispatches it, while clicks are
 * dispatched at once on the caller's thread. Because the lookup, the insert and the dispatch of an
 * arrival run as one task on that thread, a later duplicate is looked up only after the earlier
 * copy is stored.
 */
package com.didi.sdk.messagecenter.dispatcher;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.component.protocol.IPushDispatcher;
import com.didi.sdk.data.DataLoadUtil;
import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.db.MessageCenterDB;
import com.didi.sdk.messagecenter.db.PushHistory;
import com.didi.sdk.messagecenter.db.PushHistoryDao;
import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes what the push channels deliver into the message centre: arrivals are stored in the
 * history (a message already stored under its p_id, e.g. one that came through a second channel,
 * is dropped) and handed to the subscribers; clicks are handed over as they come.
 */
@ServiceProvider(IPushDispatcher.class)
public class PushDispatcherImpl implements IPushDispatcher {
    /**
     * One thread, so arrival tasks run one at a time in submission order. Two copies of the same
     * p_id therefore never both pass the lookup before either is inserted.
     */
    private static final ExecutorService DB = Executors.newSingleThreadExecutor();

    @Override
    public void dispatchMessagePassThrough(Context context, String content, String pushType) {
        arrive(context, content, pushType, ExternalMessage.Action.PASS_THROUGH_ARRIVE);
    }

    @Override
    public void dispatchMessageArrived(Context context, String content, String pushType) {
        arrive(context, content, pushType, ExternalMessage.Action.NOTIFY_ARRIVE);
    }

    @Override
    public void dispatchMessageClicked(Context context, String content, String pushType) {
        MessageCenter.dispatchExternal(content, pushType, ExternalMessage.Action.CLICK);
    }

    private void arrive(Context context, final String content, final String pushType, final ExternalMessage.Action action) {
        // The queued task keeps only the application context, not the component that delivered the
        // push.
        final Context app = context.getApplicationContext();
        DB.execute(new Runnable() {
            @Override
            public void run() {
                PushHistoryDao dao = MessageCenterDB.get(app).pushHistoryDao();
                String msgId = msgIdOf(content);
                // Only a non-empty id is checked: a body without p_id, or one that is not JSON, is
                // stored and dispatched every time it arrives.
                if (!TextUtils.isEmpty(msgId) && dao.find(msgId) != null) {
                    return;
                }
                PushHistory history = new PushHistory();
                history.msgId = msgId;
                history.msg = content;
                history.pushType = pushType;
                history.timestamp = System.currentTimeMillis();
                // The uid is stored as null when no user generator is loaded.
                UserDataGenerator user = DataLoadUtil.loadGenerator(UserDataGenerator.class);
                history.uid = user == null ? null : user.getUid();
                dao.insert(history);
                // Dispatch follows the insert, so subscribers run on the database thread, and an
                // exception from the insert stops the dispatch.
                MessageCenter.dispatchExternal(content, pushType, action);
            }
        });
    }

    /**
     * Returns null both when the body does not parse as a JSON object and when it has no p_id.
     */
    private static String msgIdOf(String content) {
        try {
            return new JSONObject(content).optString("p_id", null);
        } catch (Exception e) {
            return null;
        }
    }
}
