package com.didi.onehybrid.api.wrapper;

import java.io.InputStream;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every getter except getStatusCode may return null, and every setter accepts null except for the
 * reason phrase, which is set together with the status code.
 */
public interface IWebResourceResponse extends IOrigin {

    /**
     *  Returns the resource response's MIME type.
     */
    @Nullable
    public String getMimeType();

    /**
     *  Returns the resource response's encoding.
     */
    @Nullable
    public String getEncoding();

    /**
     *  Returns the resource response's status code.
     */
    public int getStatusCode();

    /**
     * May still be null even though the setter demands a non-null phrase, so check before use.
     */
    @Nullable
    public String getReasonPhrase();

    /**
     * The header map itself may be null, not just empty.
     */
    @Nullable
    public Map<String, String> getResponseHeaders();

    /**
     *  Return the response body ({@link InputStream}).
     */
    @Nullable
    public InputStream getData();

    /**
     *  Sets the resource response's MIME type, for example "text/html".
     *
     *  @param mimeType The resource response's MIME type
     */
    public void setMimeType(@Nullable String mimeType);

    /**
     *  Sets the resource response's encoding.
     * */
    public void setEncoding(@Nullable String encoding);

    /**
     * Sets the resource response's headers.
     *
     * @param headers Map of header name-value pairs.
     */
    public void setResponseHeaders(@Nullable Map<String, String> headers);

    /**
     * Sets the input stream that provides the resource response's data.
     *
     * @param data Input stream to provide the resource response's data.
     */
    public void setData(@Nullable InputStream data);

    /**
     * Sets the resource response's status code and reason phrase.
     *
     * @param statusCode The status code.
     * @param reasonPhrase The reason phrase for the status code.
     */
    public void setStatusCodeAndReasonPhrase(int statusCode, @NotNull String reasonPhrase);

}
