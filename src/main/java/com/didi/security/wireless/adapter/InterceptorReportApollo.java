/*
 * Keeps a set of report URLs in a static field, filled from a comma-separated string cached as
 * JSON in the app's files directory. initReportConfig queues a load of that cache on the
 * single-thread executor, then after five seconds queues a remote fetch behind it. The fetch reads
 * the list from an Apollo experiment and only rewrites the cache file, so a fetched list reaches
 * reportUrls only through a later loadConfig.
 */
package com.didi.security.wireless.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 拦截器上报配置，从 Apollo 拉取 url 列表并缓存到文件
 */
public class InterceptorReportApollo {

    public static final String REPORT_CONFIG_NAME = "wsg_adapter_report_config";
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Volatile and replaced as a whole set, never changed in place, so readers on other threads
     * see either the old or the new set.
     */
    public static volatile Set<String> reportUrls = Collections.emptySet();

    /**
     * 删除配置缓存文件
     * @param ctx 上下文
     */
    public static void deleteConfigFile(Context ctx) {
        try {
            File file = new File(ctx.getFilesDir(), REPORT_CONFIG_NAME);
            file.delete();
        } catch (Throwable ignored) {
        }
    }

    public static Set<String> getReportUrls() {
        return reportUrls;
    }

    public static void initReportConfig(Context context) {
        final Context applicationContext = context.getApplicationContext();
        EXECUTOR.execute(() -> loadConfig(applicationContext));
        // The delay runs on the main looper, but the fetch itself is queued on EXECUTOR, after the
        // load.
        MAIN_HANDLER.postDelayed(() -> scheduleFetch(applicationContext), 5000L);
    }

    public static void loadConfig(Context context) {
        try {
            // 从文件读取完整的url列表
            String cachedJson = readConfigString(context, REPORT_CONFIG_NAME);
            // A missing or unreadable cache makes readConfigString return null, which parseUrls
            // turns into an empty set.
            reportUrls = parseUrls(cachedJson);
        } catch (Throwable ignored) {
        }
    }

    public static void fetchRemoteConfig(Context context) {
        final IToggle toggle = Apollo.getToggle("wsg_collect_auto_send_switcher", false);
        // The toggle defaults to off, so with no remote config nothing is fetched or written.
        if (toggle == null || !toggle.allow()) {
            return;
        }

        final IExperiment experiment = toggle.getExperiment();
        if (experiment == null) {
            return;
        }

        String urlList = experiment.getStringParam("url_list", "");
        if (TextUtils.isEmpty(urlList)) {
            return;
        }
        // 将完整的url列表写入文件
        saveConfig(context, urlList, REPORT_CONFIG_NAME);
    }

    public static void scheduleFetch(Context context) {
        EXECUTOR.execute(() -> fetchRemoteConfig(context));
    }

    public static String readConfigString(Context context, String fileName) {
        String cachedJson = AdapterFileUtil.readFile(context, fileName);
        if (TextUtils.isEmpty(cachedJson)) {
            return null;
        }

        try {
            // A file without this key yields "", which parseUrls splits into one empty entry and
            // drops, giving an empty set.
            return new JSONObject(cachedJson).optString(REPORT_CONFIG_NAME, "");
        } catch (Throwable e) {
            return null;
        }
    }

    public static void saveConfig(Context context, String value, String fileName) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(REPORT_CONFIG_NAME, value);
            AdapterFileUtil.writeFile(context, fileName, jsonObject.toString());
        } catch (Throwable ignored) {
        }
    }

    public static Set<String> parseUrls(String urls) {
        if (urls == null) {
            return Collections.emptySet();
        }

        // For example, "a.com, b.com,," splits to ["a.com", " b.com"] because trailing empty
        // strings are dropped, and trimming gives {a.com, b.com}.
        String[] array = urls.split(",");
        if (array == null || array.length == 0) {
            return Collections.emptySet();
        }

        Set<String> set = new HashSet<>(array.length);
        for (String url : array) {
            url = url.trim();
            if (!TextUtils.isEmpty(url)) {
                set.add(url);
            }
        }
        return set;
    }
}
