/*
 * Holds the process-wide HTTP state for the safety gateway and declares its RPC endpoints. The
 * shared state is a header map, an extra-parameter map, an enabled flag and a base-URL override.
 * getBaseUrl combines the flag and the override, and both bury-point URL builders and
 * SgReportHelper.buildUrl read it whenever they build a URL. initBaseParams fills the parameter
 * maps from device info and must run before callers read them. toAction and toActionStrict turn
 * gateway result codes into a retry, quit or success decision. The nested SafetyRequest interface
 * describes the annotated POST endpoints, whose callbacks are delivered on the main thread.
 */
package com.didi.safety.god.http;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.shannon.http.ShannonConfigResp;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.http.SecurityAccessWsgInterceptor;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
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
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

public class SafetyHttp {
    /**
     * Gateway result codes. Only CODE_SUCCESS maps to SUCCESS. CODE_LIMIT and CODE_INVALID lead to
     * QUIT only in toActionStrict.
     */
    public static final int CODE_LIMIT = 100002;
    public static final int CODE_FORBIDDEN = 200001;
    public static final int CODE_BLOCKED = 100001;
    public static final int CODE_SUCCESS = 100000;
    public static final int CODE_INVALID = 100003;
    /**
     * Static mutable map handed out as-is by getHeaders, so a change made by any caller is seen by
     * every later reader. initBaseParams adds to it but never clears it.
     */
    public static Map<String, Object> headers = new HashMap<>();
    /**
     * Static map cleared and refilled by initBaseParams and returned directly by getExtraParams.
     */
    public static Map<String, Object> extraParams = new HashMap<>();
    /**
     * Gates baseUrlOverride: while this is false the override is ignored even if it is set.
     */
    public static boolean enabled = false;
    public static String baseUrlOverride;

    /**
     * The override wins only when enabled is true and the override is non-empty. For example,
     * enabled=false with an override set still returns the fixed default. Each call reads the
     * current state, but URLs already built and stored elsewhere keep the base they were built
     * with.
     */
    public static String getBaseUrl() {
        if (!enabled || TextUtils.isEmpty(baseUrlOverride)) {
            return "https://gateway.example";
        }
        return baseUrlOverride;
    }

    /**
     * Returns the live shared map, not a copy.
     */
    public static Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Appends the bury-point path and the fixed query suffix (apiVersion=1.0.0, postKey=data) to
     * the current base URL.
     */
    public static String getBuryPointUrl() {
        return getBaseUrl() + "/sec/risk-gateway/common/risk_god_burypoint" + "?apiVersion=1.0.0&postKey=data";
    }

    /**
     * Lenient mapping. Only the blocked and forbidden codes quit, so CODE_LIMIT (100002),
     * CODE_INVALID (100003) and any unknown code all give RETRY.
     */
    public static HttpAction toAction(int code) {
        if (code == CODE_BLOCKED || code == CODE_FORBIDDEN) {
            return HttpAction.QUIT;
        } else if (code == CODE_SUCCESS) {
            return HttpAction.SUCCESS;
        } else {
            return HttpAction.RETRY;
        }
    }

    /**
     * Strict mapping that also quits on CODE_LIMIT and CODE_INVALID. For example, 100002 gives
     * QUIT here but RETRY in toAction. Unknown codes still give RETRY.
     */
    public static HttpAction toActionStrict(int code) {
        if (code == CODE_BLOCKED
                || code == CODE_FORBIDDEN
                || code == CODE_LIMIT
                || code == CODE_INVALID) {
            return HttpAction.QUIT;
        } else if (code == CODE_SUCCESS) {
            return HttpAction.SUCCESS;
        } else {
            return HttpAction.RETRY;
        }
    }

    public static Map<String, Object> getHeaders() {
        return headers;
    }

    /**
     * Same query suffix as getBuryPointUrl. The path equals
     * SgReportHelper.BURY_POINT_DIGITAL_EVENT_PATH.
     */
    public static String getDigitalBuryPointUrl() {
        return getBaseUrl() + "/sec/risk-gateway/common/risk_god_burypoint_digital_eventid" + "?apiVersion=1.0.0&postKey=data";
    }

    /**
     * Clears extraParams first so a repeat call drops keys from earlier calls, such as "newP". It
     * then stores model, brand, SDK, OS and app version and package from WsgSecInfo. The
     * apiVersion header is simply overwritten, because headers is not cleared.
     */
    public static void initBaseParams(Context context) {
        extraParams.clear();
        extraParams.put("model", WsgSecInfo.getModel(context));
        extraParams.put("brand", WsgSecInfo.getBrand());
        extraParams.put("sdkVer", "4.6.15.53");
        extraParams.put("sysVer", WsgSecInfo.getOsVersion(context));
        extraParams.put("appVer", WsgSecInfo.getAppVersion(context));
        extraParams.put("appPac", WsgSecInfo.getPackageName(context));
        headers.put("apiVersion", "1.0.0");
    }

    /**
     * The order matters: initBaseParams clears extraParams, so adding "newP" before it would be
     * wiped.
     */
    public static void initParamsWithNewFlag(Context context) {
        initBaseParams(context);
        extraParams.put("newP", 1);
    }

