package com.didi.drouter.router;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Named values of a request or result. Values a Bundle can carry go into {@link #bundle} (and so
 * into the Intent of an Activity target); other objects stay in memory in {@link #objects}.
 */
final class Extras {

    final Bundle bundle = new Bundle();
    final Map<String, Object> objects = new HashMap<>();

    void put(String key, Object value) {
        objects.remove(key);
        bundle.remove(key);
        if (value == null || value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            objects.put(key, value);
        }
    }

    Object get(String key) {
        return objects.containsKey(key) ? objects.get(key) : bundle.get(key);
    }
}
