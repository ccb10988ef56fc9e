/*
 * Declares the RPC service that posts an OCR confirm submission to the risk gateway, along with
 * the constants and response type used with it. Calls go through OcrRequest, whose requests pass
 * through BizAccessInterceptor before they are sent.
 */
package com.didi.bizsafety.ocr;

import com.didi.safety.god.http.SafetyResponse;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.Serializable;
import java.util.Map;

public class OcrApi {
    public static final int SUCCESS_CODE = 200;
    public static final int ERROR_CODE_LIMIT = 100000;

    @Interception(BizAccessInterceptor.class)
    public interface OcrRequest extends RpcService {

        /**
         * Sends bodyParams as a Gson-serialized JSON body and queryParams as query parameters; the
         * Gson-deserialized SafetyResponse wrapping OcrSubmitResponse is delivered to the callback
         * on the main thread.
         */
        @Path("/sec/risk-gateway/common/risk_zues_ocr_confirmSubmit")
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void confirmSubmit(@BodyParameter("") Map<String, Object> bodyParams, @QueryParameter("") Map<String, Object> queryParams, @TargetThread(ThreadType.MAIN) Callback<SafetyResponse<OcrSubmitResponse>> callback);

    }

    /**
     * Holds the code and message decoded from the submit response.
     */
    public class OcrSubmitResponse implements Serializable {
        public int code;
        public String message;
    }

}
