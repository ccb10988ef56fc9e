/*
 * Runs HTTP GET requests through a shared RPC client and returns the raw status code and response
 * stream. initRpcClient must run first: it stores the client from which every fetchUrl call
 * derives a per-request client with the same timeouts, a URL interceptor and certificate
 * configuration.
 */
package com.didi.flp.utils;

import android.content.Context;

import com.didi.map.certificateencryption.CertificateEncryptionUtils;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络请求
 */
public class NetUtils {
    public static HttpRpcClient httpRpcClient;
    /**
     * Milliseconds, used as both the connect and the read timeout of each request built after it
     * changes.
     */
    public static int timeoutMs = 10000;

    public static class HttpResponse{
        public int statusCode = 0;
        public InputStream body = null;

        @Override
        public String toString() {
            // Prints the stream object itself, not its bytes.
            return "HttpResponse{" +
                    "httpRespCode=" + statusCode +
                    ", body='" + body + '\'' +
                    '}';
        }
    }

    /**
     * Any status code is returned as is; only failures throw.
     */
    public static HttpResponse fetchUrl(String url) throws IOException {
        try {
            HttpRpcRequest.Builder requestBuilder = new HttpRpcRequest.Builder()
                    .setUrl(url)
                    .setMethod(HttpMethod.GET, null)
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Encode-Version", "1.0");

            HttpRpcResponse resp = CertificateEncryptionUtils.configureCertificate(httpRpcClient.newBuilder()
                    .setConnectTimeout(timeoutMs)
                    .setReadTimeout(timeoutMs)
                    .addInterceptor(new UrlRpcInterceptorV2())
            ).build().newRpc(requestBuilder.build()).execute();

            NetUtils.HttpResponse httpResponse = new NetUtils.HttpResponse();
            httpResponse.statusCode = resp.getStatus();
            // The entity's stream is handed back unread, and nothing here closes it.
            httpResponse.body = resp.getEntity().getContent();
            return httpResponse;
        } catch (Throwable t) {
            // Every Throwable is rethrown as an IOException with the original as its cause,
            // including a NullPointerException when initRpcClient has not been called.
            throw new IOException(t);
        }
    }

    public static void initRpcClient(Context context){
        httpRpcClient = (HttpRpcClient) new RpcServiceFactory(context).getRpcClient("http");
    }


}
