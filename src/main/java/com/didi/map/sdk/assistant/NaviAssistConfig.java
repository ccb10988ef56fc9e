package com.didi.map.sdk.assistant;

/**
 * Product settings sent with every assistant request.
 */
public class NaviAssistConfig {

    public String platform;

    public String productId;

    public String accKey;

    public String requesterType;
}
