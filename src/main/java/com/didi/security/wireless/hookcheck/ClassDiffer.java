/*
 * Finds classes that exist in the running process but not in the app's own dex files on disk, and
 * reports them as injected. diffClasses drives the flow. It loads the cached disk class names,
 * then collects in-memory class names by walking the context class loader, its parents, and
 * loaders reachable from every live thread. It then keeps the memory-minus-disk difference in a
 * DiffResult. When configured, it adds a native scan. Scan settings come from the shared
 * ScanClassConfig on every call, so changing that config changes both collection and reporting.
 * DiffResult.toJson turns the outcome into the reported payload.
 */
package com.didi.security.wireless.hookcheck;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.didi.security.LogUtils;
import com.didi.security.NativeEngine;
import com.didi.security.utils.hidiapi.HiddenApiBypass;
import com.didi.security.wireless.apollo.json.ApolloConfigCenter;
import com.didi.security.wireless.apollo.json.bean.ScanClassConfig;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类比对分析
 *
 */
public class ClassDiffer {

    /**
     * Holds one diff run. The count fields mirror the sizes of their sets when diffClasses fills
     * them; diskClasses, memClasses and jvmInjectedClasses stay null until set, and
     * jvmInjectedClasses stays null when the native scan is disabled.
     */
    public static class DiffResult {
        public int memClassCount;
        public int diskClassCount;
        public int injectedCount;
        public int jvmInjectedCount;
        public HashSet<String> allLoaderInfo = new HashSet();;
        public HashSet<String> injectedClasses = new HashSet();
        public HashSet<String> diskClasses; // 磁盘类集合，供 JVMTI 扫描使用
        public HashSet<String> memClasses;
        public HashSet<String> jvmInjectedClasses;


        /**
         * Builds the report. Each class list is capped at reportCount entries; with reportCount 3,
         * items 1 to 3 are added and the fourth increments i to 4 and breaks. HashSet order is
         * unspecified, so which names make the cut is arbitrary. Any exception leaves the
         * partially filled JSON in place.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject() ;
            try {
                ScanClassConfig scanClassConfig = ApolloConfigCenter.getInstance().getScanClassConfig();
                json.put("memCount",memClassCount);
                json.put("diskCount",diskClassCount);
                json.put("injectCount",injectedCount);
                json.put("jvmInjectCount",jvmInjectedCount);
                JSONArray objects = new JSONArray();
                for (String info : allLoaderInfo) {
                    objects.put(info);
                }
                json.put("allLoader", objects);

                if(injectedCount > 0){
                    JSONArray jsonArray = new JSONArray();
                    int i = 0;
                    for (String clazz : injectedClasses) {
                        i++;
                        if(i > scanClassConfig.reportCount)break;
                        jsonArray.put(clazz);
                    }
                    json.put("inject",jsonArray);
                }

                if(jvmInjectedCount > 0){
                    JSONArray jsonArray = new JSONArray();
                    int i = 0;
                    for (String clazz : jvmInjectedClasses) {
                        i++;
                        if(i > scanClassConfig.reportCount)break;
                        jsonArray.put(clazz);
                    }
                    json.put("injectJvm",jsonArray);
                }
                json.put("factory",getAppComponentFactories());
            } catch (Exception e) {
            }

            return json;
        }


        /**
         * Checks the sets themselves rather than the count fields, and tolerates the null
         * jvmInjectedClasses left when the native scan did not run.
         */
        public boolean hasInjectedClasses() {
            return !injectedClasses.isEmpty()
                    || (jvmInjectedClasses != null && !jvmInjectedClasses.isEmpty());
        }

        @Override
        public String toString() {
            return "DiffResult{" +
                    "totalMemoryClassesFiltered=" + memClassCount +
                    ", totalDiskClassesFiltered=" + diskClassCount +
                    ", injectedClassesSize=" + injectedCount +
                    ", jvmInjectClassesSize=" + jvmInjectedCount +
                    ", allClassLoaderInfo=" + allLoaderInfo +
                    ", jvmInjectClasses=" + jvmInjectedClasses +
                    ", injectedClasses=" + injectedClasses +
                    ", diskClasses=" + diskClasses +
                    ", memClasses=" + memClasses +
                    '}';
        }
    }

