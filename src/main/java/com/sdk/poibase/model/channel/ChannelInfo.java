package com.sdk.poibase.model.channel;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
}
