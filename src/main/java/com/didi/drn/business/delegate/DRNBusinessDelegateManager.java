/*
 * Keeps business delegates in one static concurrent map keyed by string and shared by every
 * instance of the manager. Lookups and removals print and swallow errors instead of throwing.
 */
package com.didi.drn.business.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务侧Delegate缓存管理类
 */
public final class DRNBusinessDelegateManager {
    @NonNull
    public static final DRNBusinessDelegateManager INSTANCE = new DRNBusinessDelegateManager();

    public static final ConcurrentHashMap<String, DRNBusinessDelegate> delegates = new ConcurrentHashMap<>();

    @Nullable
    public final DRNBusinessDelegate getDelegate(@NonNull String key) {
        try {
            return (DRNBusinessDelegate) delegates.get(key);
        } catch (Throwable r) {
            r.printStackTrace();
            return null;
        }
    }

    /**
     * The key is the delegate's class name, so adding a second delegate of the same class replaces
     * the first.
     */
    public final void addDelegate(@NonNull DRNBusinessDelegate delegate) {
        delegates.put(delegate.getClass().getName(), delegate);
    }

    public final void addDelegateWithKey(@NonNull String key, @NonNull DRNBusinessDelegate delegate) {
        delegates.put(key, delegate);
    }

    /**
     * 清除所有指向该Delegate的缓存
     */
    public final void removeDelegate(@NonNull DRNBusinessDelegate delegate) {
        try {
            // Compares by reference and removes every key mapped to this delegate, whether it was
            // added by class name or by a custom key; the map's iterator tolerates removal during
            // the loop.
            for (Iterator it = delegates.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry pair = (Map.Entry) it.next();
                if (pair.getValue() == delegate) {
                    it.remove();
                }
            }
        } catch (Throwable r) {
            r.printStackTrace();
        }
    }

    public final void removeDelegateByKey(@NonNull String key) {
        try {
            delegates.remove(key);
        } catch (Throwable r) {
            r.printStackTrace();
        }
    }
}
