/*
 * Sends HTTP requests for the POI library through one of two stacks, an OkHttp client or the older
 * HttpRpcClient, chosen on each call by the network SDK version switch. init creates only the
 * client that matches the switch at that moment. A GET on the other path then returns silently,
 * and a POST on it fails with IOException. Each send derives a fresh client from the shared base
 * with timeouts, a URL interceptor and certificate setup, and adds gzip and Encode-Version
 * headers. GETs are fire-and-forget with results only logged. POSTs block and return the whole
 * response body as bytes.
 */
package com.sdk.poibase.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.map.certificateencryption.CertificateEncryptionUtils;
import com.didi.map.nettransformation.UrlOkInterceptor;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.sdk.log.Logger;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.io.ByteArrayDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.sdk.poibase.PoiBaseLibApolloUtil;

import didinet.RootCAPinningManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class NetUtils {

    /**
     * Set by init. isInitialized also requires the client for the current switch state to be
     * non-null.
     */
    public static boolean initialized;
    public static HttpRpcClient rpcClient;
    public static OkHttpClient okHttpClient;
    /**
     * Shared connect and read timeout in milliseconds, so 10000 is ten seconds. It is used by both
     * GET paths and by postData.
     */
    public static int timeoutMillis = 10000;

    /**
     * When the switch is on but okHttpClient is null, returns without sending or throwing.
     */
    public static void sendGetAsync(String url) throws IOException {
        if (PoiBaseLibApolloUtil.isNetworkSdkVersionSwitchOn()) {
            // 升级后的okhttp3客户端
            if (okHttpClient == null) {
                return;
            }
            try {
                final String urlString = url;
                final okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(url)
                        .addHeader("Content-Encoding", "gzip")
                        .addHeader("Encode-Version", "1.0")
                        .build();
                // newBuilder shares the base client's connection pool and dispatcher while
                // layering per-call timeouts, the URL interceptor and the pinned or system TLS
                // setup. The base client itself is left unchanged.
                final okhttp3.OkHttpClient.Builder builder = okHttpClient.newBuilder()
                        .connectTimeout((long) timeoutMillis, TimeUnit.MILLISECONDS)
                        .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                        .addInterceptor(new UrlOkInterceptor())
                        .sslSocketFactory(getSslSocketFactory(), getTrustManager());
                okhttp3.OkHttpClient client = builder.build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
                        Logger.d("NetUtils", "fail url:" + urlString + " " + request + " " + e.getMessage());
                    }

                    @Override
                    public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
                        Logger.d("NetUtils", "success url:" + urlString + " " + response);
                        // Closing the response releases its connection; the body is never read.
                        response.close();
                    }
                });
            } catch (Throwable e) {
                // Failures while building or enqueueing, including those from the TLS helpers,
                // reach the caller as IOException with the original as cause. Network failures
                // after enqueueing are only logged in onFailure.
                throw new IOException(e);
            }

        } else {
            // 旧的rpc版本
            sendGetAsyncRpc(url);
        }
    }

    /**
     * Same GET on the HttpRpcClient stack; returns silently when rpcClient is null.
     */
    public static void sendGetAsyncRpc(String url) throws IOException {
        try {
            if (rpcClient == null) {
                return;
            }
            final String urlString = url;
            final HttpRpcRequest request = new HttpRpcRequest.Builder()
                    .setUrl(url)
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Encode-Version", "1.0")
                    .build();
            HttpRpcClient.Builder builder = rpcClient.newBuilder();
            builder.setConnectTimeout(timeoutMillis)
                    .setReadTimeout(timeoutMillis)
                    .addInterceptor(new UrlRpcInterceptorV2());
            // configureCertificate supplies the TLS setup here, where the OkHttp path uses
            // getSslSocketFactory and getTrustManager.
            HttpRpcClient newRpcClient = CertificateEncryptionUtils.configureCertificate(builder).build();
            newRpcClient.newRpc(request).enqueue(new HttpRpc.Callback() {
                @Override
                public void onFailure(HttpRpcRequest request, IOException e) {
                    Logger.d("NetUtils", "fail url:" + urlString + " " + request + " " + e.getMessage());
                }

                @Override
                public void onSuccess(HttpRpcResponse response) {
                    Logger.d("NetUtils", "success url:" + urlString + " " + response);
                }
            });
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

    /**
     * Uses timeoutMillis for both the connect and the read timeout.
     */
    public static byte[] postData(String url, byte[] data) throws IOException {
        return postBytes(url, data, timeoutMillis, timeoutMillis);
    }

    /**
     * Blocks the calling thread until the whole body is read, so it cannot run on the Android main
     * thread.
     */
    public static byte[] postBytes(String url, byte[] data, int connectTimeout, int readTimeout) throws IOException {
        if (PoiBaseLibApolloUtil.isNetworkSdkVersionSwitchOn()) {
            // 升级后的okhttp3客户端
            byte[] bytes;
            try {
                final MediaType contentType = MediaType.get("application/x-www-form-urlencoded");
                // The body is the caller's bytes as given, labelled
                // application/x-www-form-urlencoded; no encoding or compression happens here.
                RequestBody postBody = RequestBody.create(contentType, data);
                final okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(url)
                        .method("POST", postBody)
                        .addHeader("Content-Encoding", "gzip")
                        .addHeader("Encode-Version", "1.0")
                        .build();
                final okhttp3.OkHttpClient.Builder builder = okHttpClient.newBuilder()
                        .connectTimeout((long) connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                        .addInterceptor(new UrlOkInterceptor())
                        .sslSocketFactory(getSslSocketFactory(), getTrustManager());
                okhttp3.OkHttpClient client = builder.build();
                // The status code is not checked, so the body of an error response is returned
                // like any other.
                okhttp3.Response response = client.newCall(request).execute();
                try {
                    // The whole stream is buffered into one array. The finally block closes the
                    // response even if reading fails.
                    bytes = (new ByteArrayDeserializer()).deserialize(response.body().byteStream());
                } finally {
                    response.close();
                }
            } catch (Throwable e) {
                throw new IOException(e);
            }
            return bytes;
        } else {
            // 旧的rpc版本
            return postBytesRpc(url, data, connectTimeout, readTimeout);
        }
    }

    /**
     * Blocking POST on the HttpRpcClient stack, with the same headers, content type and timeout
     * handling as the OkHttp path. Any failure, including a null rpcClient, is rethrown as
     * IOException.
     */
    public static byte[] postBytesRpc(String url, byte[] data, int connectTimeout, int readTimeout) throws IOException {
        byte[] bytes;
        try {
            final MimeType CONTENT_TYPE = MimeType.parse("application/x-www-form-urlencoded");
            HttpBody body = HttpBody.newInstance(CONTENT_TYPE, data);

            final HttpRpcRequest request = new HttpRpcRequest.Builder()
                    .setUrl(url)
                    .setMethod(HttpMethod.POST, body)
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Encode-Version", "1.0")
                    .build();

            HttpRpcClient.Builder builder = rpcClient.newBuilder();
            builder.setConnectTimeout(connectTimeout)
                    .setReadTimeout(readTimeout)
                    .addInterceptor(new UrlRpcInterceptorV2());
            HttpRpcClient client = CertificateEncryptionUtils.configureCertificate(builder).build();
            HttpRpcResponse response = client.newRpc(request).execute();
            HttpEntity entity = response.getEntity();
            try {
                bytes = (new ByteArrayDeserializer()).deserialize(entity.getContent());
            } finally {
                // Closing the entity in finally releases the response whether or not reading
                // succeeded.
                entity.close();
            }
        } catch (Throwable e) {
            throw new IOException(e);
        }
        return bytes;
    }

    /**
     * Returns the pinned root-CA factory unless the remote toggle
     * disable_certificate_encryption_toggle is allowed, in which case the system default applies.
     * getTrustManager reads the same toggle, and OkHttp pairs the two in sslSocketFactory.
     */
    public static SSLSocketFactory getSslSocketFactory() {
        if (!Apollo.getToggle("disable_certificate_encryption_toggle").allow()) {
            // 证书加密未关闭
            return RootCAPinningManager.getInstance().getPinnedSocketFactory();
        } else {
            return RootCAPinningManager.getInstance().getSystemSocketFactory();
        }
    }

    /**
     * Reads the toggle again on each call, choosing between the pinned and system trust managers
     * the same way as getSslSocketFactory.
     */
    public static X509TrustManager getTrustManager() {
        if (!Apollo.getToggle("disable_certificate_encryption_toggle").allow()) {
            // 证书加密未关闭
            return RootCAPinningManager.getInstance().getPinnedTrustManager();
        } else {
            return RootCAPinningManager.getInstance().getSystemTrustManager();
        }
    }

    /**
     * Creates one client, picked by the switch at call time. Calling again replaces that client
     * and leaves the other one as it was.
     */
    public static void init(Context context) {
        if (PoiBaseLibApolloUtil.isNetworkSdkVersionSwitchOn()) {
            // 开关打开时使用okhttp客户端
            okHttpClient = new OkHttpClient().newBuilder().build();
        } else {
            // 开关关闭时使用原始的rpcClient
            rpcClient = (HttpRpcClient) new RpcServiceFactory(context).getRpcClient("http");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        // Reads the switch again. After a flip it can report false even though init ran, because
        // the client for the new path may still be null.
        return PoiBaseLibApolloUtil.isNetworkSdkVersionSwitchOn() ? (initialized && okHttpClient != null) : (initialized && rpcClient != null);
    }

    /**
     * Inspects only the direct cause, by class name text, which fits the IOException wrapping done
     * by the send methods. Example: an IOException wrapping a SocketTimeoutException returns true,
     * while a bare ConnectException with no cause returns false. Because toString includes the
     * message, a cause whose message contains one of these names also counts.
     */
    public static boolean isNetworkError(Throwable ex) {
        if (ex != null) {
            Throwable cause = ex.getCause();
            if (cause != null) {
                String causeStr = cause.toString();
                if (!TextUtils.isEmpty(causeStr)) {
                    if (causeStr.contains("ConnectException")) {
                        return true;
                    }
                    if (causeStr.contains("SocketTimeoutException")) {
                        return true;
                    }
                    if (causeStr.contains("UnknownHostException")) {
                        return true;
                    }
                    if (causeStr.contains("SSLException")) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }
}
