package com.didi.onehybrid.model;

import java.io.InputStream;
import java.util.Map;

/**
 * A loaded page resource: its type, headers and body.
 */
public class FusionResource {
    public String mimeType;
    public String encoding;
    public Map<String, String> headers;
    public InputStream data;
}
