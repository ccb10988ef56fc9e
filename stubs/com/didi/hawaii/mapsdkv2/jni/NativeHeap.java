// Stand-in for the native engine's memory: structs the binding allocates are field maps keyed by
// a pointer, arrays are lists of element pointers. Nothing is drawn; values read back are the
// values written.
package com.didi.hawaii.mapsdkv2.jni;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeHeap {
    private static final NativeHeap INSTANCE = new NativeHeap();
    private final AtomicLong next = new AtomicLong(0x1000);
    private final Map<Long, Map<String, Object>> structs = new ConcurrentHashMap<>();
    private final Map<Long, long[]> arrays = new ConcurrentHashMap<>();

    public static NativeHeap get() {
        return INSTANCE;
    }

    public long alloc() {
        long ptr = next.addAndGet(16);
        structs.put(ptr, new HashMap<String, Object>());
        return ptr;
    }

    public long allocArray(int n) {
        // Each element is a separate struct from alloc(), so element pointers are not laid out one
        // struct size apart as in a contiguous C array. Reach elements through element() and never
        // by pointer arithmetic.
        long[] elements = new long[Math.max(0, n)];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = alloc();
        }
        long ptr = next.addAndGet(16);
        arrays.put(ptr, elements);
        return ptr;
    }

    public void free(long ptr) {
        // Pointers are never reused, because alloc only counts upward. After a free, reads give
        // null or 0 here, where freed native memory gives undefined results.
        structs.remove(ptr);
        arrays.remove(ptr);
    }

    public synchronized Object getField(long ptr, String field) {
        Map<String, Object> s = structs.get(ptr);
        return s == null ? null : s.get(field);
    }

    public synchronized void setField(long ptr, String field, Object value) {
        // A write to an unknown or freed pointer is silently dropped in this stub, where native
        // memory has no such check.
        Map<String, Object> s = structs.get(ptr);
        if (s != null) {
            s.put(field, value);
        }
    }

    public long element(long arrayPtr, int index) {
        long[] elements = arrays.get(arrayPtr);
        return elements == null || index < 0 || index >= elements.length ? 0 : elements[index];
    }

    /** Copies the fields of struct from into the array element at index. */
    public synchronized void setElement(long arrayPtr, int index, long from) {
        long to = element(arrayPtr, index);
        Map<String, Object> src = structs.get(from);
        Map<String, Object> dst = structs.get(to);
        if (src != null && dst != null) {
            dst.clear();
            dst.putAll(src);
        }
    }

    public synchronized void copyFields(long from, long to) {
        Map<String, Object> src = structs.get(from);
        Map<String, Object> dst = structs.get(to);
        if (src != null && dst != null) {
            dst.putAll(src);
        }
    }

    /** An array handle whose first element is the given struct. */
    public long arrayFromPointer(long elementPtr) {
        for (Map.Entry<Long, long[]> e : arrays.entrySet()) {
            if (e.getValue().length > 0 && e.getValue()[0] == elementPtr) {
                return e.getKey();
            }
        }
        long ptr = next.addAndGet(16);
        arrays.put(ptr, new long[]{elementPtr});
        return ptr;
    }

    public long firstElement(long arrayPtr) {
        return element(arrayPtr, 0);
    }

    public static long asLong(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    public static int asInt(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    public static double asDouble(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }

    public static float asFloat(Object o) {
        return o instanceof Number ? ((Number) o).floatValue() : 0;
    }

    public static short asShort(Object o) {
        return o instanceof Number ? ((Number) o).shortValue() : 0;
    }

    public static boolean asBoolean(Object o) {
        return o instanceof Boolean && (Boolean) o;
    }
}
