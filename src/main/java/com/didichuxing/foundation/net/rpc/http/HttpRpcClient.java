/*
 * Runs HTTP calls through a chain of interceptors that ends in an OkHttp call. newRpc wraps a
 * request in a RealHttpRpc. Its execute runs the chain on the calling thread, and enqueue runs it
 * on a shared thread pool and reports to a callback. The last Chain step hands the request to
 * send, which converts it to an OkHttp request, executes it, and copies status, headers and body
 * into an HttpRpcResponse. A canceled flag and the OkHttp Call kept in a one-element holder let
 * cancel stop a call before, during or after the network step.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP client on OkHttp. Each call runs the client's interceptors in order, the last one handing
 * the request to OkHttp. Response bodies are read fully before the chain returns.
 */
public class HttpRpcClient implements RpcClient<HttpRpcRequest, HttpRpcResponse> {

    /**
     * One cached thread pool, shared by every client, runs enqueued calls. It creates threads as
     * needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final OkHttpClient mOkHttpClient;
    private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> mInterceptors;

    HttpRpcClient(Builder builder) {
        mOkHttpClient = builder.mOkBuilder.build();
        // Copying into an unmodifiable list means later changes to the Builder cannot alter this
        // client's chain.
        mInterceptors = Collections.unmodifiableList(
                new ArrayList<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>>(builder.mInterceptors));
    }

    public HttpRpcClient() {
        this(new Builder());
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> getInterceptors() {
        return mInterceptors;
    }

    @Override
    public HttpRpc newRpc(HttpRpcRequest request) {
        return new RealHttpRpc(request);
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * holder receives the OkHttp Call before the call runs, so cancel can reach it. The canceled
     * flag is checked around this method by the chain, not inside it.
     */
    private HttpRpcResponse send(HttpRpcRequest request, Call[] holder) throws IOException {
        Request.Builder rb = new Request.Builder().url(request.getUrl());
        for (HttpHeader h : request.getHeaders()) {
            // A header with a null value is sent with an empty value.
            rb.addHeader(h.getName(), h.getValue() == null ? "" : h.getValue());
        }
        HttpMethod method = request.getMethod();
        RequestBody body = null;
        HttpEntity entity = request.getEntity();
        if (entity != null) {
            MimeType type = entity.getContentType();
            body = RequestBody.create(type == null ? null : MediaType.parse(type.toString()),
                    Streams.readFully(entity.getContent()));
        } else if (method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH) {
            // OkHttp rejects POST, PUT and PATCH without a body, so these get an empty one when
            // the request has no entity.
            body = RequestBody.create(null, new byte[0]);
        }
        rb.method(method.name(), body);
        Call call = mOkHttpClient.newCall(rb.build());
        // The call is stored under the holder's lock, the same lock cancel takes, so cancel sees
        // either no call or this one.
        synchronized (holder) {
            holder[0] = call;
        }
        Response response = call.execute();
        try {
            HttpRpcResponse.Builder out = new HttpRpcResponse.Builder()
                    .setRequest(request)
                    .setStatus(response.code())
                    .setReason(response.message());
            for (int i = 0; i < response.headers().size(); i++) {
                out.addHeader(response.headers().name(i), response.headers().value(i));
            }
            ResponseBody rbody = response.body();
            if (rbody != null) {
                MediaType mt = rbody.contentType();
                // The whole body is read into memory here, so the response stays usable after the
                // connection is released.
                out.setEntity(HttpBody.newInstance(mt == null ? null : MimeType.parse(mt.toString()),
                        rbody.bytes()));
            }
            return out.build();
        } finally {
            // Closing in finally releases the connection even when building the response throws.
            response.close();
        }
    }

    private final class RealHttpRpc implements HttpRpc {

        private final HttpRpcRequest mRequest;
        /**
         * One-element holder for the current OkHttp Call. It is also the lock shared by send and
         * cancel.
         */
        private final Call[] mCall = new Call[1];
        /**
         * Volatile, so a cancel from another thread is seen by the chain's checks.
         */
        private volatile boolean mCanceled;

