/*
 * init() must run first, because startPush() does nothing until a context is set. A caller
 * subscribes with create(owner).subscribe(SomeClass).handler(h). This stores h in a per-class list
 * and, for topic-annotated BaseMessage classes, registers one push listener per class. Incoming
 * data, from that listener or from dispatchExternal, is turned into a new instance of the class
 * and handed to dispatch(). dispatch() posts one runnable to the main thread that calls every
 * handler of that class in order.
 */
package com.didi.sdk.messagecenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.messagecenter.annotations.Subscriber;
import com.didi.sdk.messagecenter.interfaces.IHandler;
import com.didi.sdk.messagecenter.model.BaseMessage;
import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didi.sdk.messagecenter.pull.MessagePuller;
import com.didi.sdk.messagecenter.util.MLog;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands pushed messages to the handlers subscribed to their class, on the main thread. Classes
 * with a topic (BaseMessage) come from the long connection; ExternalMessage classes come from the
 * push channels by type, ExternalMessage itself from every channel.
 */
public class MessageCenter {
    /**
     * Volatile so that a context set by init() on one thread is seen by startPush() and context()
     * on others.
     */
    private static volatile Context sContext;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Class<?>, List<IHandler>> HANDLERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, DPushLisenter> TOPIC_LISTENERS = new ConcurrentHashMap<>();

    /**
     * Only the first call takes effect; later contexts are ignored. The application context is
     * kept rather than the given one.
     */
    public static void init(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
        MessagePuller.getInstance().init(sContext);
    }

    public static Context context() {
        return sContext;
    }

    public static void startPush() {
        if (sContext == null) {
            return;
        }
        DPushManager.getInstance().initPushConfig(sContext);
        DPushManager.getInstance().startPush();
    }

    /**
     * Unlike startPush(), this does not check that init() ran.
     */
    public static void notifyLoginSuccess(Context context) {
        DPushManager.getInstance().connectAccount(context);
        MessagePuller.getInstance().pull();
    }

    public static Subscription create(Object owner) {
        return new Subscription(owner);
    }

    public static class Subscription {
        private final Object owner;

        Subscription(Object owner) {
            this.owner = owner;
        }

        public <T> Binder<T> subscribe(Class<T> clazz) {
            return new Binder<>(clazz);
        }
    }

    public static class Binder<T> {
        private final Class<T> clazz;

        Binder(Class<T> clazz) {
            this.clazz = clazz;
        }

        /**
         * A handler added twice is called twice per message. Copy-on-write lists let handlers be
         * added while dispatch is iterating.
         */
        public void handler(IHandler<? super T> handler) {
            List<IHandler> list = HANDLERS.get(clazz);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                HANDLERS.put(clazz, list);
            }
            list.add(handler);
            Subscriber subscriber = clazz.getAnnotation(Subscriber.class);
            // A push listener is needed only for BaseMessage subclasses whose @Subscriber topicInt
            // is 0 or more.
            if (subscriber != null && subscriber.topicInt() >= 0 && BaseMessage.class.isAssignableFrom(clazz)) {
                listenTopic(clazz, subscriber.topicInt());
            }
        }
    }

    /**
     * Synchronized together with the containsKey check, so repeated subscriptions to one class
     * register one listener only.
     */
    private static synchronized void listenTopic(final Class<?> clazz, final int topicInt) {
        if (TOPIC_LISTENERS.containsKey(clazz)) {
            return;
        }
        DPushLisenter listener = new DPushLisenter() {
            @Override
            public String topic() {
                return String.valueOf(topicInt);
            }

            @Override
            public DPushType pushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public void pushBody(DPushBody body) {
                try {
                    // The class needs a no-argument constructor. Any failure in building or
                    // parsing is logged, and the message is dropped.
                    BaseMessage message = (BaseMessage) clazz.getDeclaredConstructor().newInstance();
                    message.parse(body.getData());
                    dispatch(clazz, message);
                } catch (Exception e) {
                    MLog.e("cannot build " + clazz.getName() + ": " + e);
                }
            }
        };
        TOPIC_LISTENERS.put(clazz, listener);
        DPushManager.getInstance().registerPush(listener);
    }

    /**
     * Builds an ExternalMessage of each subscribed class matching the channel and hands it over.
     */
    @SuppressWarnings("unchecked")
    public static void dispatchExternal(String content, String pushType, ExternalMessage.Action action) {
        // Iterates over a copy of the keys, so subscriptions added during the loop do not disturb
        // it.
        for (Class<?> clazz : new ArrayList<>(HANDLERS.keySet())) {
            if (!ExternalMessage.class.isAssignableFrom(clazz)) {
                continue;
            }
            Subscriber subscriber = clazz.getAnnotation(Subscriber.class);
            // A class annotated with EXTERNAL_PUSH accepts every channel. Any other type accepts
            // only the channel whose name equals pushType. Classes without @Subscriber are
            // skipped.
            if (subscriber == null || (subscriber.type() != DPushType.EXTERNAL_PUSH && !subscriber.type().getName().equals(pushType))) {
                continue;
            }
            try {
                ExternalMessage message = (ExternalMessage) clazz.getDeclaredConstructor().newInstance();
                message.body = content;
                message.type = pushType;
                message.action = action;
                message.pId = pIdOf(content);
                dispatch(clazz, message);
            } catch (Exception e) {
                MLog.e("cannot build " + clazz.getName() + ": " + e);
            }
        }
    }

    static long pIdOf(String content) {
        try {
            // Content that is missing the "p_id" key gives 0, as does null or non-JSON content,
            // because the exception is caught.
            return new JSONObject(content).optLong("p_id");
        } catch (Exception e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static void dispatch(Class<?> clazz, final Object message) {
        // The handler list is looked up when posting, but iterated only when the runnable runs, so
        // handlers added in between also receive the message.
        final List<IHandler> list = HANDLERS.get(clazz);
        if (list == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (IHandler handler : list) {
                    handler.handle(message);
                }
            }
        });
    }
}
