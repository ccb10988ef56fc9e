// Stand-in for the script engine's (Hummer) per-context instance table: native component
// instances kept by the object id the script gave them.
package com.didi.hummer.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectPool {

    private final Map<Long, Object> instances = new ConcurrentHashMap<>();

    public void put(long objID, Object instance) {
        if (instance != null) {
            instances.put(objID, instance);
        }
    }

    public <T> T get(long objID) {
        @SuppressWarnings("unchecked")
        T instance = (T) instances.get(objID);
        return instance;
    }

    public Object remove(long objID) {
        return instances.remove(objID);
    }
}
