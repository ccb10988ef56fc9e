/*
 * Caches a pid string in one shared instance and persists it under a single key via BaseStore;
 * getPid loads it lazily, and setPid updates both cache and storage.
 */
package com.didi.kdlogin.store;

import android.content.Context;

import com.didi.sdk.store.BaseStore;

public class KDStore extends BaseStore {

    public static volatile KDStore instance;

    public KDStore() {
        super("com.didi.sdk.login.c.j");
    }

    public static KDStore getInstance() {

        // Double-checked locking; the volatile field makes the inner check see a fully built
        // instance.
        if (instance == null) {
            synchronized (KDStore.class) {
                if (instance == null) {

                    instance = new KDStore();
                }
            }
        }
        return instance;
    }

    public String pid;
    public static final String PID_KEY = "kd_pid";

    public String getPid(Context context) {
        // The cache stays null after a missing value or failed read, so later calls retry storage.
        if (pid == null) {
            try {
                Object pid = getInner(context, PID_KEY);
                // Byte values are decoded with the platform default charset.
                if (pid instanceof byte[]) {
                    this.pid = new String((byte[]) pid);
                } else {
                    this.pid = (String) pid;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return pid;
    }

    public void setPid(Context context, String pid) {
        this.pid = pid;
        putAndSave(context, PID_KEY, pid);
    }
}