        RealHttpRpc(HttpRpcRequest request) {
            mRequest = request;
        }

        @Override
        public HttpRpcRequest getRequest() {
            return mRequest;
        }

        @Override
        public HttpRpcResponse execute() throws IOException {
            // Starts at interceptor 0. With interceptors A and B, A gets Chain(1), whose proceed
            // calls B with Chain(2), whose proceed calls send.
            return new Chain(0, mRequest).proceed(mRequest);
        }

        @Override
        public Rpc<HttpRpcRequest, HttpRpcResponse> enqueue(
                final Rpc.Callback<HttpRpcRequest, HttpRpcResponse> callback) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRpcResponse response;
                    try {
                        response = execute();
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.onFailure(mRequest, e);
                        }
                        return;
                    } catch (RuntimeException e) {
                        if (callback != null) {
                            callback.onFailure(mRequest, new IOException(e));
                        }
                        return;
                    }
                    if (callback != null) {
                        // onSuccess runs on the pool thread, not on the caller's thread.
                        callback.onSuccess(response);
                    }
                }
            });
            return this;
        }

        @Override
        public void cancel() {
            Call call;
            synchronized (mCall) {
                // The flag is set under the lock. If no call is stored yet, the chain's own checks
                // stop the request instead.
                mCanceled = true;
                call = mCall[0];
            }
            if (call != null) {
                call.cancel();
            }
        }

        private final class Chain implements RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> {

            /**
             * Position of the next interceptor to run. A value equal to the list size means the
             * network step comes next.
             */
            private final int mIndex;
            private final HttpRpcRequest mChainRequest;

            Chain(int index, HttpRpcRequest request) {
                mIndex = index;
                mChainRequest = request;
            }

            @Override
            public HttpRpcRequest getRequest() {
                return mChainRequest;
            }

            @Override
            public HttpRpcResponse proceed(HttpRpcRequest request) throws IOException {
                // Checked before each interceptor and before send, so a canceled call does no
                // further work.
                if (mCanceled) {
                    throw new IOException("Canceled");
                }
                if (mIndex < mInterceptors.size()) {
                    // The interceptor may pass a changed request to its chain's proceed, and that
                    // request is what the later steps see.
                    return mInterceptors.get(mIndex).intercept(new Chain(mIndex + 1, request));
                }
                HttpRpcResponse response = send(request, mCall);
                // This second check covers a cancel that arrived while no Call was stored, so the
                // request ran to the end. Its response is dropped.
                if (mCanceled) {
                    throw new IOException("Canceled");
                }
                return response;
            }
        }
    }

    public static class Builder implements RpcClient.Builder<HttpRpcRequest, HttpRpcResponse> {

        private final OkHttpClient.Builder mOkBuilder;
        private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> mInterceptors =
                new ArrayList<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>>();

        public Builder() {
            mOkBuilder = new OkHttpClient.Builder();
        }

        Builder(HttpRpcClient client) {
            // Starts from the client's OkHttp settings and interceptors, so a rebuilt client keeps
            // them unless they are changed.
            mOkBuilder = client.mOkHttpClient.newBuilder();
            mInterceptors.addAll(client.mInterceptors);
        }

        /** The OkHttp builder underneath, for transport settings such as TLS. */
        public OkHttpClient.Builder getOkHttpBuilder() {
            return mOkBuilder;
        }

        @Override
        public Builder setConnectTimeout(long millis) {
            mOkBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        @Override
        public Builder setReadTimeout(long millis) {
            mOkBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        @Override
        public Builder setWriteTimeout(long millis) {
            mOkBuilder.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        @Override
        public Builder addInterceptor(RpcInterceptor<HttpRpcRequest, HttpRpcResponse> interceptor) {
            // Null interceptors are ignored.
            if (interceptor != null) {
                mInterceptors.add(interceptor);
            }
            return this;
        }

        @Override
        public HttpRpcClient build() {
            return new HttpRpcClient(this);
        }
    }
}
