package com.didi.map.sdk.assistant.action.bean;

/**
 * The dialogue round the service is in, sent with navi_end_replace_ignore.
 */
public class SessionRound {

    public int sessionRound;
}
