/*
 * Pairs a general poi with an optional recommended poi for one address slot. The constructor
 * builds new RpcPoi objects from clones of each input's base and extend info. getmRecPoi prefers
 * the recommended poi and falls back to the general one.
 */
package com.sdk.od.model;

import androidx.annotation.Keep;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class ODMultiPoi {

    @Nullable
    private RpcPoi universalPoi;

    /**
     * 推荐Poi
     */
    @Nullable
    private RpcPoi recPoi;

    public ODMultiPoi(@Nullable RpcPoi universalPoi, @Nullable RpcPoi recPoi) {
        // Deep copies of the given pois; a poi without base info is dropped
        this.universalPoi = universalPoi == null || universalPoi.base_info == null ? null :
                new RpcPoi(universalPoi.base_info != null ? universalPoi.base_info.clone() : null, universalPoi.extend_info != null ? universalPoi.extend_info.clone() : null);

        // recPoi follows the same rule. For example, new ODMultiPoi(p, q) where q.base_info is
        // null leaves recPoi null, so only universalPoi is set.
        this.recPoi = recPoi == null || recPoi.base_info == null ? null :
                new RpcPoi(recPoi.base_info != null ? recPoi.base_info.clone() : null, recPoi.extend_info != null ? recPoi.extend_info.clone() : null);
    }

    @Nullable
    public final RpcPoi getRecPoi() {
        return this.recPoi;
    }

    @Nullable
    public final RpcPoi getUniversalPoi() {
        return this.universalPoi;
    }

    /**
     * Returns recPoi when it is set and otherwise universalPoi, so the result is null only when
     * both are null.
     */
    @Nullable
    public final RpcPoi getmRecPoi() {
        return this.recPoi != null ? this.recPoi : this.universalPoi;
    }

    /**
     * Unlike the constructor, both setters store the given reference without cloning it, and a poi
     * that lacks base_info is stored as it is.
     */
    public final void setRecPoi(@Nullable RpcPoi recPoi) {
        this.recPoi = recPoi;
    }

    public final void setUniversalPoi(@Nullable RpcPoi universalPoi) {
        this.universalPoi = universalPoi;
    }

    @Override
    @NotNull
    public String toString() {
        return "{universalPoi:" + universalPoi + "_recPoi:" + this.recPoi + "}";
    }
}
