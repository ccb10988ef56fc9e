package com.sdk.address;

import com.sdk.poibase.model.city.RpcCity;

/**
 * <p>
 * 外部可以实现这个接口，然后通过{@link DidiAddressCustomInjector}注入。<br/>
 * 外部在处理完城市选择后通过{@link #onCitySelected(RpcCity)}带回所选城市。
 * </p>
 */
public interface AddressCitySelecter {
    /**
     * @param city 将所选择的城市带回
     */
    void onCitySelected(RpcCity city);
}
