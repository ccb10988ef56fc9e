/*
 * Handler bound to the main looper, shared as a singleton through PSSingletonFactory. sendMessage,
 * sendEmptyMessage and post all route through sendMessageAtTime, which here rejects any message
 * without a callback, so only Runnable posts get through.
 */
package com.didi.express.ps_foundation.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * 主线程 Handler，只支持 post / postDelayed
 */
public final class PSMainHandler extends Handler {

    public PSMainHandler() {
        super(Looper.getMainLooper());
    }


    /**
     * @return 单例的主线程 Handler
     */
    public static PSMainHandler getInstance() {
        return PSSingletonFactory.getInstance(PSMainHandler.class);
    }

    /**
     * @return 当前是否为主线程
     */
    public static boolean isMainThread() {
        // Compares the current thread with the main looper's thread, so it is true only on the UI
        // thread.
        return Looper.getMainLooper().getThread() ==
                Thread.currentThread();
    }

    @Override
    public boolean sendMessageAtTime(@NonNull Message msg, long uptimeMillis) {
        if (msg.getCallback() == null) {
            throw new UnsupportedOperationException("Only provide post / postDelay " +
                    "function.");
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }
}
