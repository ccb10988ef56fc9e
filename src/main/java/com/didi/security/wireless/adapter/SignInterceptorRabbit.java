/*
 * Signs outgoing HTTP requests in an OkHttp interceptor chain, with each stage gated by a remote
 * feature toggle. The interceptor runs three stages in a fixed order. It appends a "wsgenv" query
 * parameter, then adds a "wsgsig" signature header computed over the URL and body bytes, then
 * optionally adds a "wsgdid" device header. The env stage must run before signing because the
 * signature input is built from the URL as it stands then. After the request is sent, selected
 * error status codes can be reported as a tracking event.
 */
package com.didi.security.wireless.adapter;

import android.text.TextUtils;

import com.didi.sdk.logging.LoggerFactory;
import com.didi.security.LogUtils;
import com.didi.security.uuid.adapter.DeviceTokenWrapper;
import com.didi.security.wireless.DAQUtils;
import com.didi.security.wireless.SecurityLib;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.Omega;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

@ServiceProvider(Interceptor.class)
public class SignInterceptorRabbit implements Interceptor {
	/**
	 * Returned by toString, so the interceptor is identified by this fixed name rather than by its
	 * default object description.
	 */
	public static final String className = "SignInterceptorRabbit";
	public static final String sigGlobalToggle = "wsg_sig_global_toggle";
	public static final String envGlobalToggle = "wsg_env_global_toggle";
	public static final String checkHeaderEnvToggle = "wsg_check_header_env_toggle";
	public static final String logGlobalToggle = "wsg_log_global_toggle";
	public static final String ntpGlobalToggle = "wsg_ntp_global_toggle";
	public static final String ntpGlobalServerList = "wsg_ntp_global_serverlist";
	public static final String devicePrintToggle = "wsg_device_print";
	public static final String sigKey = "sig";
	public static final String wsgSigEventName = "WSGSIG";
	public static final String methodGet = "GET";
	public static final String methodPost = "POST";
	public static final String gzipEncoding = "gzip";
	public static final String formContentType = "application/x-www-form-urlencoded";
	public static final String jsonContentType = "application/json; charset=utf-8";
	public static final String logTag = SignInterceptor.class.getSimpleName();
	public static final String wsg501ExceptionToggle = "wsg_501_exception";
    public static final String interTimeToggle = "wsg_inter_time";
	/**
	 * Read once when the class is initialised, so later changes to this toggle do not reach this
	 * field until the process restarts.
	 */
	public static boolean interTimeEnabled = Apollo.getToggle(interTimeToggle, false).allow();
	public static final String headerCustomHostToggle = "wsg_header_custom_host_toggle";
	public static final String hostHeader = "X-WSG-Host";
	public static final String bizSourceHeader = "wsgbizsource";
	/**
	 * Copies the body by writing it into an okio Buffer and draining that buffer in 1024-byte
	 * chunks. It returns null only when the request has no body. If writing or reading throws, the
	 * exception is swallowed and whatever bytes were copied so far are returned, which may be an
	 * empty array.
	 */
	public static byte[] readRequestBody(Request original){
        InputStream inputStream = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		try{
			Buffer cloneBuffer = new Buffer();
			RequestBody rawRequestBody = original.body();
			if(null == rawRequestBody){
				return null;
			}
			rawRequestBody.writeTo(cloneBuffer);
			inputStream = cloneBuffer.inputStream();
			if(null != inputStream){
				int len;
				while((len = inputStream.read(b, 0, 1024)) != -1){
					outputStream.write(b, 0, len);
				}
				outputStream.flush();
			}
		}catch(Exception e) {
		}finally {
	        if(null != inputStream) {
	            try {
                    inputStream.close();
                }catch(IOException ex) {
	            }
            }
        }
		return outputStream.toByteArray();
	}

