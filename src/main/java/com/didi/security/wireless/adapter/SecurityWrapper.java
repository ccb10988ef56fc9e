package com.didi.security.wireless.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.security.wireless.WsgSigner;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Front of the security SDK for the host app; holds the application context the adapters read.
 */
public class SecurityWrapper {

    public static volatile Context context;

    /** User mode: COM once the user has agreed to full data use, UNCOM before. */
    public enum uMode { COM, UNCOM }

    public static volatile uMode userMode = uMode.UNCOM;
    public static volatile ISecurityInfo securityInfo;

    public static void setUserMode(Context ctx, uMode mode) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        userMode = mode;
    }

    /** Starts the SDK for the app: keeps the context and the user source, reports code 0. */
    public static void init(Context ctx, ISecurityInfo info) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        securityInfo = info;
        if (info != null) {
            info.onInit(0);
        }
    }

    /**
     * The app's secret for the given key name: made at random on first use and kept for this
     * install, so the same name always gives the same secret.
     */
    public static synchronized String getSecretKey(String name) {
        if (context == null) {
            throw new IllegalStateException("SecurityWrapper has no context");
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("security_wrapper_keys", Context.MODE_PRIVATE);
        String secret = prefs.getString(name, null);
        if (secret == null) {
            byte[] bytes = new byte[32];
            new java.security.SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            secret = hex.toString();
            prefs.edit().putString(name, secret).commit();
        }
        return secret;
    }

    /**
     * The device environment sent as "wsgenv" with the app's requests: brand, model, OS version
     * and app version; empty before init (no context). bizType and url name the request.
     */
    public static String getWsgEnv(String bizType, String url) {
        Context ctx = context;
        if (ctx == null) {
            return "";
        }
        return WsgSecInfo.getBrand() + ";" + WsgSecInfo.getModel() + ";" + Build.VERSION.RELEASE + ";"
                + WsgSecInfo.getAppVersion(ctx);
    }

    /** The device environment for a request to url, with no business type. */
    public static String getWsgEnv(String url) {
        return getWsgEnv(null, url);
    }

    /** What a request's signature covers: its URL and the SHA-256 (hex) of its body. */
    public static String buildSignInput(String url, byte[] body) {
        StringBuilder hex = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(body != null ? body : new byte[0]);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            return url;
        }
        return url + "\n" + hex;
    }

    /** The signature of the input under this install's key; empty before init. */
    public static String doSign(String input) {
        if (context == null || input == null) {
            return "";
        }
        return WsgSigner.sign(getSecretKey("wsgsig"), input);
    }

    /** Reports a scene the security SDK watches (e.g. a collected url) with its data. */
    public static void reportScene(String bizType, String scene, String data) {
        Map<String, Object> event = new HashMap<>();
        event.put("bizType", TextUtils.isEmpty(bizType) ? "" : bizType);
        event.put("scene", scene);
        event.put("data", data);
        Omega.trackEvent("wsg_scene_report", event);
    }
}
