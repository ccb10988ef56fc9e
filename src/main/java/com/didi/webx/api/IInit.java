/*
 * Defines how the library is initialised. init takes the application, an Xenv, lists of prohibited
 * schemes and auto-open pages, and delivers an InitResult through the callback. setCommonParams
 * supplies the ICommonParams source.
 */
package com.didi.webx.api;

import android.app.Application;

import androidx.annotation.Keep;

import com.didi.webx.entity.InitResult;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IInit {

    void init(
            @NotNull Application application,
            @NotNull Xenv xenv,
            @NotNull List<String> prohibitScheme,
            @NotNull List<String> autoOpenPage,
            @NotNull Function1<? super InitResult, Unit> callback
    );

    /**
     * 设置公参实体对象
     */
    void setCommonParams(@NotNull ICommonParams params);
}
