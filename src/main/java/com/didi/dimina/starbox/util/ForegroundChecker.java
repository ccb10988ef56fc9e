/*
 * Reads the process's oom_adj value to tell whether the app is in the foreground, and notifies
 * listeners when that changes. Polling starts when a listener joins an empty list, repeats every
 * 250 ms on the dispatcher and stops once no listeners remain. Listener changes are posted to the
 * same dispatcher as the poll. With the default single-thread dispatcher, list updates and
 * notifications therefore never overlap.
 */
package com.didi.dimina.starbox.util;

import androidx.annotation.NonNull;

import com.didi.dimina.starbox.ui.windowpop.DefaultDispatcher;
import com.didi.dimina.starbox.ui.windowpop.Dispatcher;

import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

public class ForegroundChecker implements Runnable {
    public static volatile ForegroundChecker instance;
    public final LinkedList<OnForegroundChange> listeners = new LinkedList<>();
    public final StringBuilder buffer = new StringBuilder();
    public Dispatcher dispatcher;
    /**
     * Last state seen; each new reading is compared with it so listeners hear only changes.
     */
    public boolean foreground = false;

    public static LinkedList getListeners(ForegroundChecker checker) {
        return checker.listeners;
    }

    public static Dispatcher getDispatcher(ForegroundChecker checker) {
        return checker.ensureDispatcher();
    }

    public synchronized void addListener(final OnForegroundChange listener) {
        // The lock covers only the lazy dispatcher creation and the post; the list itself changes
        // inside the posted task.
        ensureDispatcher().post(new Runnable() {
            @Override
            public void run() {
                // Only an add that finds the list empty posts a poll; later adds join the one
                // already scheduled.
                boolean dispatch = listeners.isEmpty();
                listeners.add(listener);
                if (dispatch) {
                    getDispatcher(ForegroundChecker.this).post(ForegroundChecker.this);
                }
            }
        });
    }

    @NonNull
    public final Dispatcher ensureDispatcher() {
        if (dispatcher == null) {
            dispatcher = new DefaultDispatcher();
        }
        return dispatcher;
    }


    public synchronized void removeListener(final OnForegroundChange listener) {
        ensureDispatcher().post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        });
    }

    public static ForegroundChecker getInstance() {
        if (instance == null) {
            synchronized (ForegroundChecker.class) {
                if (instance == null) {
                    instance = new ForegroundChecker();
                }
            }
        }
        return instance;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        try {
            // The whole file is read into the shared buffer, which is cleared first so earlier
            // readings don't mix in.
            FileReader fileReader = new FileReader("/proc/self/oom_adj");
            buffer.delete(0, buffer.length());
            char[] chars = new char[16];
            int len;
            while ((len = fileReader.read(chars)) != -1) {
                buffer.append(chars, 0, len);
            }
            // an oom_adj of zero or below means the process is in the foreground
            boolean wasForeground = Integer.parseInt(buffer.toString().trim()) <= 0;


            // For example, "0" or "-1" read as foreground and "6" as background; a reading that
            // differs from the stored state is passed to each listener.
            if (foreground != wasForeground) {
                for (OnForegroundChange listener : listeners) {
                    listener.onChange(wasForeground);
                }
            }
            foreground = wasForeground;
            fileReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With no listeners, the state resets to false and polling stops. The next poll started by
        // addListener then reports true if the app is in the foreground. Otherwise the checker
        // re-posts itself after 250 ms.
        if (listeners.isEmpty()) {
            foreground = false;
        } else {
            ensureDispatcher().postDelayed(this, 250);
        }

    }

    public interface OnForegroundChange {
        void onChange(boolean foreground);
    }
}
