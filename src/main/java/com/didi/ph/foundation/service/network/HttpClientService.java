package com.didi.ph.foundation.service.network;

import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.callback.HttpCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * HTTP client service provides HTTP requests, downloads and uploads
 *
 * Supported HTTP method:
 * GET, HEAD, POST, DELETE, TRACE, CONNECT, OPTIONS, PUT
 */
public interface HttpClientService {

    // support HTTP method
    String METHOD_GET = "GET";
    /**
     * HTTP method names are case-sensitive, so these constants must stay uppercase, and passing
     * them avoids typos in hand-written method strings. A HEAD response has headers but no body.
     */
    String METHOD_HEAD = "HEAD";
    String METHOD_POST = "POST";
    String METHOD_DELETE = "DELETE";
    /**
     * TRACE asks the server to echo the received request back, so the response reflects the
     * request content.
     */
    String METHOD_TRACE = "TRACE";
    /**
     * CONNECT asks the server, usually a proxy, to open a tunnel rather than return a resource.
     */
    String METHOD_CONNECT = "CONNECT";
    String METHOD_OPTIONS = "OPTIONS";
    String METHOD_PUT = "PUT";

    /**
     * 30000 ms is 30 seconds, in the same millisecond unit as every timeout parameter below.
     * Nothing in this interface applies it; callers pass it as the timeout argument.
     */
    long DEFAULT_TIMEOUT = 30000;

    /**
     * Send HTTP request to the given url
     *
     * @param method        request method
     * @param url           request url
     * @param timeout       request timeout in millisecond
     * @param headers       request headers
     * @param params        request parameters
     * @param callback      callback this request is sent, response will be returned through here
     * @param resultType    result type for this request
     * @param <T>           type for return result
     */
    <T> void request(String method,
                     String url,
                     long timeout,
                     Map<String, Object> headers,
                     Map<String, Object> params,
                     HttpCallback<T> callback,
                     Type resultType);

    /**
     * Download data from the given url
     * <em>NOTE: downloaded data will be returned as byte array.</em>
     *
     * @param url         download url
     * @param timeout     download timeout in millisecond
     * @param callback    callback this request is sent, response will be returned through here
     */
    void download(String url,
                  long timeout,
                  Callback<byte[]> callback);

    /**
     * Download data from the given url
     *
     * @param url           download url
     * @param absolutePath  download file path in storage
     * @param timeout       download timeout in millisecond
     * @param callback      callback this request is sent, response will be returned through here
     */
    void download(String url,
                  String absolutePath,
                  long timeout,
                  Callback<File> callback);

    /**
     * Upload file to the server
     *
     * @param url          uploading url
     * @param file         file for uploading
     * @param name         remote file name
     * @param timeout      request timeout in millisecond
     * @param params       request parameters
     * @param callback     callback this request is sent, response will be returned through here
     */
    void upload(String url,
                File file,
                String name,
                long timeout,
                Map<String, Object> params,
                Callback<String> callback);


    /**
     * Upload file to the server
     *
     * @param url          uploading url
     * @param filePath     path for the file to upload
     * @param name         remote file name
     * @param timeout      request timeout in millisecond
     * @param params       request parameters
     * @param callback     callback this request is sent, response will be returned through here
     */
    void upload(String url,
                String filePath,
                String name,
                long timeout,
                Map<String, Object> params,
                Callback<String> callback);
}
