// Stand-in for the native engine's JNI module as the enlarged-intersection engine uses it: each
// engine is a record keyed by its handle, holding size, style, corners, visibility by key and the
// data added by oid. It draws nothing; a frame is "rendered" when something asked for display.
package com.didi.hawaii.mapsdkv2.jni;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each call looks up the engine record by handle and does nothing, or returns false, when the
 * handle is unknown or has been destroyed. Handles and JNI context ids are drawn from one shared
 * counter that starts at 1. Adding data, removing data, setting visibility, size or style, and an
 * explicit display request each mark the engine as needing display. A render call reports a frame
 * only once the context has been marked prepared, and it clears the mark, so the next render
 * returns false until something marks it again.
 */
public final class MapEngineJNI {
    private static final class Enlarge {
        String resPath;
        float density;
        int width;
        int height;
        int style;
        int cornerType;
        float cornerRadius;
        boolean prepared;
        boolean needsDisplay = true;
        boolean threadCheck = true;
        Object callback;
        final Map<String, byte[]> data = new HashMap<>();
        final Map<String, Boolean> visible = new HashMap<>();
    }

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Enlarge> ENGINES = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> CONTEXTS = new ConcurrentHashMap<>();

    private MapEngineJNI() {
    }

    /** Data is taken when it is not empty. */
    public static boolean EnlargeCheckData_Wrap(byte[] data, int length) {
        return data != null && length > 0 && length <= data.length;
    }

    public static long EnlargeCreate_Wrap(String resPath, float density) {
        long handle = NEXT.getAndIncrement();
        Enlarge e = new Enlarge();
        e.resPath = resPath;
        e.density = density;
        ENGINES.put(handle, e);
        return handle;
    }

    public static long createJNIContext() {
        long ctx = NEXT.getAndIncrement();
        CONTEXTS.put(ctx, Boolean.TRUE);
        return ctx;
    }

    public static void destroyJNIContext(long ctx) {
        CONTEXTS.remove(ctx);
    }

    public static boolean EnlargeAddData_Wrap(long handle, String oid, byte[] data, int length) {
        Enlarge e = ENGINES.get(handle);
        if (e == null || !EnlargeCheckData_Wrap(data, length)) {
            return false;
        }
        synchronized (e) {
            e.data.put(oid, data);
            e.needsDisplay = true;
        }
        return true;
    }

    public static void EnlargeSetCallback_Wrap(long handle, long ctx, Object callback) {
        Enlarge e = ENGINES.get(handle);
        if (e != null) {
            e.callback = callback;
        }
    }

    /** True when the frame had something to show (a display was asked for since the last one). */
    public static boolean EnlargeRenderFrameSeconds_Wrap(long handle) {
        Enlarge e = ENGINES.get(handle);
        if (e == null) {
            return false;
        }
        synchronized (e) {
            boolean drawn = e.prepared && e.needsDisplay;
            e.needsDisplay = false;
            return drawn;
        }
    }

    public static void DELSetSize(long handle, int width, int height) {
        Enlarge e = ENGINES.get(handle);
        if (e != null) {
            e.width = width;
            e.height = height;
            e.needsDisplay = true;
        }
    }

    public static void DELSetContextPrepared(long handle) {
        Enlarge e = ENGINES.get(handle);
        if (e != null) {
            e.prepared = true;
        }
    }

    public static void DELSetCornerType(long handle, int cornerType) {
        Enlarge e = ENGINES.get(handle);
        if (e != null) {
            e.cornerType = cornerType;
        }
    }

    public static void DELSetCornerRadisus(long handle, float radius) {
        Enlarge e = ENGINES.get(handle);
        if (e != null) {
            e.cornerRadius = radius;
        }
    }

    public static void DELSetStyle(long handle, int style) {
        Enlarge e = ENGINES.get(handle);
        if (e != null) {
            e.style = style;
            e.needsDisplay = true;
        }
    }

    public static void DELSetVisible(long handle, String key, boolean visible) {
        Enlarge e = ENGINES.get(handle);
        if (e != null) {
            synchronized (e) {
                e.visible.put(key, visible);
                e.needsDisplay = true;
            }
        }
    }

    public static void DELRemoveData(long handle, String oid) {
        Enlarge e = ENGINES.get(handle);
        if (e != null) {
            synchronized (e) {
                e.data.remove(oid);
                e.visible.remove(oid);
                e.needsDisplay = true;
            }
        }
    }

    public static void DELSetNeedsDisplay(long handle) {
        Enlarge e = ENGINES.get(handle);
        if (e != null) {
            e.needsDisplay = true;
        }
    }

    public static void DELDisableDestoryThreadCheck(long handle) {
        Enlarge e = ENGINES.get(handle);
        if (e != null) {
            e.threadCheck = false;
        }
    }

    public static void DELDestroy(long handle) {
        ENGINES.remove(handle);
    }
}
