/*
 * Data holder with the same shape as the drn side's model, used to receive its parsed data. @Keep
 * stops code shrinking from renaming it, and it is Serializable so it can be passed around. Each
 * constructor fills either a start POI or a city.
 */
package com.didi.sdk.map.mappoiselect.drn;

import androidx.annotation.Keep;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

/**
 * 跟drn端调用相同的类，用于接收解析drn传过来的数据
 */
@Keep
public class DrnHomepageExchangeModel implements Serializable {
    /**
     * The fields are public so a parser can fill them after the no-argument constructor runs.
     */
    public RpcPoi startPoi;
    public String request_source_type;
    public int resource;
    public boolean resourceIsOversea;
    public RpcCity city;

    public DrnHomepageExchangeModel() {
    }

    /**
     * @param resourceIsOversea   是否为海外的地址
     */
    public DrnHomepageExchangeModel(RpcPoi poi, String request_source_type, int resource, boolean
            resourceIsOversea) {
        // This form leaves city null.
        this.startPoi = poi;
        this.request_source_type = request_source_type;
        this.resource = resource;
        this.resourceIsOversea = resourceIsOversea;
    }

    /**
     * @param resourceIsOversea  是否为海外的地址
     */
    public DrnHomepageExchangeModel(RpcCity city, int resource, boolean resourceIsOversea) {
        // This form leaves startPoi and request_source_type null.
        this.city = city;
        this.resource = resource;
        this.resourceIsOversea = resourceIsOversea;
    }
}
