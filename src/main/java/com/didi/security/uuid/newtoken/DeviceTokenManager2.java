/*
 * Obtains a server-issued device session token and keeps it refreshed. start stores a context once
 * on the singleton and activates it; on first activation setupMonitor creates a main-thread
 * handler, registers an AppMonitor callback and posts one immediate refresh. Each refresh runs on
 * SecurityController: collectSessionId gathers a local session id, then processToken sends it
 * through requestToken and passes a valid token to SecurityLib, retrying on failure. The flags
 * active and refreshing and the lastSuccessTime stamp are shared between these threads, and after
 * a stamp they limit monitor-driven refreshes to one a day. refreshExtraToken is a separate static
 * path that uploads extra data with its own retries.
 */
package com.didi.security.uuid.newtoken;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.security.utils.TokenEncode;
import com.didi.security.uuid.ApolloCallBack;
import com.didi.security.wireless.SecurityController;
import com.didi.security.wireless.SecurityLib;
import com.didichuxing.dfbasesdk.logupload2.AppMonitor;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class DeviceTokenManager2 {
    /**
     * The instance is created when this nested holder class is first initialised, which the JVM
     * does once and thread-safely.
     */
    public static class SingletonClassInstance {
        public static final DeviceTokenManager2 instance = new DeviceTokenManager2();

        public static DeviceTokenManager2 getInstance() {
            return instance;
        }
    }

    public static DeviceTokenManager2 getInstance() {
        return SingletonClassInstance.getInstance();
    }

    /**
     * Null until setupMonitor runs; setupMonitor uses its non-null state to avoid registering
     * twice, and processToken posts retries on it.
     */
    public Handler handler = null;
    /**
     * Shared by the first post and by the monitor callback; it re-checks active when it runs, so a
     * stop between queueing and running drops the refresh.
     */
    public Runnable refreshTask = new Runnable() {
        public void run() {
            if (DeviceTokenManager2.this.active) {
                DeviceTokenManager2.this.scheduleRefresh();
            }
        }
    };

    public DeviceTokenManager2() {
    }

    public ApolloCallBack callback;
    public Context context;

    public final static String signKey = "YOUR_SIGN_KEY";
    public final static String appKey = "YOUR_APP_KEY";
    public final static String apiVersion = "1.0.0";

    /**
     * Milliseconds; -1 means no stamp yet, which keeps the daily monitor check from firing. Set
     * only by processToken.
     */
    public long lastSuccessTime = -1;
    /**
     * Stays true from scheduleRefresh until processToken's last attempt ends, so a refresh counts
     * as in progress across retry delays.
     */
    public volatile boolean refreshing = false;

    /**
     * Acts on the singleton rather than this; only the first call, made while no context is
     * stored, takes effect, and later calls are ignored even with a different context.
     */
    public void start(Context context) {
        DeviceTokenManager2 otk = DeviceTokenManager2.getInstance();
        if (otk.context == null) {
            otk.context = context;
            started = true;
            activate();
        }
    }

    public volatile boolean active = false;
    public volatile boolean started = false;

    // 激活
    public void activate() {
        synchronized (this) {
            // Without a stored context nothing happens, so activate before start is a no-op.
            if (context != null) {
                active = true;
                startMonitor();
            }
        }
    }

    // 反激活
    public void stop() {
        synchronized (this) {
            if (context != null) {
                // Clearing active makes queued refreshTask runs and monitor ticks skip; the
                // handler is kept.
                active = false;
                AppMonitor.getInstance().unregister("DeviceToken");
                reportFailure("-300000");
            }
        }
    }

    // 上报 extra 信息，失败最多重试3次
    public static void refreshExtraToken(final String data, final JSONObject extra, final int retry) {
        // Success needs HTTP 200 and apiCode 100000. After any other reply the call with retry n
        // schedules retry n+1 after 3 s, 5 s or 10 s for n = 0, 1, 2, so there are at most four
        // requests. A null response, which postExtraConfig returns only when encoding extra fails,
        // stops without a retry because that path has already reported.
        try {
            DeviceTokenResponse2 response = postExtraConfig(data, extra);
            if (response == null) {
                return;
            }
            if (response.httpCode == 200 && response.apiCode == 100000) {
                return;
            }
            if (retry < 3) {
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        refreshExtraToken(data, extra, retry + 1);
                    }
                };
                // Only the delay runs on the main looper; the request itself is sent off it
                // through SecurityController.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SecurityController.getInstance().execute(task);
                    }
                }, (retry == 0 ? 3 : (retry == 1 ? 5 : 10)) * 1000);
            } else {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                try {
                    // The native lookup may throw; the event is then sent without rid.
                    hashMap.put("rid", SecurityLib.nativeGetRid());
                } catch (Throwable e) {
                }
                hashMap.put("code", response.apiCode);
                hashMap.put("message", "httpcode:" + response.httpCode + ",apicode:" + response.apiCode);
                Omega.trackEvent("tech_wsg_passport_token_refresh_exception", hashMap);
            }
        } catch (Throwable e) {
        }
    }

    public static DeviceTokenResponse2 postExtraConfig(final String data, final JSONObject extra) {
        DeviceTokenResponse2 response = null;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            String encryptedExtra;
            try {
                // A null extra throws here and is reported the same way as an encoding failure.
                encryptedExtra = TokenEncode.encode(extra.toString());
            } catch (Throwable e) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", "2");
                hashMap.put("message", "encryptExtra token error " + extra + "\n" + e);
                Omega.trackEvent("tech_wsg_passport_token_refresh_exception", hashMap);
                return null;
            }
            if (encryptedExtra != null && !encryptedExtra.isEmpty()) {
                jsonObject.put("extra", encryptedExtra);
            }
            String body = jsonObject.toString();
            // The signed text uses the plain JSON of extra, while the body carries the encoded
            // form.
            String sign = md5("data" + data + "&extra" + extra + "&" + signKey);
            StringBuilder urlBuilder = new StringBuilder();
            try {
                // If the native host call throws, the URL begins with the bare path and has no
                // protocol, so new URL throws and the catch returns parse(0, null).
                urlBuilder.append(SecurityLib.nativeGetHost());
            } catch (Throwable t) {
                SecurityLib.changNoInitState();
            }
            urlBuilder.append("dd_dfp_conf_extra?apiVersion=");
            urlBuilder.append(apiVersion);
            urlBuilder.append("&appKey=");
            urlBuilder.append(appKey);
            urlBuilder.append("&sign=");
            urlBuilder.append(sign);

            URL url = new URL(urlBuilder.toString());
            Proxy p = Proxy.NO_PROXY;
            // Proxy.NO_PROXY connects directly and ignores any system proxy.
            conn = (HttpURLConnection)url.openConnection(p);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            OutputStream outStream = conn.getOutputStream();
            outStream.write(body.getBytes());
            outStream.close();

            conn.connect();

            String strResp = null;
            int code = conn.getResponseCode();
            // The body is read only on HTTP 200; any other status is parsed with a null body.
            if (code == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                byte[] container = new byte[1024];
                int bytesRead = 0;
                inStream = conn.getInputStream();
                while (true) {
                    bytesRead = inStream.read(container);
                    if (bytesRead > 0) {
                        String strReadLine = new String(container, 0, bytesRead);
                        sb.append(strReadLine);
                    } else {
                        break;
                    }
                }
                strResp = sb.toString();
            }
            response = DeviceTokenResponse2.parse(code, strResp);
        } catch (Throwable e) {
            // Any failure, including a 20 s connect timeout or a 60 s read timeout, becomes status
            // 0 with no body.
            response = DeviceTokenResponse2.parse(0, null);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Throwable e) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable e) {
                }
            }
        }
        return response;
    }

    public String getSessionId() {
        return SecurityLib.nativeGetSessionId();
    }

    /**
     * Runs on a SecurityController worker, as queued by scheduleRefresh, and blocks while collect
     * runs.
     */
    public final void collectSessionId() {
        int retry = 0;
        String sessionId = null;
        do {
            long collectStart = System.currentTimeMillis();
            // Each attempt is timed. For example, a 3 s attempt reports "-200" and a 6 s attempt
            // reports "-500".
            sessionId = com.didi.security.wireless.SecurityManager.collect("dmui_sessionid");
            long collectEnd = System.currentTimeMillis();
            long duration = collectEnd - collectStart;
            if (duration > 5000) {
                reportFailure("-500");
            } else if (duration > 2000) {
                reportFailure("-200");
            }
        } while (sessionId == null && ++retry < 3);
        processToken(sessionId, 0);
    }

    /**
     * retry counts the earlier attempts made for the same sessionId.
     */
    public final void processToken(final String sessionId, final int retry) {
        DeviceTokenResponse2 resp = requestToken(sessionId);
        // The stamp starts the 24 h gate. It happens on any nonzero apiCode or when
        // WsgSecInfo.isRootedOrEmulator(context) holds, not only on success.
        if (resp.apiCode != 0 || WsgSecInfo.isRootedOrEmulator(context)) {
            lastSuccessTime = System.currentTimeMillis();
        }
        // Success needs apiCode 100000 and a non-empty token.
        if (resp.apiCode == 100000 && resp.token != null && !resp.token.equals("")) {
            SecurityLib.nativeSetServerSessionId(resp.token);
            SecurityLib.nativeUpdate2(null, null, null, SecurityLib.nativeGetSessionId());
        } else {
            // Only retry 0 and 1 schedule another attempt, after 3 s and 5 s, so there are three
            // requests in all. The return leaves refreshing true until the last attempt ends.
            if (retry < 2) {
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        processToken(sessionId, retry + 1);
                    }
                };
                // 失败重试
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SecurityController.getInstance().execute(task);
                    }
                }, (retry == 0 ? 3 : (retry == 1 ? 5 : 10)) * 1000);
                return;
            } else {
                // The third failure reports the apiCode as text, for example "0" after a network
                // error.
                reportFailure("" + resp.apiCode);
            }
        }
        // Reached after success or after the final failure, and lets the next scheduleRefresh
        // start.
        refreshing = false;
    }

    public final DeviceTokenResponse2 requestToken(String param) {
        String strResp = null;
        DeviceTokenResponse2 response = null;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", param);
            String body = jsonObject.toString();
            // A null param is dropped from the JSON body by put, but it still appears as "null" in
            // the signed text.
            String sign = md5("data" + param + "&" + signKey);
            StringBuilder urlBuilder = new StringBuilder();
            try {
                urlBuilder.append(SecurityLib.nativeGetHost());
            } catch (Throwable t) {
                SecurityLib.changNoInitState();
            }
            urlBuilder.append("dd_dfp_conf?apiVersion=");
            urlBuilder.append(apiVersion);
            urlBuilder.append("&appKey=");
            urlBuilder.append(appKey);
            urlBuilder.append("&sign=");
            urlBuilder.append(sign);

            URL url = new URL(urlBuilder.toString());
            Proxy p = Proxy.NO_PROXY;
            conn = (HttpURLConnection)url.openConnection(p);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            OutputStream outStream = conn.getOutputStream();
            outStream.write(body.getBytes());
            outStream.close();

            conn.connect();

            // The response is read and parsed under the same rules as in postExtraConfig.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                byte[] container = new byte[1024];
                int bytesRead = 0;
                inStream = conn.getInputStream();
                while (true) {
                    bytesRead = inStream.read(container);
                    if (bytesRead > 0) {
                        String strReadLine = new String(container, 0, bytesRead);
                        sb.append(strReadLine);
                    } else {
                        break;
                    }
                }
                inStream.close();
                strResp = sb.toString();
            }
            response = DeviceTokenResponse2.parse(code, strResp);
        } catch (Throwable e) {
            response = DeviceTokenResponse2.parse(0, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    // 大写十六进制 MD5
    public static String md5(String cleartext) {
        // Hashes the bytes in the platform default charset. Each digest byte gives two hex digits,
        // high nibble first, so 0x3F gives "3F" and -1 gives "FF", and the result is 32
        // characters. Returns null if MD5 is unavailable.
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(cleartext.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte byt: mdInst.digest()) {
                int i = (byt >> 4) & 0x0f;
                sb.append(Integer.toHexString(i).toUpperCase());
                i = byt & 0x0f;
                sb.append(Integer.toHexString(i).toUpperCase());
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public void setCallback(ApolloCallBack cb) {
        this.callback = cb;
    }

    public final void scheduleRefresh() {
        // Only one refresh chain runs at a time; calls made while refreshing is true are dropped.
        if (!refreshing) {
            refreshing = true;
            // 任务加入队列
            SecurityController.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    collectSessionId();
                }
            });
        }
    }


    public final void startMonitor() {
        setupMonitor();
    }

    public final void setupMonitor() {
        // Runs once per instance, so later activate calls only set active.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            // Each tick skips if the manager is inactive, a refresh is in progress, no stamp
            // exists, or the stamp is under 86,400,000 ms (24 h) old. For example, a 23 h old
            // stamp is skipped and a 25 h old one queues refreshTask.
            AppMonitor.getInstance().register("DeviceToken", new Runnable() {
                @Override
                public void run() {
                    do {
                        if (!DeviceTokenManager2.this.active) break;
                        if (DeviceTokenManager2.this.refreshing) break;
                        // 成功刷新过之后，一天最多刷新一次
                        if (DeviceTokenManager2.this.lastSuccessTime < 0) break;

                        long thisTime = System.currentTimeMillis();
                        if (thisTime - DeviceTokenManager2.this.lastSuccessTime < 24 * 60 * 60 * 1000) {
                            break;
                        }
                        // 任务加入队列
                        SecurityController.getInstance().execute(refreshTask);
                    } while(false);
                }
            });

            // Since lastSuccessTime is still -1 at this point, the first refresh after activation
            // comes from this post, not from the monitor.
            Runnable r = new Runnable() {
                public void run() {
                    do {
                        if (!DeviceTokenManager2.this.active) break;
                        // 任务加入队列
                        SecurityController.getInstance().execute(refreshTask);
                    } while(false);
                }
            };
            handler.post(r);
        }
    }

    /**
     * Sends an analytics event carrying the given code; if the native rid call fails, only rid is
     * left out.
     */
    public void reportFailure(String code) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("sdkversion", "5.89.3");
        hashMap.put("code", code);
        try {
            hashMap.put("rid", SecurityLib.nativeGetRid());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        Omega.trackEvent("tech_wsg_did_generate_failed2", hashMap);
    }
}
