package com.didi.navi.outer.navigation;

/**
 * State of a route request: its id and, on failure, the error code and message.
 */
public class NavigationStateWrapper {
    public String requestId;
    public int errorCode;
    public String errorMessage;
}
