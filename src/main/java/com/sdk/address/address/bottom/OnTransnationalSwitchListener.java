/*
 * Single callback that receives a non-null common poi and an int page type.
 */
package com.sdk.address.address.bottom;

import com.sdk.poibase.model.common.RpcCommonPoi;

import org.jetbrains.annotations.NotNull;

public interface OnTransnationalSwitchListener {

    public void onSwitch(@NotNull RpcCommonPoi poi, int pageType);
}
