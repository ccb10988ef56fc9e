package com.didi.mait.sdk.http;

import java.util.List;

/**
 * Answer of the module-URL request: msg holds one download URL per requested key.
 */
public class S3Result {
    public int code;
    public List<String> msg;
}
