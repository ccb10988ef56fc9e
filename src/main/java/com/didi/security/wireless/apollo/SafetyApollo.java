/*
 * Keeps a registry of Apollo-backed configs and a file cache of their JSON, so values saved in an
 * earlier run are available before the toggle SDK is queried. register seeds a config from its
 * cached file, deletes that file, schedules a refresh and stores the config by name. Five seconds
 * later the background handler calls buildJson and writes the result back under the prefixed file
 * name for the next start. Readers fetch a config with getConfig and read values from the JSON it
 * holds in memory. register and the file methods rely on the handler and context set up by the
 * constructor.
 */
package com.didi.security.wireless.apollo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.security.wireless.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Apollo SDK 封装
 */
public class SafetyApollo {

    public static final String KEY_PREFIX = "wsg_khporujx_";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public volatile static SafetyApollo instance;

    public Context context;
    public Handler handler = null;

    /**
     * Keyed by getConfigName, so registering a second config with the same name replaces the
     * first.
     */
    public final Map<String, ApolloConfig> configs = new HashMap<>();

    /**
     * 获取单例
     *
     * @param context context
     * @return Apollo 单例
     */
    public static SafetyApollo getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (SafetyApollo.class) {
                if (instance == null) {
                    instance = new SafetyApollo(context);
                }
            }
        }
        return instance;
    }

    /**
     * 构造方法
     *
     * @param context context
     */
    public SafetyApollo(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        // 后台线程
        HandlerThread thread = new HandlerThread("safety_apollo_thread");
        // One looper thread runs every delayed refresh, so buildJson and writeFile calls run one
        // after another, off the caller's thread.
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * 注册apollo配置，延迟异步刷新
     *
     * @param config config
     */
    public void register(ApolloConfig config) {
        if (config == null) {
            return;
        }
        String name = config.getConfigName();

        // The cached value is whatever the last refresh wrote, possibly in an earlier process,
        // since files in the app's files directory persist.
        String localJson = readFile(buildFileKey(name));
        // readFile returns an empty string for a missing or unreadable file, and then json stays
        // unset. The refresh below writes only the file and never calls setJson, so values fetched
        // in this run take effect at the next register.
        if (!TextUtils.isEmpty(localJson)) {
            // 先预填值
            config.setJson(localJson);
            // 使用缓存后立刻删除，最新值异步刷新
            deleteFile(buildFileKey(name));
        }

        // 异步获取新值
        scheduleRefresh(name, config);

        // The refresh runnable holds its own reference to config, so adding it to the map after
        // scheduling does not affect the refresh.
        configs.put(name, config);
    }

    /**
     * 延迟刷新
     */
    public final void scheduleRefresh(final String name, final ApolloConfig config) {
        // Runs after a 5000 ms delay. An empty or null buildJson result writes nothing, and
        // because register already deleted the cache, the next start registers without a cached
        // value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String json = config.buildJson();
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                writeFile(buildFileKey(name), json);
            }
        }, 5000);
    }

    /**
     * 删除文件
     */
    public void deleteFile(String name) {
        try {
            // Resolves the name against getFilesDir, the directory that openFileInput and
            // openFileOutput use, so it removes the same file those methods read and write.
            File f = new File(context.getFilesDir(), name);
            f.delete();
        } catch (Throwable ignore) {
        }
    }

    /**
     * 获取Apollo配置实例
     */
    public ApolloConfig getConfig(String key) {
        return configs.get(key);
    }

    /**
     * 获取Apollo存储key
     *
     * @param key key
     * @return Apollo存储key
     */
    public final String buildFileKey(String key) {
        // The result goes straight to openFileInput and openFileOutput, which reject names
        // containing a path separator, so config names must be plain file names.
        return KEY_PREFIX + key;
    }

    public final String readFile(String key) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = context.openFileInput(key);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();
            // Lines are rejoined with a newline only between them, so a trailing newline is
            // dropped: a file holding a, newline, b, newline reads back as a, newline, b.
            boolean first = true;
            String line;
            while ((line = br.readLine()) != null) {
                if (first) {
                    first = false;
                } else {
                    sb.append("\n");
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (Throwable ignore) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable ignore) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Throwable ignore) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable ignore) {
                }
            }
        }
        // Reached only after an exception such as a missing file. An empty file returns the empty
        // builder string from the try block instead.
        return "";
    }

    /**
     * 写文件
     *
     * @param name  文件名称
     * @param value 值
     */
    public final void writeFile(String name, String value) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE truncates any existing file, so each refresh replaces the previous
            // cache rather than appending to it.
            fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(value.getBytes());
        } catch (Throwable ignore) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * ApolloConfig抽象类
     */
    public static abstract class ApolloConfig {
        /**
         * Set only through setJson. While it is null, the getters below return their defaults.
         */
        public String json;

        /**
         * 获取Apollo 名称
         *
         * @return Apollo 名称
         */
        abstract public String getConfigName();

        /**
         * 刷新缓存，构建缓存json
         *
         * @return 缓存json
         */
        abstract public String buildJson();

        public final String getRawJson() {
            return json;
        }

        public void setJson(@NonNull String json) {
            this.json = json;
        }

        /**
         * 获取Int属性
         */
        public int getInt(String key, int defaultValue) {
            try {
                // Reparses the whole string on every call. optInt returns the default for an
                // absent key and converts a numeric string value.
                JSONObject joToggle = new JSONObject(this.json);
                return joToggle.optInt(key, defaultValue);
            } catch (Throwable e) {
                Logger.logInfo("WSGLOG", "ApolloGetToggle error " + e.getMessage());
            }
            return defaultValue;
        }

        /**
         * 获取String属性
         */
        public String getString(String key, String defaultValue) {
            try {
                JSONObject joToggle = new JSONObject(this.json);
                return joToggle.optString(key, defaultValue);
            } catch (Throwable e) {
                Logger.logInfo("WSGLOG", "ApolloGetToggle error " + e.getMessage());
            }
            return defaultValue;
        }

        /**
         * 是否启用
         */
        public boolean isAllowed() {
            try {
                JSONObject joToggle = new JSONObject(this.json);
                // With no default given, optInt yields 0 for an absent or non-numeric allow, so
                // only a value of 1 enables the config.
                int allow = joToggle.optInt("allow");
                return 1 == allow;
            } catch (Throwable e) {
                Logger.logInfo("WSGLOG", "ApolloGetToggle error " + e.getMessage());
            }
            return false;
        }
    }
}
