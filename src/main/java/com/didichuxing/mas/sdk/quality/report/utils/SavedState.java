/*
 * Keeps SDK key-value state in an Android SharedPreferences file and reads it back with a fixed
 * default per type. Each save method checks MASConfig.saveSynchronously on every call: if the flag
 * is set it commits on the caller's thread, and otherwise it hands the same commit to a background
 * task. Every save ends in a commit method that holds the instance lock while it puts the value
 * and commits. Removal is the one write that uses apply instead.
 */
package com.didichuxing.mas.sdk.quality.report.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.didi.sdk.the_one_executors.TheOneExecutors;
import com.didi.sdk.the_one_executors.job.Job;
import com.didichuxing.mas.sdk.quality.report.MASConfig;
import com.didichuxing.mas.sdk.quality.report.collector.PackageCollector;
import com.didichuxing.mas.sdk.quality.report.threadpool.ThreadPoolHelp;
import com.didichuxing.mas.sdk.quality.report.threadpool.ThreadTaskObject;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wraps the preferences file named package name + suffix, for example "com.example.app_mas_sdk".
 * preferences and editor are static and hold the last instance built; each instance reads and
 * writes through its own file, editor and lock.
 */
public class SavedState {
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    /**
     * The lock belongs to one instance, so it orders writes only through this instance's editor
     * and not through another SavedState opened on the same file.
     */
    public final  Lock                     lock = new ReentrantLock();
    private final SharedPreferences instancePreferences;
    private final SharedPreferences.Editor instanceEditor;

    public SavedState(Context context) {
        // The default suffix makes the file name the package name followed by "_mas_sdk".
        this(context, "_mas_sdk");
    }

    public SavedState(Context context, String suffix) {
        String fileName = PackageCollector.getPackageName();
        // MODE_PRIVATE restricts the file to the calling application.
        instancePreferences = context.getSharedPreferences(fileName + suffix,
                Context.MODE_PRIVATE);
        // One editor is made per instance and reused for every write, which is why each
        // put-and-commit or remove-and-apply runs under the lock.
        instanceEditor = instancePreferences.edit();
        // The statics are assigned last, after both instance fields are set, so they always refer
        // to a fully built pair.
        preferences = instancePreferences;
        editor = instanceEditor;
    }

    public boolean getBoolean(String key) {
        // SharedPreferences gives the default (false here, 0 for numbers) for an absent key, and
        // throws ClassCastException if the key holds a different type.
        return instancePreferences.getBoolean(key, false);
    }

    public float getFloat(String key) {
        return instancePreferences.getFloat(key, 0);
    }

    public int getInt(String key) {
        return instancePreferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return instancePreferences.getLong(key, 0);
    }

    public String getString(String key) {
        return instancePreferences.getString(key, "");
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void remove(String key) {
        // apply stages the change and returns before the disk write, so the lock is held only
        // while the removal is queued.
        lock.lock();
        try {
            instanceEditor.remove(key);
            instanceEditor.apply();
        } finally {
            lock.unlock();
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void saveBoolean(final String key, final boolean value) {
        // Because the flag is read on each call, changing it at runtime affects only the saves
        // that start afterwards.
        if (!MASConfig.saveSynchronously) {
            new ThreadTaskObject() {
                @Override
                public void run() {
                    // Inside the anonymous class, getClass() names that anonymous class, and that
                    // name becomes the thread's tag.
                    ThreadPoolHelp.tagThread(Thread.currentThread(), getClass().getName());
                    commitBoolean(key, value);
                }
            }.execute();
        } else {
            commitBoolean(key, value);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void saveFloat(final String key, final float value) {

        if (!MASConfig.saveSynchronously) {
            new ThreadTaskObject() {
                @Override
                public void run() {
                    ThreadPoolHelp.tagThread(Thread.currentThread(), getClass().getName());
                    commitFloat(key, value);
                }
            }.execute();
        } else {
            commitFloat(key, value);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void saveInt(final String key, final int value) {


        if (!MASConfig.saveSynchronously) {
            new ThreadTaskObject() {
                @Override
                public void run() {
                    ThreadPoolHelp.tagThread(Thread.currentThread(), getClass().getName());
                    commitInt(key, value);
                }
            }.execute();
        } else {
            commitInt(key, value);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void saveLong(final String key, final long value) {

        if (!MASConfig.saveSynchronously) {
            // Long and String saves use a TheOneExecutors IO job rather than ThreadTaskObject, but
            // they reach the same locked commit.
            TheOneExecutors.executeIOJob(new Job(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolHelp.tagThread(Thread.currentThread(), getClass().getName());
                    commitLong(key, value);
                }
            }));
        } else {
            // Here the caller blocks until commit has written the file.
            commitLong(key, value);
        }

    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void saveString(final String key, final String value) {

        if (!MASConfig.saveSynchronously) {
            TheOneExecutors.executeIOJob(new Job(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolHelp.tagThread(Thread.currentThread(), getClass().getName());
                    commitString(key, value);
                }
            }));
        } else {
            commitString(key, value);
        }
    }

    /**
     * The lock keeps a put and its commit together on the instance's editor. commit blocks the calling
     * thread until the file is written.
     */
    public void commitBoolean(String key, boolean value) {
        lock.lock();
        try {
            instanceEditor.putBoolean(key, value);
            instanceEditor.commit();
        } finally {
            lock.unlock();
        }
    }

    public void commitFloat(String key, float value) {
        lock.lock();
        try {
            instanceEditor.putFloat(key, value);
            instanceEditor.commit();
        } finally {
            lock.unlock();
        }
    }

    public void commitInt(String key, int value) {
        lock.lock();
        try {
            instanceEditor.putInt(key, value);
            instanceEditor.commit();
        } finally {
            lock.unlock();
        }
    }

    public void commitLong(String key, long value) {
        lock.lock();
        try {
            instanceEditor.putLong(key, value);
            // commit's boolean result is discarded, so callers are not told whether the write
            // succeeded.
            instanceEditor.commit();
        } finally {
            lock.unlock();
        }
    }

    public void commitString(String key, String value) {
        lock.lock();
        try {
            // In SharedPreferences, putting a null String removes the key, so a later getString
            // returns its default.
            instanceEditor.putString(key, value);
            instanceEditor.commit();
        } finally {
            lock.unlock();
        }
    }
}
