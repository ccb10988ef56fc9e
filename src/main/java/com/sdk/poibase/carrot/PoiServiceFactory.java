/*
 * Builds Retrofit service proxies on a new OkHttp client that has timeouts in seconds, a URL
 * interceptor, and a TLS socket factory and trust manager chosen by an Apollo toggle, with bodies
 * converted through Gson. create and createWithTimeout build a new client and a new Retrofit
 * instance on every call. buildHttpClient passes the built client through
 * Rabbit.getInstance().parseClient before it is used.
 */
package com.sdk.poibase.carrot;

import com.didi.map.nettransformation.UrlOkInterceptor;
import com.didichuxing.apollo.sdk.Apollo;
import com.didiglobal.rabbit.Rabbit;

import didinet.RootCAPinningManager;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 用于创建Retrofit服务
 */
public class PoiServiceFactory {
    /**
     * Default limits in seconds; create applies them to connect, read and write alike.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10;
    public static final int DEFAULT_READ_TIMEOUT = 10;
    public static final int DEFAULT_WRITE_TIMEOUT = 10;

    /**
     * 创建RPC Service
     *
     * @param serviceClz     RPC Service Class
     * @param timeoutSeconds 超时时间
     */
    public <T> T createWithTimeout(Class<T> serviceClz, int timeoutSeconds, String url) {
        // One value sets all three limits; for example 5 gives connect, read and write each five
        // seconds.
        return buildService(serviceClz,
                buildHttpClient(timeoutSeconds, timeoutSeconds, timeoutSeconds), url);
    }

    /**
     * 创建RPC Service
     *
     * @param serviceClz RPC Service Class
     */
    public <T> T create(Class<T> serviceClz, String url) {
        return buildService(serviceClz,
                buildHttpClient(DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, DEFAULT_WRITE_TIMEOUT), url);
    }

    /**
     * url becomes Retrofit's base URL, which Retrofit rejects unless it ends with a slash.
     */
    public final <T> T buildService(Class<T> serviceClz, final OkHttpClient client, String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClz);
    }

    public final OkHttpClient buildHttpClient(int connectTimeout, int readTimeout, int writeTimeout) {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .sslSocketFactory(getSslSocketFactory(), getTrustManager())
                .addInterceptor(new UrlOkInterceptor())
                .build();
        // The caller gets the client returned by Rabbit.getInstance().parseClient, not the one just built. The
        // interceptor and SSL settings are applied before this step.
        client = Rabbit.getInstance().parseClient(client);
        return client;
    }
    public final SSLSocketFactory getSslSocketFactory() {
        // When the toggle allows, pinning is turned off and the system socket factory is used;
        // otherwise the pinned factory is returned.
        if (!Apollo.getToggle("disable_certificate_encryption_toggle").allow()) {
            // pinning
            return RootCAPinningManager.getInstance().getPinnedSocketFactory();
        } else {
            return RootCAPinningManager.getInstance().getSystemSocketFactory();
        }
    }

    public final X509TrustManager getTrustManager() {
        // Reads the same toggle as getSslSocketFactory, so the trust manager matches the factory
        // it is paired with in buildHttpClient.
        if (!Apollo.getToggle("disable_certificate_encryption_toggle").allow()) {
            // pinning
            return RootCAPinningManager.getInstance().getPinnedTrustManager();
        } else {
            return RootCAPinningManager.getInstance().getSystemTrustManager();
        }
    }
}
