package com.didi.map.sdk.assistant.action.bean;

/**
 * Properties of sug_func_start: the words to search for.
 */
public class SugFuncStart {

    public String sug_query;
}
