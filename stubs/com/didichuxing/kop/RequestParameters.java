// Stand-in for the KOP gateway client SDK (not available): one request as the params getter sees it.
package com.didichuxing.kop;

import java.util.Map;

public class RequestParameters {

    /** The api name. */
    public String a;
    /** The per-request header map. */
    public Map<String, String> b;
    /** The body. */
    public Object c;

    public RequestParameters(String api, Map<String, String> params, Object body) {
        this.a = api;
        this.b = params;
        this.c = body;
    }
}
