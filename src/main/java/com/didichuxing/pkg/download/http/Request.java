/*
 * Mutable request description for IHttpAdapter.sendRequest. The url is fixed at construction,
 * while method, query parameters and body are optional and stay null until set.
 */
package com.didichuxing.pkg.download.http;

import java.util.Map;

public class Request {

    private final String url;
    private String method;
    private Map<String, String> paramMap;
    /**
     * Typed as Object, so any payload can be carried; nothing in this class constrains it.
     */
    private Object body;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
