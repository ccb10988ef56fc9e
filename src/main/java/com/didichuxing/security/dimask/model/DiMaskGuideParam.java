package com.didichuxing.security.dimask.model;

/**
 * Body of the mask-check guide request: the session and its token.
 */
public class DiMaskGuideParam {
    public String sessionId;
    public String token;
}