	/**
	 * Emits the signature input and the resulting signature as a "sig" logger event only when the
	 * log toggle is on; that toggle defaults to false, so nothing is reported unless it is enabled
	 * remotely.
	 */
	public static void reportSignature(String input, String sign) {
		boolean allowSig = Apollo.getToggle(logGlobalToggle, false).allow();
		LogUtils.log(logTag, String.format("[%s] Apollo(%s) allowSig => %b", logTag, logGlobalToggle, allowSig));
		if(allowSig) {
			try {
				HashMap<String, String> info = new HashMap<>();
				info.put("data", input);
				info.put("timestamp", String.valueOf(System.currentTimeMillis()));
				info.put("wsgsig", sign);
				LoggerFactory.getLogger("sig").warnEvent(wsgSigEventName, info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An empty or missing device token is sent as the literal text "null" rather than dropping the
	 * header. Removing the header before adding it leaves exactly one "wsgdid" value even if an
	 * earlier stage already set one. Any failure returns the request unchanged.
	 */
	public final Request addDeviceHeader(Request original) {
		String did = DeviceTokenWrapper.getInstance().getDeviceToken();
		if(TextUtils.isEmpty(did)) {
			did = "null";
		}
		try {
			LogUtils.log(logTag, String.format("[%s] did => [%s]", logTag, did));
			Request.Builder builder = original.newBuilder();
			builder.removeHeader("wsgdid");
			builder.addHeader("wsgdid", did == null ? "" : did);
			return builder.build();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return original;
	}

	/**
	 * Builds the env value from the business-source header and the URL, then appends it as a query
	 * parameter. The optional log records whether env was downgraded and whether a value was
	 * collected.
	 */
	public final Request addWsgEnvParam(Request original, InterceptorTimeLog log) {
		try {
			if(log != null) {
				log.setIsDowngradeWsgenv(SecurityLib.isWsgenvDowngrade() ? 1 : 0);
			}
			String originUrl = original.url().toString();
			String customHost = original.header(hostHeader);
			boolean customToggle = Apollo.getToggle(headerCustomHostToggle).allow();
			String url;
			// The custom-host header only changes the URL used to derive the env value; the
			// parameter is still appended to the original URL. String.replace swaps every
			// occurrence of the host text, not just the authority part.
			if(!TextUtils.isEmpty(customHost) && customToggle) {
				String originHost = original.url().host();
				if(TextUtils.isEmpty(originHost)) {
					url = originUrl;
				} else {
					url = originUrl.replace(originHost, customHost);
				}
			} else {
				url = originUrl;
			}
			String bizSource = original.header(bizSourceHeader);
			String wsgEnv = SecurityWrapper.getWsgEnv(bizSource, url);
			reportCollectUrl(bizSource, original.url().encodedPath(), url);
			// An empty env value leaves the request untouched, so the URL and the later signature
			// input stay as the caller built them.
			if(TextUtils.isEmpty(wsgEnv)) {
				if(log != null) {
					log.setIsCollectWsgenv(0);
				}
				return original;
			} else {
				if(log != null) {
					log.setIsCollectWsgenv(1);
				}
				Request.Builder requestBuilder = original.newBuilder();
				StringBuilder uriBuilder = new StringBuilder(originUrl);
				boolean hasNoQuery = originUrl.indexOf("?") < 0;
				if (hasNoQuery) {
					uriBuilder.append('?');
				} else {
					uriBuilder.append('&');
				}
				uriBuilder.append("wsgenv").append('=').append(URLEncoder.encode(wsgEnv, "utf-8"));
				Request.Builder builder = requestBuilder.url(uriBuilder.toString());
				return builder.build();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return original;
	}

	/**
	 * Computes the signature over the current URL and the body bytes, recording each step's
	 * duration in microseconds (nanoTime divided by 1000). If the signature is empty or any step
	 * throws, the original request is returned without a "wsgsig" header.
	 */
	public final Request addSignatureHeader(Request original, InterceptorTimeLog log) {
		try {
			String originUrl = original.url().toString();
			long beforeGetBodyTime = System.nanoTime();
			byte[] rawBody = readRequestBody(original);
			if(log != null) {
				log.setGetBodyByte((System.nanoTime() - beforeGetBodyTime) / 1000);
			}
			Request request;
			// When there are body bytes, the request is rebuilt with a new body holding exactly
			// those bytes and the same content type. The bytes sent therefore match the bytes that
			// were signed. An empty or absent body leaves the request as is.
			if(rawBody != null && rawBody.length > 0){
				RequestBody body = RequestBody.create(original.body().contentType(), rawBody);
				request = original.newBuilder().method(original.method(), body).build();
			} else {
				request = original;
			}
			long beforePrepare = System.nanoTime();
			String input = SecurityWrapper.buildSignInput(originUrl, rawBody);
			if(log != null) {
				log.setPrepareSign((System.nanoTime() - beforePrepare) / 1000);
			}
			long beforeDoSign = System.nanoTime();
			String sign = SecurityWrapper.doSign(input);
			if(log != null) {
				log.setDoSign((System.nanoTime() - beforeDoSign) / 1000);
				log.setRequestBodyLen(rawBody != null ? rawBody.length : 0);
			}
			LogUtils.log(logTag, String.format("[%s] sig => [%s]", logTag, sign));
			reportSignature(input, sign);
			if(!TextUtils.isEmpty(sign)){
				Request.Builder builder = request.newBuilder();
				builder.removeHeader("wsgsig");
				builder.addHeader("wsgsig", sign);
				return builder.build();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return original;
	}

	/**
	 * Reports the collected URL only when its encoded path is in the configured report set. A null
	 * or empty set reports nothing. The path must match an entry exactly.
	 */
	public final void reportCollectUrl(String bizType,String path,String originUrl){
        new StringBuilder().append("bizType : ").append(bizType).append("， path : ").append(path)
                .append("，originUrl : ").append(originUrl);
        Set<String> reportUrls = InterceptorReportApollo.getReportUrls();
        if(reportUrls == null || reportUrls.isEmpty()){
            return;
        }
        if(!reportUrls.contains(path)){
            return;
        }
        try {
            //构建存储实际数据的JSON对象
            JSONObject randDataJson = new JSONObject();
            //设置字段
            randDataJson.put("collecturl", originUrl);

            SecurityWrapper.reportScene(bizType,"common_Scene",randDataJson.toString());
        } catch (JSONException e) {
            new StringBuilder().append("Failed to build report JSON: ").append(e.getMessage());
        }
    }

	/**
	 * Calls the static getUserId through reflection; any Throwable, including a missing method,
	 * yields null instead of propagating.
	 */
	public final String fetchUserId() {
		String result = null;
		try {
			Class<?> type = DAQUtils.class;
			Method getUserId = type.getDeclaredMethod("getUserId");
			result = (String) getUserId.invoke(null);
		} catch (Throwable e) {
		}
		return result;
	}

	public final void markTimePoint(String suffix) {
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		HttpUrl requestUrl = request != null ? request.url() : null;
		// One time log is created per request and filled in by every stage below, then reported
		// once before the request is sent.
		InterceptorTimeLog log = InterceptorTimeLog.createForUrl(requestUrl != null ? requestUrl.toString() : null);
		long startIntercept = System.nanoTime();
		long startWsgenv = System.nanoTime();
		long startMs = System.currentTimeMillis();
		markTimePoint("e," + startMs + "," + request.url().toString());
		try{
			// The env stage is on by default. With the header check also on (default), a request
			// carrying "not-collect-wsgenv: 1" skips env collection; with the check off, every
			// request gets it.
			boolean allowEnv = Apollo.getToggle(envGlobalToggle, true).allow();
			LogUtils.log(logTag, String.format("Apollo(%s) allowEnv => %b", envGlobalToggle, allowEnv));
			if(allowEnv) {
				boolean isCheckHeader = Apollo.getToggle(checkHeaderEnvToggle, true).allow();
				if(isCheckHeader){
					if(!"1".equals(request.header("not-collect-wsgenv"))){
                        request = addWsgEnvParam(request,log);
                    }
				} else {
					request = addWsgEnvParam(request,log);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		markTimePoint("e," + (System.currentTimeMillis() - startMs));
		if(log != null) {
			log.setWsgenvTime((System.nanoTime() - startWsgenv) / 1000);
		}
        long startSign = System.nanoTime();
        long startSignMs = System.currentTimeMillis();
        markTimePoint("s," + startSignMs);
        try{
            // Signing defaults to on and runs after the env stage, so any appended wsgenv
            // parameter is part of the signed URL.
            boolean allowSig = Apollo.getToggle(sigGlobalToggle, true).allow();
			LogUtils.log(logTag, String.format("Apollo(%s) allowSig => %b", sigGlobalToggle, allowSig));
            if(allowSig) {
                request = addSignatureHeader(request, log);
            }
        }catch(Exception e) {
			e.printStackTrace();
        }
        markTimePoint("s," + (System.currentTimeMillis() - startSignMs));
        if(log != null) {
            log.setSignTime((System.nanoTime() - startSign) / 1000);
        }
		long startDid = System.currentTimeMillis();
		markTimePoint("d," + startDid);
		try {
			// The device header defaults to off. It is added after signing and is not part of the
			// signature input, which covers only the URL and body.
			boolean allowDid = Apollo.getToggle(devicePrintToggle, false).allow();
			LogUtils.log(logTag, String.format("Apollo(%s) allowDid => %b", devicePrintToggle, allowDid));
			if(allowDid) {
				request = addDeviceHeader(request);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		markTimePoint("d," + (System.currentTimeMillis() - startDid));
		// The total intercept time and the report are taken before chain.proceed, so network time
		// is not included in this log.
		if(log != null) {
			log.setInterceptTime((System.nanoTime() - startIntercept) / 1000);
			log.reportEvent();
		}
		long startConnect = System.currentTimeMillis();
		markTimePoint("c," + startConnect);
		// Exceptions from the network call are not caught here and propagate to the caller, unlike
		// the failures in each stage above.
		Response response = chain.proceed(request);
		markTimePoint("c," + (System.currentTimeMillis()-startConnect));

		try {
			// Post-response reporting is off by default. When it is on, only status 501, 520 or
			// 521 builds the event; other codes return the response untouched.
			boolean allow501 = Apollo.getToggle(wsg501ExceptionToggle, false).allow();
			LogUtils.log(logTag, String.format("Apollo(%s) allow501 => %b", wsg501ExceptionToggle, allow501));
			if (allow501) {
				int statusCode = response.code();
				if (statusCode == 501 || statusCode == 520 || statusCode == 521) {
					long startReportMs = System.currentTimeMillis();
					markTimePoint("o," + startReportMs);
					Map<String, Object> info = new HashMap<String, Object>();

					info.put("status", statusCode);
					info.put("timestamp", System.currentTimeMillis());

					String host = request.url().host();
					if (host == null || host.isEmpty()) {
						info.put("host", "");
					}else {
						info.put("host", host);
					}

					String url = request.url().toString();
					info.put("url", url);

					// Headers are read from response.request(), the request as it reached the
					// network. A missing header is stored as an empty string, so every key below
					// is always present in the map.
					String userAgent = response.request().header("User-Agent");
					if (userAgent == null || userAgent.isEmpty()) {
						info.put("http_user_agent", "");
					} else {
						info.put("http_user_agent", userAgent);
					}

					String traceid = response.header("didi-header-rid");
					if (traceid == null || traceid.isEmpty()) {
						info.put("traceid", "");
					} else {
						info.put("traceid", traceid);
					}

					String authToken = response.header("secdd-authentication");
					if (authToken == null || authToken.isEmpty()) {
						info.put("auth_token", "");
					} else {
						info.put("auth_token", authToken);
					}

					String did = response.request().header("wsgdid");
					if (did == null || did.isEmpty()) {
						info.put("did", "");
					} else {
						info.put("did", did);
					}

					String wsgenv = SecurityWrapper.getWsgEnv(response.request().header("wsgbizsource"), url);
					if (wsgenv == null || wsgenv.isEmpty()) {
						info.put("wsgenv", "");
					} else {
						info.put("wsgenv", wsgenv);
					}

					// The user id is looked up only when the wrapper's context is set. Otherwise
					// the "pub_didiad_uid" key is left out of the event entirely rather than set
					// to empty.
					if (SecurityWrapper.context != null) {
						String uid = fetchUserId();
						if (uid == null || uid.isEmpty()) {
							info.put("pub_didiad_uid", "");
						} else {
							info.put("pub_didiad_uid", uid);
						}
					}

					String eventname = "pub_tech_native_waf_block_501_bt";
					Omega.trackEvent(eventname, info);

					markTimePoint("o," + (System.currentTimeMillis()-startReportMs));
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

        return response;
    }

    @Override
    public String toString() {
        return className;
    }
}
