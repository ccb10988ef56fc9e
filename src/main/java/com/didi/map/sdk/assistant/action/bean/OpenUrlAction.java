package com.didi.map.sdk.assistant.action.bean;

/**
 * Properties of open_url.
 */
public class OpenUrlAction {

    public String url;
}
