/*
 * Precomputed EventBus subscriber index: a static block registers three subscriber classes with
 * their handler method names and event types, so EventBus can look them up through
 * getSubscriberInfo. Entries live in one static map that all instances share, filled once when the
 * class initializes. Each entry passes true, so EventBus also inspects the subscriber's
 * superclasses. Handler names are plain strings, so renaming a handler without updating this table
 * breaks the lookup.
 */
package com.didi.map.sdk.assistant.event;

import com.didi.map.sdk.assistant.NaviAssistManager;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.event.inner.AssistantAccountEvent;
import com.didi.map.sdk.assistant.event.inner.MultiTurnFinishEvent;
import com.didi.map.sdk.assistant.orange.BaseOrangePresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {
        // The two-argument SubscriberMethodInfo takes EventBus defaults: POSTING thread mode,
        // priority 0, not sticky.
        SubscriberMethodInfo[] methodInfos = new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAssistantAccountEvent", AssistantAccountEvent.class),
        };
        putSubscriberInfo(new SimpleSubscriberInfo(BaseOrangePresenter.class, true, methodInfos));

        // The local array is reused, but each SimpleSubscriberInfo already holds its own array, so
        // reassigning it leaves earlier entries unchanged.
        methodInfos = new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("actionExecuteResult", ActionExecEvent.class),
            new SubscriberMethodInfo("needRestart", RestartEvent.class),
            new SubscriberMethodInfo("needMultiTurn", MultiTurnEvent.class),
        };
        putSubscriberInfo(new SimpleSubscriberInfo(NaviAssistManager.class, true, methodInfos));

        methodInfos = new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMultiTurnFinishEvent", MultiTurnFinishEvent.class),
        };
        putSubscriberInfo(new SimpleSubscriberInfo(VoiceManager.class, true, methodInfos));
    }

    public static void putSubscriberInfo(SubscriberInfo info) {
        // Keyed by info.getSubscriberClass(). A second entry with the same key replaces the first.
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not registered above, including a subclass of
        // NaviAssistManager that is queried directly.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
