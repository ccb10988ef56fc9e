package com.didi.beatles.im.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.callback.IMAccessSendMessageCallback;
import com.didi.beatles.im.access.core.IMNotifyLister;
import com.didi.beatles.im.access.core.IMSessionMessageListener;
import com.didi.beatles.im.access.msg.IMMsg;
import com.didi.beatles.im.access.outAbility.IMBusinessConfigAbility;
import com.didi.beatles.im.access.utils.IMBusinessConfig;
import com.didi.beatles.im.module.entity.IMBusinessParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The in-app chat engine. Messages live on the IM server (IMBaseUrl common host): sending posts
 * to it, and an IM push handed over through the IMNotifyLister (payload {"sid": session}) makes
 * the engine pull the session's new messages and tell the session listeners. Unread counts come
 * from the server.
 */
public class IMEngine {
    public interface InitCallback {
        void onInit(IMNotifyLister notifyLister);
    }

    public interface UnreadCountCallback {
        void onCount(int count);
    }

    private static volatile IMEngine sInstance;
    private static final Map<Integer, IMBusinessConfig> CONFIGS = new ConcurrentHashMap<>();
    private static final Set<IMSessionMessageListener> LISTENERS = new CopyOnWriteArraySet<>();
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Long, Long> LAST_SEQ = new ConcurrentHashMap<>();

    private final Context context;

    private IMEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static IMEngine getInstance(Context context) {
        if (sInstance == null) {
            synchronized (IMEngine.class) {
                if (sInstance == null) {
                    sInstance = new IMEngine(context);
                }
            }
        }
        return sInstance;
    }

    public void initIMEngine(IMContext imContext, InitCallback callback) {
        IMContextInfoHelper.init(context, imContext);
        if (callback != null) {
            callback.onInit(new IMNotifyLister() {
                @Override
                public void onPushArrive(String payload, int type) {
                    try {
                        pull(new JSONObject(payload).getLong("sid"));
                    } catch (Exception e) {
                        // not an IM message push
                    }
                }
            });
        }
    }

    public IMBusinessConfig getCurrentBusinessConfig(int businessId) {
        IMBusinessConfig config = CONFIGS.get(businessId);
        return config != null ? config : new IMBusinessConfig(businessId);
    }

    public IMBusinessConfig getBusinessConfig(int businessId) {
        return CONFIGS.get(businessId);
    }

    public static void registerBusinessConfig(Context context, int businessId, IMBusinessConfig config) {
        CONFIGS.put(businessId, config);
    }

    public static IMBusinessConfigAbility getIMBusinessConfigAbility() {
        return IMBusinessConfigAbility.INSTANCE;
    }

    /**
     * The same id on both sides of a chat: it depends on the business and the two users only.
     */
    public static long generateSessionId(int businessId, long peerUid, boolean single) {
        long self = IMContextInfoHelper.getIMContext() == null ? 0 : IMContextInfoHelper.getIMContext().getUid();
        String key = businessId + ":" + Math.min(self, peerUid) + ":" + Math.max(self, peerUid) + ":" + single;
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
    }

    public static void addSessionMessageListener(IMSessionMessageListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeSessionMessageListener(IMSessionMessageListener listener) {
        LISTENERS.remove(listener);
    }

    public static void sendTextMessage(final IMBusinessParam param, final String content, final int type, final IMAccessSendMessageCallback callback) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                int errNo;
                String errMsg = "";
                try {
                    JSONObject body = new JSONObject();
                    body.put("sid", param.getSessionId());
                    body.put("from", selfUid());
                    body.put("to", param.getPeerUid());
                    body.put("type", type);
                    body.put("text", content);
                    JSONObject resp = call("POST", "/im/send", body.toString());
                    errNo = resp.optInt("errno", -1);
                    errMsg = resp.optString("errmsg", "");
                } catch (Exception e) {
                    errNo = -1;
                    errMsg = String.valueOf(e.getMessage());
                }
                final int no = errNo;
                final String msg = errMsg;
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(no, content, msg);
                        }
                    });
                }
            }
        });
    }

    public static void getUnreadMessageCount(long sessionId, UnreadCountCallback callback) {
        unread("/im/unread?uid=" + selfUid() + "&sid=" + sessionId, callback);
    }

    public static void getAllUnreadMessageCount(UnreadCountCallback callback) {
        unread("/im/unread?uid=" + selfUid(), callback);
    }

    /**
     * Marks the session read up to the newest message pulled so far.
     */
    public static void markSessionRead(final long sessionId) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                Long seq = LAST_SEQ.get(sessionId);
                try {
                    call("POST", "/im/read?uid=" + selfUid() + "&sid=" + sessionId + "&seq=" + (seq == null ? 0 : seq), "");
                } catch (Exception e) {
                    // stays unread
                }
            }
        });
    }

    private static void unread(final String path, final UnreadCountCallback callback) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                try {
                    count = call("GET", path, null).optInt("count");
                } catch (Exception e) {
                    count = 0;
                }
                final int c = count;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCount(c);
                    }
                });
            }
        });
    }

    private static void pull(final long sessionId) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                Long after = LAST_SEQ.get(sessionId);
                final List<IMMsg> list = new ArrayList<>();
                try {
                    JSONArray msgs = call("GET", "/im/pull?sid=" + sessionId + "&after=" + (after == null ? 0 : after), null).optJSONArray("msgs");
                    for (int i = 0; msgs != null && i < msgs.length(); i++) {
                        JSONObject m = msgs.getJSONObject(i);
                        IMMsg msg = new IMMsg();
                        msg.sessionId = sessionId;
                        msg.seq = m.getLong("seq");
                        msg.senderUid = m.optLong("from");
                        msg.type = m.optInt("type");
                        msg.content = m.optString("text");
                        msg.time = m.optLong("time");
                        list.add(msg);
                        LAST_SEQ.put(sessionId, msg.seq);
                    }
                } catch (Exception e) {
                    return;
                }
                if (list.isEmpty()) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IMSessionMessageListener listener : LISTENERS) {
                            listener.onSessionMessageArrive(Collections.singleton(sessionId));
                            listener.onSessionMessageArriveAllMsg(new ArrayList<>(list));
                        }
                    }
                });
            }
        });
    }

    private static long selfUid() {
        IMContext imContext = IMContextInfoHelper.getIMContext();
        return imContext == null ? 0 : imContext.getUid();
    }

    private static JSONObject call(String method, String path, String body) throws Exception {
        IMContext imContext = IMContextInfoHelper.getIMContext();
        if (imContext == null) {
            throw new IllegalStateException("IM engine not initialised");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(imContext.getIMUrlDelegate().getCommonHost(0) + path).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("token", imContext.getToken());
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while (in != null && (n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        if (in != null) {
            in.close();
        }
        conn.disconnect();
        return new JSONObject(buf.toString("UTF-8"));
    }
}
