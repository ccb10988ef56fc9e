/*
 * Serializable set of upload fields: an id, a token, a business code and JSON text.
 */
package com.didi.security.diface.behavior;

import java.io.Serializable;

/**
 * Behavior trace data upload params
 */
public class BehaviorTraceUploadParam implements Serializable {
    public String oneId;
    public String token;
    public String bizCode;
    public String dataJson;
}
