package com.didi.webx.entity;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds an optional XposModel to the inherited parameters.
 */
@Keep
public final class TemporaryModel extends BaseParams {
    @Nullable
    private XposModel xposModel;

    @Nullable
    public final XposModel getXposModel() {
        return this.xposModel;
    }

    public final void setXposModel(@Nullable XposModel xposModel) {
        this.xposModel = xposModel;
    }

    /**
     * Puts xposModel first and then embeds the inherited BaseParams text in full.
     */
    @NotNull
    public String toString() {
        return "TemporaryModel(xposModel=" + this.xposModel + ", " + super.toString() + ')';
    }
}
