/*
 * Base class of in-memory bodies. The factory methods wrap bytes or text with a content type, and
 * each getContent call gives a new stream over the same bytes, so the content can be read again
 * and again. Closing does nothing, since nothing is held open.
 */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A request or response body.
 */
public abstract class HttpBody implements HttpEntity {

    @Override
    public void close() throws IOException {
    }

    /** Length in bytes, -1 when unknown. */
    public long getContentLength() {
        // Subclasses that know their size override this; the factory bodies report their byte
        // count.
        return -1;
    }

    public static HttpBody newInstance(String contentType, String content) {
        return newInstance(MimeType.parse(contentType), content);
    }

    public static HttpBody newInstance(MimeType contentType, String content) {
        // Text is encoded with the content type's charset when it names a known one, else UTF-8.
        // Example: with "text/plain; charset=ISO-8859-1", "é" becomes one byte; with no charset it
        // becomes two.
        Charset charset = contentType == null || contentType.getCharset() == null
                ? StandardCharsets.UTF_8 : contentType.getCharset();
        return newInstance(contentType, content == null ? new byte[0] : content.getBytes(charset));
    }

    public static HttpBody newInstance(String contentType, byte[] content) {
        return newInstance(MimeType.parse(contentType), content);
    }

    public static HttpBody newInstance(final MimeType contentType, final byte[] content) {
        // Null content becomes an empty array, so getContent and getContentLength never see null.
        // The caller's array is kept as is, not copied, and a null content type stays null.
        final byte[] bytes = content == null ? new byte[0] : content;
        return new HttpBody() {
            @Override
            public MimeType getContentType() {
                return contentType;
            }

            @Override
            public InputStream getContent() {
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public long getContentLength() {
                return bytes.length;
            }
        };
    }
}
