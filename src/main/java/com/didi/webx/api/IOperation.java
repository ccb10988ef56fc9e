/*
 * Operation hooks for a position model. show takes a non-null XposModel. click accepts nullable
 * XposModel and ConvertModel and must return an OperationClickRequest. addUrlParams returns a new
 * URL string built from the given one.
 */
package com.didi.webx.api;

import androidx.annotation.Keep;

import com.didi.webx.core.operation.OperationClickRequest;
import com.didi.webx.entity.ConvertModel;
import com.didi.webx.entity.XposModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface IOperation {
    void show(@NotNull XposModel xposModel);

    @NotNull
    OperationClickRequest click(@Nullable XposModel xposModel, @Nullable ConvertModel convertModel);

    @NotNull
    String addUrlParams(@NotNull String url);
}