    /**
     * Takes effect on the next getBaseUrl call only.
     */
    public static void setEnabled(boolean enabled) {
        SafetyHttp.enabled = enabled;
    }

    /**
     * The interface-level BizAccessInterceptor is declared for every method. Several methods also
     * declare SecurityAccessWsgInterceptor. Body and query maps are passed whole under empty
     * parameter names.
     */
    @Interception({BizAccessInterceptor.class})
    public interface SafetyRequest extends RpcService {
        // The reply is Gson-deserialized into SafetyResponse<KeeperIdResponse>.
        @Post(contentType = "multipart/form-data")
        @Deserialization(GsonDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_god_get_keeperid")
        Object getKeeperId(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<SafetyResponse<KeeperIdResponse>> callback);

        // The reply is delivered as the raw response string.
        @Post(contentType = "multipart/form-data")
        @Deserialization(StringDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_god_save_ocr_local_pic")
        @Interception({SecurityAccessWsgInterceptor.class})
        Object saveOcrLocalPic(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

        // Shares its path with getShannonConfig. The two differ only in the type the reply is
        // deserialized into.
        @Post(contentType = "multipart/form-data")
        @Deserialization(GsonDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_god_init_config")
        Object getInitConfig(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<SafetyResponse<InitConfigResponseData>> callback);

        // The "new" endpoints below deserialize into SafetyResponse2 rather than SafetyResponse.
        @Post(contentType = "multipart/form-data")
        @Deserialization(GsonDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_god_new_apply_keeperid")
        Object applyNewKeeperId(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<SafetyResponse2<KeeperIdResp2>> callback);

        @Post(contentType = "multipart/form-data")
        @Deserialization(GsonDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_god_new_vin_analysis")
        Object analyzeVin(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<SafetyResponse2<VinAnalizeResp2>> callback);

        @Post(contentType = "multipart/form-data")
        @Deserialization(GsonDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_god_new_x1_rule_check")
        Object checkX1Rule(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<SafetyResponse2<X1RuleCheckResp2>> callback);

        // Has no @Path and no serializer annotation, and takes only a body map. The reply is a raw
        // string.
        @Post
        @Deserialization(StringDeserializer.class)
        Object postWithoutPath(@BodyParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

        // The three upload methods from here on use a content type with a fixed boundary,
        // MultiSerializerForAccessSecurity and the extra security interceptor.
        @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
        @Deserialization(StringDeserializer.class)
        @Serialization(MultiSerializerForAccessSecurity.class)
        @Path("/sec/risk-gateway/common/risk_god_new_upload_v5")
        @Interception({SecurityAccessWsgInterceptor.class})
        Object uploadNewV5(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

        @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
        @Deserialization(StringDeserializer.class)
        @Serialization(MultiSerializerForAccessSecurity.class)
        @Path("/sec/risk-gateway/common/risk_god_save_ocr_v5")
        @Interception({SecurityAccessWsgInterceptor.class})
        Object saveOcrV5(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

        @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
        @Deserialization(StringDeserializer.class)
        @Serialization(MultiSerializerForAccessSecurity.class)
        @Path("/sec/risk-gateway/common/risk_god_save_ocr_cn")
        @Interception({SecurityAccessWsgInterceptor.class})
        Object saveOcrCn(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

        // Uses a plain multipart POST and returns a raw string reply.
        @Post(contentType = "multipart/form-data")
        @Deserialization(StringDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_god_new_get_ocr")
        Object getNewOcr(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

        // Declares no HTTP method, path or parameters, only string deserialization of the reply.
        @Deserialization(StringDeserializer.class)
        Object fetchRaw(@TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

        @Deserialization(StringDeserializer.class)
        Object fetchRawLegacy(@TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

        @Post(contentType = "multipart/form-data")
        @Deserialization(StringDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_god_cards_ocr_read")
        Object readCardsOcr(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

        @Post(contentType = "multipart/form-data")
        @Deserialization(GsonDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_zues_ocr_apply_keeperId")
        Object applyOcrKeeperId(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<SafetyResponse<KeeperIdResponse>> callback);

        // Same path as getInitConfig, but the reply is read as a ShannonConfigResp payload.
        @Post(contentType = "multipart/form-data")
        @Deserialization(GsonDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_god_init_config")
        Object getShannonConfig(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<SafetyResponse<ShannonConfigResp>> callback);

        // Different path from getInitConfig, with a SafetyResponse2<InitConfigResp2> reply.
        @Post(contentType = "multipart/form-data")
        @Deserialization(GsonDeserializer.class)
        @Serialization(MultipartSerializer.class)
        @Path("/sec/risk-gateway/common/risk_god_new_init_config")
        Object getNewInitConfig(@BodyParameter("") Map<String, Object> params, @QueryParameter("") Map<String, Object> params2, @TargetThread(ThreadType.MAIN) RpcService.Callback<SafetyResponse2<InitConfigResp2>> callback);
    }

    /**
     * The outcomes returned by toAction and toActionStrict.
     */
    public enum HttpAction {
        RETRY,
        QUIT,
        SUCCESS
    }
}
