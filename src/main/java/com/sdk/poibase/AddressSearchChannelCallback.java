package com.sdk.poibase;

import androidx.annotation.NonNull;

import com.sdk.poibase.model.channel.ChannelInfo;

/**
 * channel is never null; from identifies where the selection was started.
 */
public interface AddressSearchChannelCallback {

    /**
     * channel选择
     *
     * @param channel 选中的channel
     * @param from  调起来源
     */
    void onChannelSelected(@NonNull ChannelInfo channel, int from);
}
