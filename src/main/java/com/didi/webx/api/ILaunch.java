/*
 * Launch operations: converting a URL with optional preloading and a callback that receives a
 * ConvertResult, and loading H5 resources ahead of time for a trace id. DefaultImpls gives Java
 * callers static entry points that apply default argument values before calling the real interface
 * methods.
 */
package com.didi.webx.api;

import androidx.annotation.Keep;

import com.didi.webx.entity.ConvertResult;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface ILaunch {

    /**
     * @param needPreload 是否需要预加载页面。默认为true
     */
    void convertUrl(
            @NotNull String url,
            boolean needPreload,
            @NotNull Function1<? super ConvertResult, Unit> convertCallBack
    );


    /**
     * 提前加载某些h5资源
     */
    void loadH5Res(@NotNull String traceId, @Nullable Map<String, Object> paramMap);


    /**
     * Static bridges that mirror Kotlin default arguments. Bit 2 of flag marks the second
     * parameter as omitted, so its default replaces whatever value was passed.
     */
    final class DefaultImpls {
        public static void convertUrlDefault(
                ILaunch launch, String url, boolean needPreload, Function1 convertCallBack, int flag, Object unused
        ) {
            // A non-null last argument means a super call with defaults was requested, which these
            // bridges reject by throwing.
            if (unused != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: convertUrl");
            } else {
                // Example: with flag 2 and needPreload false, the call goes ahead with needPreload
                // true. With flag 0, false is passed through unchanged.
                if ((flag & 2) != 0) {
                    needPreload = true;
                }

                launch.convertUrl(url, needPreload, convertCallBack);
            }
        }

        public static void loadH5ResDefault(
                ILaunch launch, String traceId, Map paramMap, int flag, Object unused
        ) {
            if (unused != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadH5Res");
            } else {
                // Here the default for the omitted paramMap is null. Example: with flag 2, a
                // passed map is discarded and null reaches loadH5Res.
                if ((flag & 2) != 0) {
                    paramMap = null;
                }

                launch.loadH5Res(traceId, paramMap);
            }
        }
    }
}
