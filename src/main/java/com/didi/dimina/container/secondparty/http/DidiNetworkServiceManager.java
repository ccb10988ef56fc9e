/*
 * Builds one OkHttp client on first use and returns that same instance to every caller; connect,
 * read and write each time out after 15 seconds.
 */
package com.didi.dimina.container.secondparty.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client the container's network services share.
 */
public final class DidiNetworkServiceManager {

    private static volatile OkHttpClient sClient;

    private DidiNetworkServiceManager() {
    }

    public static OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            synchronized (DidiNetworkServiceManager.class) {
                // The second check under the lock keeps two racing first callers from building two
                // clients, and the volatile field makes the finished client visible to other
                // threads.
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sClient;
    }
}
