package com.didi.map.sdk.assistant.orangeproxy.bean;

/**
 * The proxy side's form of the sug_func_start properties.
 */
public class SugFuncStartProxy {

    public String sug_query;
}
