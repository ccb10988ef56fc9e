/*
 * Pairs one chosen POI with its address type, source type and city, and serves PoiSelectParam for
 * both start and end points; hasRpcPoi is the validity test behind hasStartPoi and hasEndPoi.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

public class PoiSelectPointPair implements Serializable, Cloneable {

    private static final long serialVersionUID = -8924097149589702118L;

    // 地址类型 - 对应界面的样式，输入出发地和输入目的地
    public int addressType;

    public RpcPoi rpcPoi;

    // 地址来源 - 地址来自于哪儿，联想词搜索、完整搜索、地图选点
    public int sourceType;

    public RpcCity rpcCity;

    public PoiSelectPointPair() {
    }

    public PoiSelectPointPair(RpcPoi rpcPoi) {
        this.rpcPoi = rpcPoi;
    }

    @Override
    public PoiSelectPointPair clone() {
        // Copies by reference, so rpcPoi and rpcCity stay shared with the original; null is
        // returned only if cloning throws.
        PoiSelectPointPair other = null;
        try {
            other = (PoiSelectPointPair) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return other;
    }

    public boolean hasRpcPoi() {
        // Null rpcPoi gives false; otherwise RpcPoi.isValid decides.
        return rpcPoi != null && rpcPoi.isValid();
    }

    @Override
    public String toString() {
        return "PoiSelectPointPair{" +
                "addressType=" + addressType +
                ", rpcPoi=" + rpcPoi +
                ", sourceType=" + sourceType +
                ", rpcCity=" + rpcCity +
                '}';
    }
}
