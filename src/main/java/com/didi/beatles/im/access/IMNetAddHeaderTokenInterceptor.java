/*
 * Intercepts HTTP RPC requests: when the url contains one of three gift resource path fragments,
 * it replaces any "token" header with the token from IMCommonContextInfoHelper before proceeding,
 * and it passes every other request on unchanged. A toggle read through IMCommonApolloUtils can
 * switch the rewrite off, and it is checked again whenever Apollo reports a toggle change. The
 * OkHttp-level interceptor is given as IMNetAddHeaderTokenInterceptorRabbit.
 */
package com.didi.beatles.im.access;

import com.didi.beatles.im.IMCommonApolloUtils;
import com.didi.beatles.im.IMCommonContextInfoHelper;
import com.didi.beatles.im.utils.IMLog;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ServiceProvider(RpcInterceptor.class)
public final class IMNetAddHeaderTokenInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    @NotNull
    public Class<? extends Interceptor> okInterceptor() {
        // OkHttp-level interception goes to this class rather than to intercept below.
        return IMNetAddHeaderTokenInterceptorRabbit.class;
    }

    /**
     * Fragments are matched as case-sensitive substrings anywhere in the full url.
     */
    private List<String> needUrlList;
    /**
     * Registered with Apollo in the constructor, so each toggle change runs updateApollo again.
     */
    private final OnToggleStateChangeListener stateChangeListener = new OnToggleStateChangeListener() {
        @Override
        public final void onStateChanged() {
            updateApollo();
        }
    };
    /**
     * Starts true, and updateApollo only ever sets it false, so once disabled it stays off for
     * this instance.
     */
    private boolean enable = true;

    public IMNetAddHeaderTokenInterceptor() {
        updateApollo();
        Apollo.addToggleStateChangeListener(stateChangeListener);
        needUrlList = CollectionsKt.listOf("/gift/obtain_token/resource/im_voice_ns/",
                "/gift/static/imvoice/",
                "/gift/static/imimage/");
    }

    private void updateApollo() {
        if (IMCommonApolloUtils.disableHeaderToken()) {
            enable = false;
        }
    }

    @Nullable
    @Override
    public HttpRpcResponse intercept(@Nullable RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        // When disabled, the request skips all matching and goes on unchanged at the end.
        if (enable) {
            HttpRpcRequest t_request = chain != null ? chain.getRequest() : null;
            String url = t_request != null ? t_request.getUrl() : null;
            // A missing or empty url skips matching, and a null chain yields a null response.
            if (url == null || url.length() == 0) {
                return chain != null ? chain.proceed(chain.getRequest()) : null;
            }

            if (needUrlList != null) {
                for (String need : needUrlList) {
                    // The first matching fragment wins, e.g. a url ending
                    // "/gift/static/imimage/a.jpg" matches the third entry.
                    if (StringsKt.contains(url, need, false)) {
                        IMLog.d("IMNetAddHeaderTokenInterceptor url=" + url);
                        HttpRpcRequest currentRequest = chain != null ? chain.getRequest() : null;
                        HttpRpcRequest.Builder builder = currentRequest != null ? currentRequest.newBuilder() : null;
                        if (builder != null) {
                            // Removing before adding leaves a single token header instead of a
                            // duplicate.
                            builder.removeHeaders("token");
                        }
                        if (builder != null) {
                            builder.addHeader("token", IMCommonContextInfoHelper.getToken());
                        }
                        HttpRpcRequest newRequest = builder != null ? builder.build() : null;
                        return chain != null ? chain.proceed(newRequest) : null;
                    }
                }
            }
        }

        return chain != null ? chain.proceed(chain.getRequest()) : null;
    }
}
