package com.didi.map.sdk.assistant.net.action;

import com.didi.map.sdk.assistant.net.CommonParam;

/**
 * The GetAction request: the common fields plus the recognised text and the recogniser's own
 * understanding of it.
 */
public class ActionParam extends CommonParam {

    public String rawText;

    public String nlpRes;
}
