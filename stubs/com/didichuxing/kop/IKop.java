// Stand-in for the KOP gateway client SDK (not available): the client interface.
// params = per-request headers, tag = api version.
package com.didichuxing.kop;

import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public interface IKop {

    /** Sets the location sent with later requests. */
    void setLocation(double latitude, double longitude);

    /** Sends body to api; success gets the response's data. */
    <B, N> void post(B body, String api, Map<String, String> params, String token, IHttpListener<N> listener,
                  Type responseType, String tag, String traceId);

    /** As post, naming the body fields that are encrypted. */
    <B, N> void postWithSecureParams(B body, String api, Map<String, String> params, String token, IHttpListener<N> listener,
                  Type responseType, String tag, String traceId, List<String> secureParams);

    /** As post; success gets the whole response. */
    <B> void postForMsgTransmission(B body, String api, Map<String, String> params, String token, IHttpListenerForMsgTransmission listener,
               Type responseType, String tag, String traceId);

    /** As postForMsgTransmission, naming the body fields that are encrypted. */
    <B> void postForMsgTransmissionWithSecureParams(B body, String api, Map<String, String> params, String token, IHttpListenerForMsgTransmission listener,
               Type responseType, String tag, String traceId, List<String> secureParams);

    /** Uploads file as multipart part {@code fileParamName} with the body's fields. */
    <B, N> void uploadFile(B body, String api, Map<String, String> params, String token, IHttpListener<N> listener,
                  Type responseType, String tag, String traceId, String fileParamName, File file);

    /** Downloads api's answer into file; success gets the bytes. */
    void downloadFile(String api, Map<String, String> params, File file, IHttpListener<byte[]> listener);
}
