// Stand-in for the KOP gateway client SDK (not available): one request as the params getter sees it.
package com.didichuxing.kop;

import java.util.Map;

public class RequestParameters {

    /** The api name. */
    public String api;
    /** The per-request header map. */
    public Map<String, String> params;
    /** The body. */
    public Object body;

    public RequestParameters(String api, Map<String, String> params, Object body) {
        this.api = api;
        this.params = params;
        this.body = body;
    }
}
