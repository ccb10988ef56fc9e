/*
 * Supplies the baseline list of class names found in the app's base and split APK files.
 * ClassDiffer compares loaded classes against this list, and HookMethodResolver uses it to
 * enumerate every app class. isAllowedClass is shared with ClassDiffer's memory walk, so both
 * sides drop the same prefixes. The cache key is built only from file path, size and modification
 * time, so a change to the configured filter does not by itself cause a rescan.
 */
package com.didi.security.wireless.hookcheck;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.didi.security.wireless.apollo.json.ApolloConfigCenter;
import com.didi.security.wireless.apollo.json.bean.ScanClassConfig;

import dalvik.system.DexFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * App 内 Dex 类名缓存管理器。
 *
 * <p>扫描主 APK + split APK 中的类名并缓存，按文件签名（路径、大小、修改时间）判断是否需要重新扫描。
 * </p>
 *
 * <p>线程安全：使用 synchronized + volatile 保证。</p>
 */
public final class DexClassCache {
    /**
     * Created once; the context passed on the first call is kept, and contexts passed to later
     * calls are ignored.
     */
    public static volatile DexClassCache instance;
    public final Context context;

    public volatile List<String> cachedClassNames;
    public volatile String cachedSignature;

    public DexClassCache(Context context) {
        // A null context is allowed here, but getClassNames then always returns an empty list.
        this.context = (context == null) ? null : context.getApplicationContext();
    }

    public static DexClassCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DexClassCache.class) {
                if (instance == null) {
                    instance = new DexClassCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * 扫描 App 自身 Dex（主 APK + split）的类名（带过滤）。
     */
    public static List<String> collectDexClassNames(Context context) {
        // A LinkedHashSet drops names that appear in more than one APK and keeps them in
        // first-seen order, base APK first.
        Set<String> classNames = new LinkedHashSet<>();
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return new ArrayList<>(classNames);
            }

            scanDexFile(appInfo.sourceDir, classNames);

            if (appInfo.splitSourceDirs != null) {
                for (String splitPath : appInfo.splitSourceDirs) {
                    scanDexFile(splitPath, classNames);
                }
            }
        } catch (Throwable ignored) {
            // no-op
        }
        return new ArrayList<>(classNames);
    }

    /**
     * Joins one entry per file as path#size#mtime;. For example, a file /a/base.apk with size 1024
     * and mtime 5 gives "/a/base.apk#1024#5;". It returns null on failure, and getClassNames
     * treats a null signature as never matching.
     */
    public static String computeSignature(Context context) {
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            appendFileSignature(sb, appInfo.sourceDir);
            if (appInfo.splitSourceDirs != null) {
                for (String split : appInfo.splitSourceDirs) {
                    appendFileSignature(sb, split);
                }
            }
            return sb.toString();
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static void appendFileSignature(StringBuilder sb, String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        // A missing file is written with -1 for both size and time, so a file that appears later
        // changes the signature.
        sb.append(path)
          .append('#')
          .append(file.exists() ? file.length() : -1L)
          .append('#')
          .append(file.exists() ? file.lastModified() : -1L)
          .append(';');
    }

    /**
     * Missing paths are skipped quietly. Any failure while opening or reading keeps whatever names
     * were already added, and the file is closed in finally whether or not the read succeeded.
     */
    public static void scanDexFile(String dexPath, Set<String> out) {
        if (dexPath == null || dexPath.length() == 0) {
            return;
        }
        boolean exists = new File(dexPath).exists();
        if (!exists) {
            return;
        }
        ScanClassConfig scanClassConfig = ApolloConfigCenter.getInstance().getScanClassConfig();
        DexFile df = null;
        try {
            df = new DexFile(dexPath);
            Enumeration<String> entries = df.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                if(isAllowedClass(name, scanClassConfig.filter)){
                    out.add(name);
                }
            }
        } catch (Throwable ignored) {
            // no-op
        } finally {
            if (df != null) {
                try {
                    df.close();
                } catch (Throwable ignored) {
                    // no-op
                }
            }
        }
    }

    /**
     * 判断类名是否允许通过（需采集）。
     */
    public static boolean isAllowedClass(String name, String[] filter) {
        // A name is rejected when it starts with any prefix in the filter. For example, with
        // filter {"android."}, "android.app.X" is rejected but "androidx.Y" is kept, because
        // matching is a plain string prefix.
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (String prefix : filter) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    public void clearCache() {
        synchronized (this) {
            cachedClassNames = null;
            cachedSignature = null;
        }
    }

    /**
     * The signature is recomputed on every call, which stats each APK, and the cached list is
     * returned without locking when it matches. Otherwise the check is repeated under the lock
     * before rescanning, so two threads that both miss do not both scan.
     */
    public List<String> getClassNames() {
        if (context == null) {
            return Collections.emptyList();
        }

        String signature = computeSignature(context);
        List<String> cached = cachedClassNames;
        if (cached != null && signature != null && signature.equals(cachedSignature)) {
            return cached;
        }

        synchronized (this) {
            if (cachedClassNames == null || signature == null || !signature.equals(cachedSignature)) {
                // Wrapped as unmodifiable because the same list instance is handed to every
                // caller.
                cachedClassNames = Collections.unmodifiableList(collectDexClassNames(context));
                cachedSignature = signature;
            }
            return cachedClassNames;
        }
    }
}
