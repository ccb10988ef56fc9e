package com.didi.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.cache.Cache;
import com.didi.sdk.event.Event;
import com.didi.sdk.event.EventReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named key-value store kept in the app's preferences. It also sends events to the receivers
 * registered with it: each event goes to their @EventReceiver methods that take its class.
 */
public class BaseStore {
    private final String name;
    private final List<Object> receivers = new CopyOnWriteArrayList<>();
    private final Map<String, Object> memory = new ConcurrentHashMap<>();

    public BaseStore(String name) {
        this.name = name;
    }

    private SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored value of the key, or null. */
    protected Object getInner(Context context, String key) {
        return sp(context).getString(key, null);
    }

    protected void putAndSave(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** The saved value of the key as a cache entry of its UTF-8 bytes, or null. */
    protected Cache.Entry load(Context context, String key) {
        String value = sp(context).getString(key, null);
        return value == null ? null : new Cache.Entry(value.getBytes(StandardCharsets.UTF_8));
    }

    /** The value kept in memory under the key for this run, or null. */
    public Object get(String key) {
        return key == null ? null : memory.get(key);
    }

    /** Keeps the value in memory for this run; a null value removes the key. */
    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            memory.remove(key);
        } else {
            memory.put(key, value);
        }
    }

    public void remove(String key) {
        if (key != null) {
            memory.remove(key);
        }
    }

    public void registerReceiver(Object receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public boolean isRegistered(Object receiver) {
        return receivers.contains(receiver);
    }

    public void removeReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    public void dispatchEvent(Event event) {
        if (event == null) {
            return;
        }
        for (Object receiver : receivers) {
            for (Method m : receiver.getClass().getMethods()) {
                if (m.isAnnotationPresent(EventReceiver.class) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(receiver, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
    }
}
