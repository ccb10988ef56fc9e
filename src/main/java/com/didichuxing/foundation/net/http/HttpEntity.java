package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content of a request or response.
 */
public interface HttpEntity extends java.io.Closeable {

    MimeType getContentType();

    InputStream getContent() throws IOException;

    /** Length of the content in bytes, or -1 when unknown. */
    default long getContentLength() {
        return -1;
    }
}
