/*
 * Holds the running mini programs in one process-wide table, guarded by the class lock. create
 * builds a DMMinaV2 with the next index and files it under the id the instance reports. The public
 * remove can also end the instance, while the package-level one only drops the entry.
 */
package com.didi.dimina.container.mina;

import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DMMinaV2;

/**
 * The running mini programs, by index.
 */
public class DMMinaPool {

    private static final SparseArray<DMMina> POOL = new SparseArray<>();
    /**
     * Indexes start at 1 and only grow, so a removed index is not handed out again.
     */
    private static int sNextIndex = 1;

    /** Starts a new mini program instance for a config. */
    public static synchronized DMMina create(FragmentActivity activity, DMConfig config) {
        DMMina mina = new DMMinaV2(activity, sNextIndex++, config);
        POOL.put(mina.getId(), mina);
        return mina;
    }

    @Nullable
    public static synchronized DMMina get(int index) {
        return POOL.get(index);
    }

    public static synchronized int size() {
        return POOL.size();
    }

    /** Drops an instance from the pool; release also ends it. */
    public static void remove(int index, boolean release) {
        DMMina mina;
        synchronized (DMMinaPool.class) {
            mina = POOL.get(index);
            POOL.remove(index);
        }
        // release runs outside the lock, so an instance's shutdown never holds up other pool
        // calls.
        if (release && mina != null) {
            mina.release(false);
        }
    }

    static synchronized void remove(int index) {
        POOL.remove(index);
    }
}
