/*
 * Wraps a single KOP client built from a KopHttpConfig and sends every request, body post,
 * message-transmission post, upload and download through it. The constructor turns the config's
 * optional injectors into parameter and header getters that the client calls back, and sets the
 * scheme, timeout and identity fields on the builder. Each full method first runs the background
 * interception check. Body and upload calls then read the token and push the location. Every send
 * fills a missing trace id from the injector and hands the call to the client with a listener
 * wrapped by the config's decorator. The shorter overloads only fill defaults and delegate to the
 * matching full method.
 */
package com.didi.ph.foundation.http.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.ph.foundation.http.config.KopHttpConfig;
import com.didi.ph.foundation.http.injector.UserInfoInjector;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.kop.IKop;
import com.didichuxing.kop.KopClient;
import com.didichuxing.kop.RequestParameters;
import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission;
import com.didichuxing.kop.utils.CipherUtils;
import com.didichuxing.kop.utils.LogUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class KopHttpManager {
    /**
     * Used when the config's timeout is zero or negative.
     */
    public static final long DEFAULT_TIMEOUT_MS = 30_000L;
    public static final String LOG_TAG = "KopHttpManager";
    /**
     * Body key read by resolveUid; a String value stored under it overrides the injected user id.
     */
    public static final String USER_ID_KEY = "uid";

    public KopHttpConfig config;

    /**
     * Created once in the constructor. All sends, uploads and downloads go through it, and body
     * and upload calls set the location on it first.
     */
    public IKop mKopClient;

    /**
     * Builds the client immediately. The anonymous getters read config's accessors each time they
     * are invoked instead of caching the injectors.
     */
    public KopHttpManager(@NonNull Context context, @NonNull KopHttpConfig config)  {
        this.config = config;
        KopClient.ParamsGetterX paramsGetter = null;
        UserInfoInjector userInfoInjector = config.getUserInfoInjector();
        // A params getter exists only if a user-info or param injector is configured; otherwise
        // null is handed to the builder.
        if (userInfoInjector!=null||config.getParamInjector()!=null){
            paramsGetter = new KopClient.ParamsGetterX(){
                @Override
                public Map<String,String> getParams(String api) {
                    if (config.getParamInjector()!=null){
                        return config.getParamInjector().getParams(api);
                    }
                    // With only a user-info injector configured, no extra params are supplied.
                    return null;
                }

                @Override
                public String getUserId() {
                    return currentUserId();
                }

                @Override
                public int getUserType() {
                    // -1 stands for no user-info injector.
                    return (config.getUserInfoInjector()==null)?-1:config.getUserInfoInjector().getUserType();
                }

                @Override
                public String getRequestUserId(RequestParameters requestParameters) {
                    // Any non-Map body, including null, falls back to the injected user id; a Map
                    // body goes through resolveUid.
                    Object body = requestParameters.body;
                    if (body instanceof Map<?,?>){
                        @SuppressWarnings("unchecked")
                        Map<String,Object> bodyMap = (Map<String,Object>)body;
                        return resolveUid(bodyMap);
                    }
                    return currentUserId();
                }

            };
        }
        // Header getter is built only when a header injector is configured and otherwise stays
        // null.
        KopClient.HeaderGetter headerGetter = null;
        if (config.getHeaderInjector()!=null){
            headerGetter = new KopClient.HeaderGetter(){
                @Override
                public Map<String,String> getHeaders() {
                   return config.getHeaderInjector().getHeaders();
                }
            };
        }
        // The logger is installed through a static call on LogUtil, not through the builder.
        if (config.getLogger()!=null){
            LogUtil.setLogger(config.getLogger());
        }
        // For example, a configured 5000 stays 5000, while 0 or -1 becomes 30000.
        long timeout = (config.getTimeoutMillis()>0)?config.getTimeoutMillis():KopHttpManager.DEFAULT_TIMEOUT_MS;
        // The scheme is fixed to https. A getter left null above is passed to the builder as null.
        final KopClient.Builder builder =
                new KopClient.Builder(context).setScheme("https")
                        .setParamsGetter(paramsGetter)
                        .setHeaderGetter(headerGetter)
                        .setTimeoutMillis(timeout).setAppId(config.getAppId())
                        .setAppVersion(config.getAppVersion()).setSign(config.getSign())
                        .setBaseUrl(config.getBaseUrl()).setChannel(config.getChannel())
                        .setDeviceId(config.getDeviceId()).setLanguage(config.getLanguage())
                        .setUserAgent(config.getUserAgent());
        mKopClient = builder.build();
    }

    /**
     * Converts the path to a File and passes through the same interception check as other
     * downloads.
     */
    public void downloadFileWithParamsFromPath(String api, Map<String,String> params, String file, IHttpListener<byte[]> baseListener){
        downloadFileWithParams(api,params,new File(file),baseListener);
    }
    /**
     * Reports interception only when the remote toggle is allowed and its experiment's "switch"
     * param is above 0, with 0 as the default. Otherwise nothing is called, and because the caller
     * has already returned, the listener gets no callback for that request.
     */
    public final <T> void notifyIntercepted(String api, IHttpListener<T> listener) {
        IToggle apollo = Apollo.getToggle("dj_kop_background_interception_callback");
        boolean on = apollo.allow();
        if (!on) return;
        int toggle = apollo.getExperiment().getParam("switch", 0);
        if (toggle > 0) {
            if (listener != null) {
                listener.onFailure(new com.didichuxing.kop.ErrorBean<T>(api, -999, "请求已取消"));
            }
        }
    }

    /**
     * Same toggle logic as notifyIntercepted, for message-transmission listeners; a null listener
     * is skipped.
     */
    public final <T> void notifyInterceptedTransmission(String api, IHttpListenerForMsgTransmission<T> listener) {
        IToggle apollo = Apollo.getToggle("dj_kop_background_interception_callback");
        boolean on = apollo.allow();
        if (!on) return;
        int toggle = apollo.getExperiment().getParam("switch", 0);
        if (toggle > 0 && listener != null) {
            listener.onFailure(new com.didichuxing.kop.ErrorBean<>(api, -999, "请求已取消"));
        }
    }

    /**
     * Posts with no body, params or token, and takes the trace id from the injector.
     */
    public <N> void sendRequest(String api,IHttpListener<N> listener,Type responseType,String tag){
        sendRequestFull(api,null,listener,responseType,tag,null);
    }
    public <N> void sendRequestWithTraceId(String api,IHttpListener<N> listener,Type responseType,String tag,String traceId){
        sendRequestFull(api,null,listener,responseType,tag,traceId);
    }
    public <N> void sendRequestWithParams(String api,Map<String,String> params,IHttpListener<N> listener,Type responseType,String tag){
        sendRequestFull(api,params,listener,responseType,tag,null);
    }
    /**
     * The api is blocked when the background injector reports interception enabled and either no
     * blocker is configured or the blocker approves the block. With interception on and no
     * blocker, every api is blocked.
     */
    public <N> void sendRequestFull(String api,Map<String,String> params, IHttpListener<N> listener,
                                    Type responseType, String tag, String traceId) {
        if (config != null && config.getBackgroundInjector() != null && config.getBackgroundInjector().isInterceptionEnabled()) {
            boolean block = config.getRequestBlocker() == null || config.getRequestBlocker().shouldBlock(api);
            if (block) {
                notifyIntercepted(api, listener);
                return;
            }
        }
        // A null or empty trace id is replaced by the injector's value, which may itself be null.
        if (TextUtils.isEmpty(traceId)) {
            traceId = resolveTraceId();
        }
        // A null body and a null token are sent. Unlike the body methods, this path does not
        // refresh the location.
        mKopClient.post(null, api, params, null,
                wrapListener(listener, api, traceId), responseType, tag, traceId);
    }

    /**
     * The config's decorator gets the api and trace id with every listener; without a decorator
     * the original listener is returned.
     */
    public final <N> IHttpListener<N> wrapListener(IHttpListener<N> listener, String api, String traceId) {
        if ((config != null) && (config.getHttpListener() != null)) {
            return config.getHttpListener().decorateListener(listener, api, traceId);
        }
        return listener;
    }

    /**
     * Returns the listener unchanged, so message-transmission calls get no decoration.
     */
    public final IHttpListenerForMsgTransmission wrapTransmissionListener(IHttpListenerForMsgTransmission listener, String api, String traceId) {
        return listener;
    }

    /**
     * Encrypts the body values configured for this api in place and returns the configured names, or null.
     */
    public final <B> List<String> encryptConfiguredParams(B body, String api) {
        // Only Map bodies are handled. Any exception thrown in this block makes the method return
        // null.
        try {
            if (body instanceof Map<?,?>){
                @SuppressWarnings("unchecked")
                Map<String,Object> bodyMap = (Map<String,Object>)body;
                Map<String,List<String>> paramConfig = config.getExtraHeaders();
                if (null!=paramConfig && paramConfig.containsKey(api)){
                    List<String> params = paramConfig.get(api);
                    // For example, with config {"a": ["card"]} and body {uid="7", card="1234"},
                    // "1234" is encrypted with "7" as the first argument. A listed name that is
                    // missing from the body is skipped.
                    for (String key:bodyMap.keySet()){
                        if (params.contains(key)){
                            Object ss = bodyMap.get(key);
                            String encryptValue = null;
                            try {
                                // The key argument comes from resolveUid on the same body, so a
                                // String "uid" in the body takes precedence over the injected id.
                                encryptValue = CipherUtils.encrypt(resolveUid(bodyMap),String.valueOf(ss));
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            // When encryption throws or yields an empty string, the original value
                            // stays in the map.
                            if (!TextUtils.isEmpty(encryptValue)){
                                bodyMap.put(key,encryptValue);
                            }
                        }
                    }
                    // For a Map body, the whole configured list is returned even if none of its
                    // names occurred, so any api with an entry takes the secure-params path.
                    return params;
                }
            }
        } catch (Exception e){

        }
        return null;
    }

    /**
     * Null when there is no config or no trace-id injector.
     */
    public final String resolveTraceId() {
        return (config==null||config.getTraceIdInjector()==null)?
                null:config.getTraceIdInjector().getTraceId();
    }

    public final String resolveUid(Map<String,Object> body){
        // The body's "uid" wins only when it is a String. For example, {uid="42"} yields "42", but
        // {uid=42} as an Integer yields currentUserId().
        if (body.containsKey(USER_ID_KEY)){
            Object uid = body.get(USER_ID_KEY);
            if (uid instanceof String){
                return (String)uid;
            }
        }
        return currentUserId();
    }
    /**
     * Empty string when there is no injector. Otherwise the injector's id is converted to text by
     * string concatenation.
     */
    public final String currentUserId(){
        return (config==null||config.getUserInfoInjector()==null)?
                "":""+config.getUserInfoInjector().getUserId();
    }

    /**
     * Delegates with no params and no trace id.
     */
    public <B,N> void sendBody(B body,String api,IHttpListener<N> listener,Type responseType,String tag){
        sendBodyWithTraceId(body,api,listener,responseType,tag,null);
    }
    public <B,N> void sendBodyWithTraceId(B body,String api,IHttpListener<N> listener,Type responseType,String tag,String traceId){
        sendBodyFull(body,api,null,listener,responseType,tag,traceId);
    }
    public <B,N> void sendBodyWithParams(B body,String api,Map<String,String> params,IHttpListener<N> listener,Type responseType,String tag){
        sendBodyFull(body,api,params,listener,responseType,tag,null);
    }
    /**
     * Steps run in this order: interception check, token read, location update on the client,
     * trace id fill, and then the choice between the plain and the secure post.
     */
    public <B, N> void sendBodyFull(B body,String api,Map<String,String> params, IHttpListener<N> listener,
                                    Type responseType, String tag, String traceId) {
        if (config != null && config.getBackgroundInjector() != null && config.getBackgroundInjector().isInterceptionEnabled()) {
            boolean block = config.getRequestBlocker() == null || config.getRequestBlocker().shouldBlock(api);
            if (block) {
                notifyIntercepted(api, listener);
                return;
            }
        }
        // The token is null when there is no config or no user-info injector.
        String token = (null == config || null == config.getUserInfoInjector()) ? null : config.getUserInfoInjector().getToken();
        if (config != null) {
            // The location is set on the client object, not per request, so it is refreshed each
            // time a body or upload call runs.
            if (config.getLocationInjector()!=null)
                mKopClient.setLocation(config.getLocationInjector().getLatitude(),config.getLocationInjector().getLongitude());
        }
        if (TextUtils.isEmpty(traceId)) {
            traceId = resolveTraceId();
        }
        // If an "encode-params" key is present, whatever its value, local encryption is skipped
        // and the body is posted untouched.
        if (params!=null && params.containsKey("encode-params")){
            mKopClient.post(body, api, params,token,
                    wrapListener(listener, api, traceId), responseType,
                    tag, traceId);
        } else {
            // Encrypts the body in place before posting, so the caller's map holds the encrypted
            // values afterwards. A non-null list selects the secure post, which also receives the
            // list of names.
            List<String> secureParams = encryptConfiguredParams(body,api);
            if (secureParams!=null){
                mKopClient.postWithSecureParams(body, api, params,
                        token, wrapListener(listener, api, traceId), responseType,
                        tag, traceId, secureParams);
            } else {
                mKopClient.post(body, api, params,
                        token, wrapListener(listener, api, traceId), responseType,
                        tag, traceId);
            }
        }
    }
    /**
     * Mirrors sendBodyFull for message-transmission listeners. It uses the transmission
     * interception notice and passes an undecorated listener.
     */
    public <B, N> void sendBodyForMsgTransmission(B body,String api,Map<String,String> params, IHttpListenerForMsgTransmission listener,
                                                  Type responseType, String tag, String traceId) {
        if (config != null && config.getBackgroundInjector() != null && config.getBackgroundInjector().isInterceptionEnabled()) {
            boolean block = config.getRequestBlocker() == null || config.getRequestBlocker().shouldBlock(api);
            if (block) {
                notifyInterceptedTransmission(api, listener);
                return;
            }
        }
        String token = (null == config || null == config.getUserInfoInjector()) ? null : config.getUserInfoInjector().getToken();
        if (config != null) {
            if (config.getLocationInjector() != null)
                mKopClient.setLocation(config.getLocationInjector().getLatitude(), config.getLocationInjector().getLongitude());
        }
        if (TextUtils.isEmpty(traceId)) {
            traceId = resolveTraceId();
        }
        // Same "encode-params" rule as in sendBodyFull: if the key is present, the body is sent
        // without encryption.
        if (params!=null && params.containsKey("encode-params")){
            mKopClient.postForMsgTransmission(body, api, params,token,
                    wrapTransmissionListener(listener, api, traceId), responseType,
                    tag, traceId);
        } else {
            // The body map may already be encrypted in place here, even when the plain
            // transmission post is chosen below.
            List<String> secureParams = encryptConfiguredParams(body,api);
            if (secureParams!=null && ((params==null ||!params.containsKey("encode-params")))){
                mKopClient.postForMsgTransmissionWithSecureParams(body, api, params,
                        token, wrapTransmissionListener(listener, api, traceId), responseType,
                        tag, traceId, secureParams);
            } else {
                mKopClient.postForMsgTransmission(body, api, params,
                        token, wrapTransmissionListener(listener, api, traceId), responseType,
                        tag, traceId);
            }
        }
    }
    /**
     * Uploads with no extra params. The key argument is passed to the client as the file's
     * parameter name.
     */
    public <B,N> void uploadFile(B body,String api,String key,File file,IHttpListener<N> listener,Type resType,String tag,String traceId){
        uploadFileFull(body,api,null,key,file,listener,resType,tag,traceId);
    }
    /**
     * Converts the path to a File; whether the file exists is not checked here.
     */
    public <B,N> void uploadFileFromPath(B body,String api,String key,String file,IHttpListener<N> listener,Type resType,String tag,String traceId){
        uploadFileFull(body,api,null,key,new File(file),listener,resType,tag,traceId);
    }
    public <B,N> void uploadFileFromPathWithParams(B body,String api,Map<String,String> params,String key,String file,IHttpListener<N> listener,Type resType,String tag,String traceId){
        uploadFileFull(body,api,params,key,new File(file),listener,resType,tag,traceId);
    }
    /**
     * Runs the same interception, token, location and trace-id steps as sendBodyFull, but the body
     * is not encrypted before upload.
     */
    public <B, N> void uploadFileFull(B body, String api,Map<String,String> params, String fileParamName, File file,
                                        IHttpListener<N> baseListener, Type responseType,
                                        String tag, String traceId) {
        if (config != null && config.getBackgroundInjector() != null && config.getBackgroundInjector().isInterceptionEnabled()) {
            boolean block = config.getRequestBlocker() == null || config.getRequestBlocker().shouldBlock(api);
            if (block) {
                notifyIntercepted(api, baseListener);
                return;
            }
        }
        String token = (null == config || null == config.getUserInfoInjector()) ? null : config.getUserInfoInjector().getToken();
        if (config != null) {
            if (config.getLocationInjector()!=null)
                mKopClient.setLocation(config.getLocationInjector().getLatitude(),config.getLocationInjector().getLongitude());
        }
        if (TextUtils.isEmpty(traceId)) {
            traceId = resolveTraceId();
        }
        mKopClient.uploadFile(body, api, params,token,
                wrapListener(baseListener, api, traceId), responseType,
                tag, traceId, fileParamName, file);
    }

    /**
     * Downloads with no params.
     */
    public void downloadFile(String api, File file, IHttpListener<byte[]> listener) {
        downloadFileWithParams(api,null,file,listener);
    }

    public void downloadFileFromPath(String api, String fileName, IHttpListener<byte[]> listener) {
        downloadFileWithParams(api,null,new File(fileName),listener);
    }
    /**
     * Downloads read no token or location. The trace id always comes from the injector, since
     * callers cannot pass one.
     */
    public void downloadFileWithParams(String api, Map<String,String> params, File file, IHttpListener<byte[]> listener){
        if (config != null && config.getBackgroundInjector() != null && config.getBackgroundInjector().isInterceptionEnabled()) {
            boolean block = config.getRequestBlocker() == null || config.getRequestBlocker().shouldBlock(api);
            if (block) {
                notifyIntercepted(api, listener);
                return;
            }
        }
        mKopClient.downloadFile(api, params, file, wrapListener(listener, api, resolveTraceId()));

    }
}
