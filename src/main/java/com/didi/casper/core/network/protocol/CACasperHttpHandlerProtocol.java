package com.didi.casper.core.network.protocol;

import com.didi.casper.core.network.CARequest;
import com.didi.casper.core.network.CAResponse;

import kotlin.ReplaceWith;
import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 开放给业务的网络能力协议
 */
public interface CACasperHttpHandlerProtocol {

    /**
     * 请求网络数据
     * @param request 详细的请求参数
     */
    @Nullable
    Object handleRequest(@NotNull CARequest request, @NotNull Continuation<? super Result<CAResponse>> continuation);

    /**
     * 请求网络数据
     * @param url 请求地址
     */
    @kotlin.Deprecated(message = "这个方法已经废弃，不需要业务实现", replaceWith = @ReplaceWith(expression = "Result.success(CAResponse())", imports = "com.didi.casper.core.network.CAResponse"))
    @Nullable
    Object handleUrl(@NotNull String url, @NotNull Continuation<? super Result<CAResponse>> continuation);

    /**
     * 请求网络数据
     * @param request 详细的请求参数
     */
    @kotlin.Deprecated(message = "这个方法已经废弃，不需要业务实现", replaceWith = @ReplaceWith(expression = "Result.success(CAResponse())", imports = "com.didi.casper.core.network.CAResponse"))
    @Nullable
    Object handleRequestLegacy(@NotNull CARequest request, @NotNull Continuation<? super Result<CAResponse>> continuation);

    /**
     * 已废弃方法的默认实现，返回空的CAResponse
     */
    final class DefaultImpls {
        /**
         * Static body for the deprecated legacy request. It takes the receiving protocol as its
         * first argument, ignores the request, and answers with a new, empty CAResponse, as the
         * replaceWith expression describes.
         */
        @kotlin.Deprecated(message = "这个方法已经废弃，不需要业务实现", replaceWith = @ReplaceWith(expression = "Result.success(CAResponse())", imports = "com.didi.casper.core.network.CAResponse"))
        @Nullable
        public static Object handleRequestLegacy(CACasperHttpHandlerProtocol protocol, @NotNull CARequest request,
                @NotNull Continuation<? super Result<CAResponse>> continuation) {
            return Result.a(Result.b(new CAResponse()));
        }

        /**
         * Same fallback for the deprecated URL variant. The url argument is never read, and every
         * call answers with a new, empty CAResponse.
         */
        @kotlin.Deprecated(message = "这个方法已经废弃，不需要业务实现", replaceWith = @ReplaceWith(expression = "Result.success(CAResponse())", imports = "com.didi.casper.core.network.CAResponse"))
        @Nullable
        public static Object handleUrl(CACasperHttpHandlerProtocol protocol, @NotNull String url,
                @NotNull Continuation<? super Result<CAResponse>> continuation) {
            return Result.a(Result.b(new CAResponse()));
        }
    }
}
