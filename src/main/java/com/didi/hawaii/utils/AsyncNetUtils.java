/*
 * Runs blocking NetUtil GET and POST calls on a shared cached thread pool and reports the result
 * to a Callback. Any IOException or RuntimeException becomes onFailed with status -1, and
 * otherwise the response body goes to onSuccess. The timeout variant of doGet returns its Future
 * as a tag, and an interrupt caused by cancelling it suppresses the callback. The four-argument
 * doPost can instead run the request on the caller's own thread.
 */
package com.didi.hawaii.utils;

import com.didi.hawaii.net.NetUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET and POST off the calling thread; the callback runs on the worker thread.
 */
public final class AsyncNetUtils {
    /**
     * Threads are created as needed and reused while idle, so concurrent requests do not wait for
     * one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** Connect timeout value meaning "use the default". */
    public static final int NO_NEED_SET_CONNECTIME = -1;

    private AsyncNetUtils() {
    }

    public interface Callback {
        void onSuccess(byte[] body);

        void onFailed(int statusCode, Exception exception);
    }

    public static void doGet(final String url, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                NetUtil.NetResponse response;
                try {
                    response = NetUtil.doGet(url);
                } catch (IOException | RuntimeException e) {
                    // -1 stands for every failure, since no HTTP status is available from an
                    // exception.
                    callback.onFailed(-1, e);
                    return;
                }
                // Anything that returns without an exception counts as success, and the body is
                // passed on as received.
                callback.onSuccess(response.bytResponse);
            }
        });
    }

    /**
     * GET with a connect timeout in milliseconds (NO_NEED_SET_CONNECTIME for the default). The
     * returned tag is the pending request; cancelling it drops the callback.
     */
    public static Object doGet(final String url, final Callback callback, final int connectTimeoutMs) {
        // submit returns a Future; cancelling it with interruption sets the worker's interrupt
        // flag, which the checks below use to skip the callback.
        return EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                NetUtil.NetResponse response;
                try {
                    // Passing -1 selects NetUtil's overload without a timeout; any other value is
                    // passed on as the connect timeout.
                    response = connectTimeoutMs == NO_NEED_SET_CONNECTIME
                            ? NetUtil.doGet(url) : NetUtil.doGet(url, connectTimeoutMs);
                } catch (IOException | RuntimeException e) {
                    if (!Thread.currentThread().isInterrupted()) {
                        callback.onFailed(-1, e);
                    }
                    return;
                }
                if (!Thread.currentThread().isInterrupted()) {
                    callback.onSuccess(response.bytResponse);
                }
            }
        });
    }

    public static void doPost(final String url, final byte[] body, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                NetUtil.NetResponse response;
                try {
                    response = NetUtil.doPost(url, body);
                } catch (IOException | RuntimeException e) {
                    callback.onFailed(-1, e);
                    return;
                }
                callback.onSuccess(response.bytResponse);
            }
        });
    }

    /** POST; with onCallingThread the request runs on the caller's thread (already off the main thread). */
    public static void doPost(final String url, final byte[] body, final Callback callback, boolean onCallingThread) {
        // false falls back to the pooled three-argument doPost, so the callback then runs on a
        // pool thread.
        if (!onCallingThread) {
            doPost(url, body, callback);
            return;
        }
        // From here on the request blocks the caller, and the callback runs on the caller's thread
        // before this method returns.
        NetUtil.NetResponse response;
        try {
            response = NetUtil.doPost(url, body);
        } catch (IOException | RuntimeException e) {
            callback.onFailed(-1, e);
            return;
        }
        callback.onSuccess(response.bytResponse);
    }
}
