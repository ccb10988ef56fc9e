/*
 * Sends blocking HTTP GET or POST requests through a shared RPC client and returns the raw
 * response body as bytes. init must run first to create the shared client. Each request then
 * derives a fresh client from it with certificate configuration applied. When a response arrives
 * within ten seconds of sending, the server's Date header and the local receive time are stored in
 * HttpDateParser for later use.
 */
package com.didi.hawaii.net;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.net.http.HttpDateParser;
import com.didi.map.certificateencryption.CertificateEncryptionUtils;
import com.didichuxing.foundation.io.ByteArrayDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.Map;

@Keep
public final class SyncTripCommonNetUtils {
    /**
     * Shared base client created by init; doSyncHttpTask calls newBuilder on it, so init is a
     * precondition for every request method.
     */
    private static HttpRpcClient sClient;
    private static boolean isInited = false;

    private SyncTripCommonNetUtils() {

    }

    public static void init(Context ctx) {
        RpcServiceFactory factory = new RpcServiceFactory(ctx);
        sClient = (HttpRpcClient) factory.getRpcClient("http");
        isInited = true;
    }

    /**
     * True only after init ran and the factory actually returned an http client.
     */
    public static boolean isIsInited() {
        return isInited && sClient != null;
    }

    /**
     * Http同步Get请求
     *
     * @param url 请求url地址
     * @return 请求结果
     */
    public static byte[] doGet(final String url) throws Exception {
        // A null body is what makes doSyncHttpTask choose GET.
        return doSyncHttpTask(url, null, null);
    }

    /**
     * Http同步Post请求
     *
     * @param url 请求url地址
     * @return 请求结果
     */
    public static byte[] doPost(String url, byte[] requestBodyBytes) throws Exception {
        // Passing a null body here still produces a GET, since the method is chosen only by body
        // nullness.
        return doSyncHttpTask(url, requestBodyBytes, null);
    }

    /**
     * @param url             请求url地址
     * @param requestBody     请求body
     * @param requestPostHead post请求头 一般用来设置post请求的Content-Type
     * @return 请求结果
     * @throws Exception 错误
     */
    public static byte[] doPost(final String url, final byte[] requestBody, final Map<String,
            String> requestPostHead) throws Exception {
        return doSyncHttpTask(url, requestBody, requestPostHead);
    }

    /**
     * 统一的HTTP请求，Get和Post都兼容
     *
     * @param url             请求url地址
     * @param requestBody     请求body
     * @param requestPostHead post请求头 一般用来设置post请求的Content-Type
     * @return 请求结果
     */
    private static byte[] doSyncHttpTask(final String url, final byte[] requestBody, final
    Map<String,
            String> requestPostHead) throws Exception {
        HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder();
        // An empty but non-null array still yields a POST with an octet-stream body.
        if (requestBody != null) {
            // Post Method
            builder.setUrl(url)
                    .setMethod(HttpMethod.POST, HttpBody.newInstance(MimeType.APPLICATION_OCTET_STREAM, requestBody));
        } else {
            // Get Method
            builder.setUrl(url)
                    .setMethod(HttpMethod.GET, null);
        }
        // Headers are applied for GET as well as POST; a null map adds none.
        if (requestPostHead != null) {
            // 添加POST请求头
            for (String key : requestPostHead.keySet()) {
                builder.addHeader(key, requestPostHead.get(key));
            }
        }

        // TODO 这部分代码是否可以放到初始化init中
        HttpRpcClient.Builder clientBuilder = sClient.newBuilder();
        // The builder returned by configureCertificate is the one built, so its certificate setup
        // applies to this request.
        clientBuilder = CertificateEncryptionUtils.configureCertificate(clientBuilder);

        HttpRpcClient client = clientBuilder.build();
        // elapsedRealtime is monotonic, so the measured duration is unaffected by wall-clock
        // changes during the call.
        long reqSendTime = SystemClock.elapsedRealtime();
        HttpRpcResponse httpRsp = (HttpRpcResponse) client.newRpc(builder.build()).execute();

        HWLog.d("hw", "traceId = " + httpRsp.getHeader("didi-header-rid"));
        long reqRecvTime = SystemClock.elapsedRealtime();

        // Only quick round trips refresh the stored server date, keeping the Date header close to
        // the recorded receive time; a 12000 ms round trip, for example, leaves the previous
        // values untouched.
        if ((reqRecvTime - reqSendTime) < 10000) {
            HttpDateParser.setDate(httpRsp.getHeader("Date"));
            HttpDateParser.setReqLocTime(reqRecvTime);
        }

        // Reads the whole response entity into memory as the returned byte array.
        return new ByteArrayDeserializer()
                .deserialize(httpRsp.getEntity().getContent());
    }

}
