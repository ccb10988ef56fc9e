/*
 * Pulls pending messages from the message gateway the first time the app process comes to the
 * foreground, rewrites each message into a standard JSON pass-through shape and dispatches it on
 * the main thread. init must run first: it stores the application context and registers the
 * lifecycle observer, and pull returns early until then. On ON_START, the observer queues one pull
 * on AsyncTask's serial executor. A successful response is parsed with Gson, and each message is
 * normalized by processMessage before its dispatch is posted to the main looper.
 */
package com.didi.sdk.messagecenter.pull;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.didi.sdk.messagecenter.pull.model.PullMessage;
import com.didi.sdk.messagecenter.pull.model.PullResponse;
import com.didi.sdk.messagecenter.util.MLog;
import com.didi.sdk.push.http.MsgGateRequest;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.MessageDispatcher;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息拉取器。
 */
public class MessagePuller {
    /**
     * Set only by init; while it is null, pull does nothing.
     */
    private Context mContext;
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization yields a single instance.
     */
    public static final class SingletonHolder {
        static final MessagePuller INSTANCE = new MessagePuller();
    }

    public static MessagePuller getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MessagePuller() {
    }

    /**
     * 初始化。
     *
     * @param context context
     */
    public void init(Context context) {
        // Later calls are ignored, so only the first context and a single lifecycle observer are
        // ever registered.
        if (mContext != null) {
            return;
        }
        // Holding the application context keeps this singleton from retaining a caller's Activity.
        mContext = context.getApplicationContext();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
    }

    public void pull() {
        MLog.i("pull msg");
        if (mContext == null) {
            return;
        }
        // When the remote toggle is off, no request is sent.
        if (!Apollo.getToggle("msg_gate_should_pull_message").allow()) {
            MLog.i("pull msg apollo not allow");
            return;
        }
        MsgGateRequest.pullMsg(mContext, new RpcService.Callback<String>() {
            public void onSuccess(String resp) {
                // Only a non-null body that Gson parses, with error number 0 and a non-null list,
                // reaches onPullSuccess; parse errors are printed and request failures are
                // ignored.
                if (resp == null) {
                    return;
                }
                PullResponse response = null;
                try {
                    response = new Gson().fromJson(resp, PullResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    if (response.getErrorNo() == 0 && response.getMessageList() != null) {
                        onPullSuccess(response.getMessageList());
                    }
                }
            }

            public void onFailure(IOException e) {
            }
        });
    }

    /**
     * 消息拉取成功处理。
     *
     * @param messageList 拉取的消息列表
     */
    private void onPullSuccess(@NonNull ArrayList<PullMessage> messageList) {
        if (mUiHandler == null) {
            return;
        }
        // Each message is rewritten before its runnable is posted, so dispatch reads the
        // normalized content; null entries are skipped, and dispatches run in list order.
        for (final PullMessage message : messageList) {
            if (message == null) {
                continue;
            }
            // 处理消息，转成标准数据格式。
            processMessage(message);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null) {
                        MessageDispatcher.getInstance().dispatchMessagePassThrough(mContext, message.getContent(), DPushType.MSGGATE_PUSH.getName());
                    }
                }
            });
        }
    }

    /**
     * 处理拉取的消息，统一为标准的透传消息格式。
     * 标准格式为：
     * <code>
     * {
     * "title":"消息标题",
     * "content":"消息正文",
     * "p_id":"消息p_id"
     * }
     * </code>
     *
     * @param message message
     */
    private void processMessage(@NonNull PullMessage message) {
        JSONObject json = null;
        if (message.getContent() != null) {
            try {
                json = new JSONObject(message.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Content that is null or not a JSON object is replaced by an empty object, dropping the
        // original text; for example, content "hello" with title "T" becomes {"title":"T"}.
        if (json == null) {
            json = new JSONObject();
        }
        try {
            // Keys already in the content win; for example, content {"title":"A"} with title "B"
            // keeps "A".
            if (!json.has("title") && message.getTitle() != null) {
                json.put("title", message.getTitle());
            }
            if (!json.has("content") && message.getText() != null) {
                json.put("content", message.getText());
            }
            if (!json.has("p_id") && message.getpId() != null) {
                json.put("p_id", message.getpId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setContent(json.toString());
    }

    public class AppLifecycleListener implements LifecycleObserver {
        /**
         * Set after the first queued pull runs, whether or not the toggle allowed a request, so
         * later foreground events never pull again.
         */
        private boolean mPulled;

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onMoveToForeground() {
            MLog.d("onMoveToForeground");
            if (!mPulled) {
                // 首次进入前台时异步拉取一次消息。
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The serial executor runs tasks one at a time, so this second check stops
                        // a task queued before the flag was set from pulling twice.
                        if (!mPulled) {
                            MessagePuller.this.pull();
                            mPulled = true;
                        }
                    }
                });
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onMoveToBackground() {
            // Going to the background only logs; it does not reset mPulled.
            MLog.d("onMoveToBackground");
        }
    }
}
