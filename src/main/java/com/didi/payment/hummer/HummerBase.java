/*
 * Initializes the Hummer JS engine with a logger, a tracker and an exception callback, then sets
 * up the pay HTTP manager with a config whose hostname verifier accepts a host only when it is on
 * a remotely configured whitelist and also passes the platform's default certificate-hostname
 * check. A single shared instance also holds a settable init callback and a set of classes added
 * by callers; this class never reads either itself.
 */
package com.didi.payment.hummer;

import android.app.Application;

import com.didi.hummer.Hummer;
import com.didi.hummer.HummerConfig;
import com.didi.hummer.core.exception.ExceptionCallback;
import com.didi.hummer.tools.JSLogger;
import com.didi.hummer.trace.DefaultTrackerAdapter;
import com.didi.payment.base.net.HttpConfig;
import com.didi.payment.base.net.impl.PayHttpManager;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.ApolloUtil;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.hummer.utils.CommonUtil;
import com.didi.payment.hummer.utils.UPRavenUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;

/**
 * HummerBase 基础组件
 */
public class HummerBase {
    // 模块
    public static final String MODULE_NAME = "hummer_base";

    // 事件
    public static final String ERROR_EVENT = "hummer_error";

    // tag
    public static final String TAG = "HummerBase";

    /**
     * Set through the chaining setter and only handed back by getInitCallback.
     */
    public CustomJSInitCallback initCallback;
    /**
     * Stays null until the first non-null class is added, so getClasses can return null; being a
     * HashSet, adding the same class twice keeps one entry.
     */
    public Set<Class> classes;

    public static HummerBase getInstance() {
        return SingleHolder.getInstance();
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getInstance call.
     */
    public static class SingleHolder {
        public static final HummerBase INSTANCE = new HummerBase();

        public static HummerBase getInstance() {
            return INSTANCE;
        }
    }

    private HummerBase() {
    }

    /**
     * Hummer is configured first, then the pay HTTP manager, with a config freshly built by
     * createHttpConfig.
     */
    public void init(Application application) {
        // 初始化 Hummer
        Hummer.init(application, new HummerConfig.Builder()
                .setNamespace("hummer_namespace_fin_cashier")
                .setJSLogger(new JSLogger.Logger() {
                    @Override
                    public void log(int level, String msg) {
                        // The level argument is dropped, so every JS log message is written at
                        // info level.
                        PayLogUtils.info(TAG, "hummer-js", msg);
                    }
                })
                .setTrackerAdapter(new DefaultTrackerAdapter("YOUR_TRACKER_APP_ID", "1.0"))
                .setExceptionCallback(new ExceptionCallback() {
                    // Each JS exception is sent three ways: to the local error log, as an error
                    // event to the tracker, and to the error tracker with its stack trace as text.
                    @Override
                    public void onException(Exception e) {
                        // 上报 js 异常
                        PayLogUtils.error(TAG, TAG, "js exception", e);
                        PayTracker.getInstance()
                                .error(ERROR_EVENT, "js exception", e.toString())
                                .level(0).exception(e).report();
                        UPRavenUtil.trackError("js exception", CommonUtil.getStackTrace(e));
                    }
                })
                .build());
        // 适配pay http
        PayHttpManager.getInstance().init(application, createHttpConfig());
    }

    public HummerBase setInitCallback(CustomJSInitCallback initCallback) {
        this.initCallback = initCallback;
        return this;
    }

    public CustomJSInitCallback getInitCallback() {
        return initCallback;
    }

    /**
     * 创建 http request 配置
     */
    public static HttpConfig createHttpConfig() {
        return new HttpConfig.Builder()
                .hostnameVerifier(new HostnameVerifier() {
                    // The && short-circuits, so the default verifier runs only for whitelisted
                    // hosts, and both checks must pass.
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // 域名需在白名单内，且证书与域名匹配
                        return isHostVerified(hostname)
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .headers(new HashMap<>())
                .build();
    }

    /**
     * 校验是否在白名单内
     */
    public static boolean isHostVerified(String hostname) {
        // The list is read on every verification, and the third argument gives the default list.
        String hostVerifyListJson = ApolloUtil.getApolloExperimentParam("cashier_common_config", "host_verify_list", "[ \"https://pay.example\", \"https://wallet.example/web_wallet\" ]");

        // A null or empty parameter denies every host.
        if (hostVerifyListJson != null && !hostVerifyListJson.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(hostVerifyListJson);
                if (jsonArray.length() == 0) {
                    return false;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    String host = jsonArray.getString(i);
                    if (host != null && !host.isEmpty() && (host.equals(hostname) || hostname.equals(hostOf(host)))) {
                        return true;
                    }
                }
            } catch (Exception e) {

            }
        }
        // Also reached when the JSON fails to parse or no entry matches.
        return false;
    }

    /**
     * 取白名单条目中的域名，无法解析时返回 null
     */
    private static String hostOf(String entry) {
        try {
            // A string with no scheme, such as "pay.example", has no URI host, so this returns
            // null for it.
            return new URI(entry).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public void addClass(Class clazz) {
        if (clazz != null) {
            if (classes == null) {
                classes = new HashSet<>();
            }
            classes.add(clazz);
        }
    }

    /**
     * A null or empty list returns before the set is created, and null items are skipped.
     */
    public void addClasses(List<Class> clazzes) {
        if (clazzes == null || clazzes.isEmpty()) {
            return;
        }
        if (classes == null) {
            classes = new HashSet<>();
        }
        for (Class item : clazzes) {
            if (item != null) {
                classes.add(item);
            }
        }
    }

    /**
     * Returns the held set itself, which may be null.
     */
    public Set<Class> getClasses() {
        return classes;
    }

}
