/*
 * Pairs an optional Xpos with an optional extra string. It is the unit passed to IOperation.show
 * and click and stored in TemporaryModel.
 */
package com.didi.webx.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class XposModel {

    /**
     * Maps to the JSON key "xpos" and stays null when that key is absent.
     */
    @Nullable
    @SerializedName("xpos")
    private Xpos xpos;
    /**
     * Read from the JSON key "data". Because the field is a String, the payload is expected as
     * text rather than a nested object.
     */
    @Nullable
    @SerializedName("data")
    private String extra;

    @Nullable
    public final String getExtra() {
        return this.extra;
    }

    @Nullable
    public final Xpos getXpos() {
        return this.xpos;
    }

    public final void setExtra(@Nullable String value) {
        this.extra = value;
    }

    public final void setXpos(@Nullable Xpos xpos) {
        this.xpos = xpos;
    }

    @NotNull
    public String toString() {
        return "XposModel(xpos=" + xpos + ", extra=" + this.extra + ')';
    }
}
