/*
 * Sends a form-encoded POST with a raw byte body through a shared HTTP RPC client and returns the
 * status code and body text. initRpcClient must run first to set rpcClient. Each postForm call
 * derives its own client from it with timeoutMs as connect and read timeout, a URL interceptor and
 * certificate setup. Any failure comes back as an IOException.
 */
package com.didi.loc.business.net;

import android.content.Context;

import com.didi.map.certificateencryption.CertificateEncryptionUtils;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;

public class NetUtils {

    public static HttpRpcClient rpcClient;

    /**
     * Read on each postForm call, so a change affects only later requests.
     */
    public static int timeoutMs = 10000;

    public static void initRpcClient(Context context) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        rpcClient = (HttpRpcClient) factory.getRpcClient("http");
    }

    public static HttpResponse postForm(String url, byte[] param) throws IOException {
        try {
            // 构造表单Entity
            HttpBody entity = HttpBody.newInstance(MimeType.parse("application/x-www-form-urlencoded"), param);

            // The body is not compressed here, so the gzip Content-Encoding header describes param
            // exactly as the caller passed it.
            HttpRpcRequest request = new HttpRpcRequest.Builder()
                    .setUrl(url)
                    .setMethod(HttpMethod.POST, entity)
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Encode-Version", "1.0")
                    .build();

            // 构建RPC客户端
            HttpRpcClient.Builder builder = rpcClient.newBuilder();
            builder
                    .setConnectTimeout(timeoutMs)
                    .setReadTimeout(timeoutMs)
                    .addInterceptor(new UrlRpcInterceptorV2());

            // 执行RPC请求
            HttpRpcResponse response = CertificateEncryptionUtils.configureCertificate(builder).build().newRpc(request).execute();

            // 获取响应内容
            HttpResponse responseData = new HttpResponse();
            responseData.statusCode = response.getStatus();
            HttpEntity backEntity = response.getEntity();
            try {
                responseData.content = new StringDeserializer().deserialize(backEntity.getContent());
            } finally {
                // Closing in finally releases the entity even when deserialization throws.
                backEntity.close();
            }

            return responseData;
        } catch (Throwable throwable) {
            // Catching Throwable also wraps the NullPointerException raised when initRpcClient was
            // never called and rpcClient is null.
            throw new IOException(throwable);
        }
    }

    public static class HttpResponse {
        public int statusCode = 0;
        public String content = null;
    }
}
