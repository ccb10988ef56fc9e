/*
 * Runs blocking HTTP requests on the calling thread through one shared OkHttp client with
 * 10-second connect and read timeouts. doGet and doPost build a request and pass it to execute,
 * which runs it and copies the status code and the whole body into a NetResponse. The doGet that
 * takes a timeout derives a client that differs only in its connect timeout.
 */
package com.didi.hawaii.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking HTTP for map data: GET and POST of byte bodies. A non-2xx answer is an IOException.
 */
public final class NetUtil {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private NetUtil() {
    }

    /** Body of a response. */
    public static class NetResponse {
        public byte[] bytResponse;
        public int statusCode;
    }

    public static NetResponse doGet(String url) throws IOException {
        return execute(new Request.Builder().url(url).get().build());
    }

    /** GET with its own connect timeout in milliseconds. */
    public static NetResponse doGet(String url, int connectTimeoutMs) throws IOException {
        // newBuilder shares the shared client's connection pool and dispatcher. For example, 3000
        // gives a 3-second connect timeout while the read timeout stays at 10 seconds.
        OkHttpClient client = CLIENT.newBuilder().connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS).build();
        return execute(client, new Request.Builder().url(url).get().build());
    }

    public static NetResponse doPost(String url, byte[] body) throws IOException {
        // A null body is sent as an empty octet-stream body.
        return execute(new Request.Builder().url(url)
                .post(RequestBody.create(OCTET, body == null ? new byte[0] : body)).build());
    }

    private static NetResponse execute(Request request) throws IOException {
        return execute(CLIENT, request);
    }

    private static NetResponse execute(OkHttpClient client, Request request) throws IOException {
        // try-with-resources closes the response even when the status check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            NetResponse netResponse = new NetResponse();
            // isSuccessful passed, so statusCode is always in the 200 to 299 range.
            netResponse.statusCode = response.code();
            ResponseBody body = response.body();
            // A missing body gives an empty array, so bytResponse is never null on a returned
            // response.
            netResponse.bytResponse = body == null ? new byte[0] : body.bytes();
            return netResponse;
        }
    }
}
