/*
 * Describes a position element for JSON through Gson. The short serialized keys map to names, ids,
 * a product key and indices. Because the class has an implicit no-arg constructor, Gson keeps the
 * field initializers for keys missing from the JSON. Missing strings therefore stay empty, index
 * and componentId stay 0, and indexKey stays -1.
 */
package com.didi.webx.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class Xpos {

    @SerializedName("rn")
    @Nullable
    private String resName = "";
    @SerializedName("en")
    @Nullable
    private String elementName = "";
    @SerializedName("xp")
    @Nullable
    private String xspm = "";
    /**
     * A primitive int, so an absent "idx" reads as 0 and cannot be told apart from a real index of
     * 0.
     */
    @SerializedName("idx")
    private int index;
    @SerializedName("cid")
    private int componentId;
    @SerializedName("pk")
    @Nullable
    private String prodKey = "";
    /**
     * Defaults to -1 instead of 0, so a missing "idx_key" can be told apart from a present key of
     * 0.
     */
    @SerializedName("idx_key")
    private int indexKey = -1;

    public final int getComponentId() {
        return componentId;
    }

    @Nullable
    public final String getElementName() {
        return elementName;
    }

    public final int getIndex() {
        return index;
    }

    public final int getIndexKey() {
        return indexKey;
    }

    @Nullable
    public final String getProdKey() {
        return prodKey;
    }

    @Nullable
    public final String getResName() {
        return resName;
    }

    @Nullable
    public final String getXspm() {
        return xspm;
    }

    public final void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public final void setElementName(@Nullable String elementName) {
        this.elementName = elementName;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setIndexKey(int indexKey) {
        this.indexKey = indexKey;
    }

    public final void setProdKey(@Nullable String prodKey) {
        this.prodKey = prodKey;
    }

    public final void setResName(@Nullable String resName) {
        this.resName = resName;
    }

    public final void setXspm(@Nullable String xspm) {
        this.xspm = xspm;
    }

    @NotNull
    public String toString() {
        return "Xpos(resName=" + resName + ", elementName=" + elementName + ", xspm=" + xspm + ", index=" + index + ", componentId=" + componentId + ", prodKey=" + prodKey + "), indexKey=" + indexKey;
    }
}