    /**
     * Reads the Runnable stored in Thread's private target field and returns the loader of that
     * Runnable's class. It returns null when no Runnable was given or the reflection fails.
     */
    public static ClassLoader getThreadClassLoader(Thread thread) {
        try {
            Field planteField = Thread.class.getDeclaredField("target");
            planteField.setAccessible(true);
            Object target = planteField.get(thread);
            if (target == null) {
                return null;
            }
            return target.getClass().getClassLoader();
        } catch (Throwable ignored) {
            return null; // 字段不存在或反射失败时返回空
        }
    }

    /**
     * Searches the class and then each superclass for the first declared field with this name, so
     * private fields of base classes are reachable. It returns null if none matches and throws if
     * target is null, because of target.getClass().
     */
    public static Object getFieldValue(Object target, String fieldName) throws Exception {
        Class<?> clazz = target.getClass();
        Field field = null;
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
                break;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        if (field != null) {
            field.setAccessible(true);
            return field.get(target);
        }
        return null;
    }

    /**
     * AppComponentFactory exists only from API 28, so older devices get an empty array. For each
     * package entry whose weak reference is still alive, the class name of its
     * mAppComponentFactory is added. A failure on one entry skips only that entry.
     */
    public static JSONArray getAppComponentFactories() {
        JSONArray jsonArray = new JSONArray();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return jsonArray;
        }

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object activityThread = currentActivityThreadMethod.invoke(null);

            Field mPackagesField = activityThreadClass.getDeclaredField("mPackages");
            mPackagesField.setAccessible(true);
            Map<String, WeakReference<?>> mPackages = (Map<String, WeakReference<?>>) mPackagesField.get(activityThread);

