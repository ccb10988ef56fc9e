/*
 * Wraps the static logging calls of android.util.Log so that each goes through a Method looked up
 * by reflection and kept in a shared cache. If lookup or invocation throws, the same
 * android.util.Log method is called directly instead. Each overload uses its own cache key (for
 * example "d" and "d2"), so every signature keeps a separate cached entry. The level constants use
 * the same numbers as android.util.Log priorities.
 */
package com.didi.dynamic.manager.utils;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public final class Log {
    /**
     * Because these numbers match android.util.Log priorities, they can be passed straight to
     * println or isLoggable.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * Shared by all callers and threads. If two threads both miss on the same key, both resolve
     * the method and the later put overwrites an equivalent Method. A key that fails to resolve is
     * never stored, so that lookup is retried on every call.
     */
    public static final ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * In this form the cache key is also the android.util.Log method name, as with "d" or
     * "println".
     */
    public static Method resolveLogMethod(String methodName, Class<?>... parameterTypes) throws Throwable {
        return resolveLogMethod(methodName, null, parameterTypes);
    }

    // Looks up a method of android.util.Log reflectively and caches it under the given key;
    // the key doubles as the method name unless an explicit name is supplied.
    public static Method resolveLogMethod(String methodName, String originalLogMethodName, Class<?>... parameterTypes) throws Throwable {
        Method method = methodCache.get(methodName);
        if (method == null) {
            if (originalLogMethodName == null) {
                originalLogMethodName = methodName;
            }
            // Throws NoSuchMethodException when no declared method matches the name and parameter
            // types. Every caller catches that and falls back to the direct call.
            method = android.util.Log.class.getDeclaredMethod(originalLogMethodName, parameterTypes);
            methodCache.put(methodName, method);
        }
        return method;
    }

    public static String stackTraceToString(Throwable tr) {
        // Calls android.util.Log directly, without reflection or caching.
        return android.util.Log.getStackTraceString(tr);
    }

    public static int d(String tag, String msg) {
        try {
            // The receiver is null because the target is static. The boxed Integer returned by
            // invoke is unboxed to give the caller android.util.Log's result. Any Throwable from
            // lookup, access or the call itself leads to the direct call below.
            return ((Integer) resolveLogMethod("d", String.class, String.class).invoke(null, new Object[]{tag, msg})).intValue();
        } catch (Throwable th) {
            return android.util.Log.d(tag, msg);
        }
    }

    public static int d(String tag, String msg, Throwable tr) {
        try {
            // The key "d2" keeps this three-argument signature apart from the "d" entry. Under the
            // same key, the cached two-argument Method would be invoked with three arguments and
            // throw, so the call would always fall back.
            return ((Integer) resolveLogMethod("d2", "d", String.class, String.class, Throwable.class).invoke(null, new Object[]{tag, msg, tr})).intValue();
        } catch (Throwable th) {
            return android.util.Log.d(tag, msg, tr);
        }
    }

    public static int e(String tag, String msg) {
        try {
            return ((Integer) resolveLogMethod("e", String.class, String.class).invoke(null, new Object[]{tag, msg})).intValue();
        } catch (Throwable th) {
            return android.util.Log.e(tag, msg);
        }
    }

    public static int e(String tag, String msg, Throwable tr) {
        try {
            return ((Integer) resolveLogMethod("e2", "e", String.class, String.class, Throwable.class).invoke(null, new Object[]{tag, msg, tr})).intValue();
        } catch (Throwable th) {
            return android.util.Log.e(tag, msg, tr);
        }
    }

    public static boolean isLoggable(String tag, int level) {
        // Like stackTraceToString, this bypasses the reflective path.
        return android.util.Log.isLoggable(tag, level);
    }

    public static int i(String tag, String msg) {
        try {
            return ((Integer) resolveLogMethod("i", String.class, String.class).invoke(null, new Object[]{tag, msg})).intValue();
        } catch (Throwable th) {
            return android.util.Log.i(tag, msg);
        }
    }

    public static int i(String tag, String msg, Throwable tr) {
        try {
            return ((Integer) resolveLogMethod("i2", "i", String.class, String.class, Throwable.class).invoke(null, new Object[]{tag, msg, tr})).intValue();
        } catch (Throwable th) {
            return android.util.Log.i(tag, msg, tr);
        }
    }

    public static int println(int priority, String tag, String msg) {
        try {
            // Integer.TYPE is the primitive int class, which println's first parameter needs.
            // Integer.class would not match, so the lookup would fail and the call would fall back
            // each time.
            return ((Integer) resolveLogMethod("println", Integer.TYPE, String.class, String.class).invoke(null, new Object[]{Integer.valueOf(priority), tag, msg})).intValue();
        } catch (Throwable th) {
            return android.util.Log.println(priority, tag, msg);
        }
    }

    public static int v(String tag, String msg) {
        try {
            return ((Integer) resolveLogMethod("v", String.class, String.class).invoke(null, new Object[]{tag, msg})).intValue();
        } catch (Throwable th) {
            return android.util.Log.v(tag, msg);
        }
    }

    public static int v(String tag, String msg, Throwable tr) {
        try {
            return ((Integer) resolveLogMethod("v2", "v", String.class, String.class, Throwable.class).invoke(null, new Object[]{tag, msg, tr})).intValue();
        } catch (Throwable th) {
            return android.util.Log.v(tag, msg, tr);
        }
    }

    public static int w(String tag, String msg) {
        try {
            return ((Integer) resolveLogMethod("w", String.class, String.class).invoke(null, new Object[]{tag, msg})).intValue();
        } catch (Throwable th) {
            return android.util.Log.w(tag, msg);
        }
    }

    public static int w(String tag, String msg, Throwable tr) {
        try {
            return ((Integer) resolveLogMethod("w2", "w", String.class, String.class, Throwable.class).invoke(null, new Object[]{tag, msg, tr})).intValue();
        } catch (Throwable th) {
            return android.util.Log.w(tag, msg, tr);
        }
    }

    public static int w(String tag, Throwable tr) {
        try {
            // The key "w3" is for the (String, Throwable) signature, distinct from "w" and "w2".
            return ((Integer) resolveLogMethod("w3", "w", String.class, Throwable.class).invoke(null, new Object[]{tag, tr})).intValue();
        } catch (Throwable th) {
            return android.util.Log.w(tag, tr);
        }
    }

    public static int wtf(String tag, String msg) {
        try {
            return ((Integer) resolveLogMethod("wtf", String.class, String.class).invoke(null, new Object[]{tag, msg})).intValue();
        } catch (Throwable th) {
            return android.util.Log.wtf(tag, msg);
        }
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        try {
            // The suffixes do not follow argument count ("wtf3" here, "wtf2" for tag plus
            // Throwable). What matters is that each key is unique per signature.
            return ((Integer) resolveLogMethod("wtf3", "wtf", String.class, String.class, Throwable.class).invoke(null, new Object[]{tag, msg, tr})).intValue();
        } catch (Throwable th) {
            return android.util.Log.wtf(tag, msg, tr);
        }
    }

    public static int wtf(String tag, Throwable tr) {
        try {
            // The cache stores the (String, Throwable) overload of wtf under "wtf2".
            return ((Integer) resolveLogMethod("wtf2", "wtf", String.class, Throwable.class).invoke(null, new Object[]{tag, tr})).intValue();
        } catch (Throwable th) {
            return android.util.Log.wtf(tag, tr);
        }
    }
}