            // Weak references may already be cleared; those entries are skipped rather than
            // treated as errors.
            for (WeakReference<?> weakReference : mPackages.values()) {
                Object loadedApk = weakReference.get();
                if (loadedApk != null) {
                    try {
                        Field mAppComponentFactoryField =
                                loadedApk.getClass().getDeclaredField("mAppComponentFactory");
                        mAppComponentFactoryField.setAccessible(true);
                        Object appComponentFactory = mAppComponentFactoryField.get(loadedApk);
                        if (appComponentFactory != null) {
                            jsonArray.put(appComponentFactory.getClass().getName());
                        }
                    } catch (Exception e) {
                        // no-op
                    }
                }
            }
            return jsonArray;
        }catch (Exception e) {
            LogUtils.log("getAppComponentFactory异常: " + e.getMessage());
        }
        return jsonArray;
    }
    
    // 对比磁盘类和内存类，找出不一致的类，标记内存注入的类

    // ==================== 主入口方法 ====================

    public static DiffResult diffClasses(Context context) {
        long startTime = System.currentTimeMillis();
        DiffResult result = new DiffResult();

        // 返回值不影响后续流程
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Framework fields such as pathList and mPackages are reached by reflection below, so
            // exemptions are requested first on API 28 and later.
            HiddenApiBypass.addHiddenApiExemptions("");
        }

        ScanClassConfig scanClassConfig = ApolloConfigCenter.getInstance().getScanClassConfig();

        // 1. 获取磁盘类（使用缓存）
        List<String> dexClasses = DexClassCache.getInstance(context).getClassNames();
        // A null cache result becomes an empty set, so every memory class would then count as
        // injected.
        HashSet<String> diskClasses = new HashSet<>(dexClasses == null?new ArrayList<>():dexClasses);

        // 2. 收集内存类（遍历 ClassLoader 及各线程关联的 ClassLoader）
        Pair<HashSet<String>,HashSet<String>> memClassPair = collectLoadedClasses(context) ;
        if(memClassPair.first != null)result.allLoaderInfo.addAll(memClassPair.first);

        result.memClassCount = memClassPair.second.size();
        result.memClasses = memClassPair.second;
        result.diskClassCount = diskClasses.size();
        result.diskClasses = diskClasses;

        // 3. 找出内存中有而磁盘中没有的类
        HashSet<String> memClasses = new HashSet<>(memClassPair.second);
        memClasses.removeAll(diskClasses);
        result.injectedClasses = memClasses;
        result.injectedCount = memClasses.size();

        // 4. 通过jvmti扫描注入类
        if(scanClassConfig.jvmEnable){
            // The native scan compares against the same disk set and adds its loader descriptions
            // to the JVM-level loader info.
            Pair<HashSet<String>,HashSet<String>> jvmClassPair = scanWithNative(result.diskClasses,scanClassConfig) ;
            if(jvmClassPair.first != null)result.allLoaderInfo.addAll(jvmClassPair.first);
            result.jvmInjectedClasses = jvmClassPair.second;
            result.jvmInjectedCount = jvmClassPair.second.size();
        }
        long end = System.currentTimeMillis();
        long used = end - startTime;

        LogUtils.log("class diff times: " + used +"\n"+ result.toJson());
        LogUtils.log("class diff times: " + used +"\n"+ scanClassConfig.toString());
        return result;
    }

    /**
     * 构建 Java + DEX 解析综合摘要
     */
    public static JSONObject buildDiffSummary(HashSet<String> diskClasses,JSONArray dexCollectClass) {
        JSONObject summary = new JSONObject();
        try {
            HashSet<String> parserClassSet = new HashSet<>();
            JSONArray dexSummary = new JSONArray();
            for (int i = 0; i < dexCollectClass.length(); i++) {
                JSONObject item = dexCollectClass.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                JSONObject dexItem = new JSONObject();
                dexItem.put("name", item.optString("name"));
                dexItem.put("md5", item.optString("md5"));
                dexItem.put("classCount", item.optInt("classCount"));
                dexSummary.put(dexItem);
                JSONArray classes = item.optJSONArray("classes");
                if (classes != null) {
                    for (int j = 0; j < classes.length(); j++) {
                        String clazz = classes.optString(j, null);
                        if (clazz != null && clazz.length() > 0) {
                            parserClassSet.add(clazz);
                        }
                    }
                }
            }
            HashSet<String> onlyInParser = new HashSet<String>(parserClassSet);
            onlyInParser.removeAll(diskClasses);
            HashSet<String> onlyInDex = new HashSet<String>(diskClasses);
            onlyInDex.removeAll(parserClassSet);

            summary.put("parserCount", parserClassSet.size());
            summary.put("rawDiskCount", diskClasses.size());
            summary.put("onlyInParserCount", onlyInParser.size());
            summary.put("onlyInDexFileCount", onlyInDex.size());
            summary.put("dexSummary", dexSummary);
        } catch (Throwable t) {
            try {
                summary.put("error", String.valueOf(t));
            } catch (Throwable ignore) {
                // ignore
            }
        }
        return summary;
    }

    /**
     * In record-only mode the loader is stored without scanning. Because collectFromLoader skips
     * loaders already in the set, a loader recorded here is not scanned later in the same run.
     */
    public static void collectLoaderIf(ClassLoader loader, Set<ClassLoader> loaders, Set<String> memClasses, boolean recordOnly) {
        if (loader == null) {
            return;
        }
        if (recordOnly) {
            loaders.add(loader);
        } else {
            collectFromLoader(loader, loaders, memClasses);
        }
    }

    /**
     * Each thread can contribute three loaders: its context loader, the loader of its Thread
     * subclass, and the loader of its Runnable. Duplicates are absorbed by the loader set.
     */
    public static void collectFromThreads(Set<ClassLoader> loaders, Set<String> memClasses) {
        try {
            boolean recordOnly = ApolloConfigCenter.getInstance().getScanClassConfig().reportEnable;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                collectLoaderIf(thread.getContextClassLoader(), loaders, memClasses, recordOnly);
                collectLoaderIf(thread.getClass().getClassLoader(), loaders, memClasses, recordOnly);
                collectLoaderIf(getThreadClassLoader(thread), loaders, memClasses, recordOnly);
            }
        } catch (Exception e) {
            LogUtils.log("getClassLoaderForThread异常: " + e.getMessage());
        }
    }

    /**
     * The loader is added before recursing to its parent, so each loader is visited once and
     * cycles cannot recurse forever; the parent chain is scanned before this loader. When
     * filterEnable is set, loaders are recorded but no class names are read.
     */
    public static void collectFromLoader(ClassLoader loader, Set<ClassLoader> loaders, Set<String> result) {
        if (loader == null || loaders.contains(loader)) {
            return;
        }
        loaders.add(loader);
        collectFromLoader(loader.getParent(),loaders, result);

        ScanClassConfig scanClassConfig = ApolloConfigCenter.getInstance().getScanClassConfig();
        if(scanClassConfig.filterEnable) return;

        try {
            try {
                // Loaders whose description contains a quoted system partition path are skipped,
                // which keeps platform dex files out of the memory set. If toString throws, the
                // error is logged and scanning continues.
                boolean ignoreScanLoader = loader.toString().contains("\"/apex/")
                        || loader.toString().contains("\"/product/")
                        || loader.toString().contains("\"/vendor/")
                        || loader.toString().contains("\"/system/")
                        || loader.toString().contains("\"/system_ext/");
                if (ignoreScanLoader){
                    LogUtils.log("忽略采集的classloader: " + loader.toString());
                    return;
                }
                LogUtils.log("在采集class信息了: " + loader.toString());
            }catch (Exception e){
                LogUtils.log("采集class信息了错误: " + loader.getClass().getName());
            }
            if (loader instanceof BaseDexClassLoader) {
                // These are BaseDexClassLoader internals; if pathList or dexElements is missing,
                // the resulting exception is caught below and only this loader is lost.
                Object pathList = getFieldValue(loader, "pathList");
                Object[] dexElements = (Object[]) getFieldValue(pathList, "dexElements");

                for (Object element : dexElements) {
                    DexFile dexFile = (DexFile) getFieldValue(element, "dexFile");
                    // Elements without a dex file, such as resource-only entries, contribute
                    // nothing.
                    if (dexFile != null) {
                        Enumeration<String> entries = dexFile.entries();
                        while (entries.hasMoreElements()) {
                            String className = entries.nextElement();
                            // The same filter is applied here and in the native scan, so both
                            // sides compare like with like.
                            if(DexClassCache.isAllowedClass(className, scanClassConfig.filter)){
                                result.add(className);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.log("collectFromLoader错误: "+ e.getLocalizedMessage());
        }
    }

    /**
     * 对比 DexClassCache 中的磁盘类与 DEX 解析结果
     */
    public static JSONObject collectDiffSummary(Context context) {
        // Cross-checks the cached disk class list against a fresh parse of the installed APK at
        // sourceDir. A null cache list is treated as empty.
        List<String> dexClasses = DexClassCache.getInstance(context).getClassNames();
        JSONArray dexCollectClass = DexScanner.collectClassInfo(context.getApplicationInfo().sourceDir, context);
        HashSet<String> diskClasses = new HashSet<>();
        if (dexClasses != null) {
            diskClasses.addAll(dexClasses);
        }
        return buildDiffSummary(diskClasses, dexCollectClass);
    }

    // ==================== 内存类采集 ====================

    public static Pair<HashSet<String>, HashSet<String>> collectLoadedClasses(Context context) {
        // first holds the loader descriptions and second holds the class names. Callers such as
        // diffClasses read second without a null check, and this method never sets it to null.
        HashSet<String> memClasses = new HashSet<>();
        HashSet<String> allMemClassLoader = new HashSet<>();
        Set<ClassLoader> collected  = new HashSet<>();

        collectFromLoader(context.getClassLoader(), collected, memClasses);
        collectFromThreads(collected, memClasses);

        for (ClassLoader classLoader : collected) {
            try {
                // A loader's toString can throw; such loaders are left out of the descriptions but
                // their classes are still counted.
                allMemClassLoader.add(classLoader.toString());
            } catch (Throwable ignored) {}
        }

        return new Pair(allMemClassLoader, memClasses);
    }

    // ==================== JNI 层扫描（JVM TI） ====================

    public static Pair<HashSet<String>, HashSet<String>> scanWithNative(HashSet<String> diskClasses, ScanClassConfig config) {
        HashSet<String> injectedClasses = new HashSet<>();
        HashSet<String> allLoaderInfo = new HashSet<>();

        String[] diskArray = diskClasses.toArray(new String[0]);
        long start = System.currentTimeMillis();

        // The last argument encodes jvmLoader as 1 or 0. When it is 1, returned entries are
        // expected to carry loader text after a pipe.
        String[] injectArray = NativeEngine.getAllClass(diskArray,config.filter,config.jvmCount,config.jvmLoader?1:0);
        long end = System.currentTimeMillis();
        LogUtils.log("jvmti check end: " + (end - start));

        if (injectArray != null) {
            for (String item : injectArray) {
                // Reading stops at the first null entry, so later entries in the array are
                // ignored.
                if (item == null) {
                    break;
                }

                if(config.jvmLoader){
                    // Example: "a.B|loaderX" splits into two parts, so loaderX goes to the loader
                    // info. The whole string, including the loader part, is still stored as the
                    // injected class.
                    String[] items = item.split("\\|");
                    if(2 == items.length){
                        allLoaderInfo.add(items[1]);
                    }
                }
                injectedClasses.add(item);
            }
        }

        return new Pair(allLoaderInfo,injectedClasses);
    }

}
