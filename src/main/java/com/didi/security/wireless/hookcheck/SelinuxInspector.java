/*
 * Takes an SELinux snapshot of the current process and caches it as a JSON string. initialize
 * checks that the ApplicationInfo is present and that its uid matches the process uid, then runs
 * collect. collect puts together the kernel release, the enabled and enforcing flags, the process
 * contexts, existence checks for a fixed list of contexts, access queries for a fixed table of
 * rules and a status buffer, all read through SelinuxAccess. Failures become a fixed error JSON or
 * null fields rather than exceptions, and getCached returns whatever initialize last stored.
 */
package com.didi.security.wireless.hookcheck;

import android.content.pm.ApplicationInfo;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Pair;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SelinuxInspector {

    public static final int PROTOCOL_VERSION = 1;

    public static final int ERRNO_UNKNOWN = -1;

    public static final String APP_ZYGOTE_NOT_CALLED_JSON = "{\"status\":\"error\",\"error\":\"APP_ZYGOTE_NOT_CALLED\"}";

    public static final String INVALID_APP_INFO_JSON = "{\"status\":\"error\",\"error\":\"INVALID_APPLICATION_INFO\"}";

    public static final String UID_MISMATCH_JSON = "{\"status\":\"error\",\"error\":\"UID_MISMATCH\"}";

    public static final String COLLECTION_FAILED_JSON = "{\"status\":\"error\",\"error\":\"COLLECTION_FAILED\"}";

    /**
     * Contexts probed by buildContextsJson. Their array positions become the JSON keys "0" to "8",
     * so reordering or inserting entries changes which key a consumer reads.
     */
    public static final String[] SELINUX_ROOT_CONTEXTS = new String[]{
            "u:r:adbroot:s0",
            "u:r:magisk:s0",
            "u:object_r:magisk_file:s0",
            "u:r:ksu:s0",
            "u:object_r:ksu_file:s0",
            "u:object_r:lsposed_file:s0",
            "u:object_r:xposed_data:s0",
            "u:object_r:xposed_file:s0",
            "u:object_r:magisk_log_file:s0",

    };

    /**
     * Each row holds a source context, a target context, a class identifier and a permission. When
     * the permission is null, the third field is parsed as a numeric class, so the first row
     * queries class 0. Row positions become the keys "0" to "13" of the access object.
     */
    public static final String[][] CONTEXT_RULES = new String[][]{
            new String[]{"u:r:untrusted_app:s0", "u:r:untrusted_app:s0", "0", null},
            new String[]{"u:r:app_zygote:s0", "u:r:app_zygote:s0", "process", "setcurrent"},
            new String[]{"u:r:app_zygote:s0", "u:r:kernel:s0", "security", "check_context"},
            new String[]{"u:r:system_server:s0", "u:r:system_server:s0", "process", "execmem"},
            new String[]{"u:r:shell:s0", "u:r:su:s0", "process", "transition"},
            new String[]{"u:object_r:rootfs:s0", "u:object_r:tmpfs:s0", "filesystem", "associate"},
            new String[]{"u:r:kernel:s0", "u:object_r:tmpfs:s0", "fifo_file", "open"},
            new String[]{"u:r:kernel:s0", "u:object_r:adb_data_file:s0", "file", "read"},
            new String[]{"u:r:system_server:s0", "u:object_r:apk_data_file:s0", "file", "execute"},
            new String[]{"u:r:dex2oat:s0", "u:object_r:dex2oat_exec:s0", "file", "execute_no_trans"},
            new String[]{"u:r:zygote:s0", "u:object_r:adb_data_file:s0", "dir", "search"},
            new String[]{"u:r:kernel:s0", "u:object_r:adb_data_file:s0", "file", "write"},
            new String[]{"u:r:kernel:s0", "u:object_r:system_file:s0", "file", "write"},
            new String[]{"u:r:kernel:s0", "u:object_r:apk_data_file:s0", "file", "write"},

    };

    /**
     * Holds APP_ZYGOTE_NOT_CALLED_JSON until initialize assigns a result. It is volatile so a
     * thread that reads getCached sees a result written on another thread.
     */
    public static volatile String cachedResult = APP_ZYGOTE_NOT_CALLED_JSON;

    /**
     * Set at the very start of initialize, so it becomes true even when initialize ends in an
     * error result.
     */
    public static volatile boolean hasCollected;

    @FunctionalInterface
    public interface ValueReader {
        Object read() throws Throwable;
    }

    /**
     * Each exit stores exactly one result: null info gives INVALID_APPLICATION_INFO, a differing
     * uid or any throw while comparing gives UID_MISMATCH, and any throw out of collect gives
     * COLLECTION_FAILED.
     */
    public static void initialize(ApplicationInfo appInfo) {
        hasCollected = true;
        if (appInfo == null) {
            cachedResult = INVALID_APP_INFO_JSON;
            return;
        }
        try {
            if (Os.getuid() != appInfo.uid) {
                cachedResult = UID_MISMATCH_JSON;
                return;
            }

        } catch (Throwable ignored) {
            cachedResult = UID_MISMATCH_JSON;
            return;
        }
        try {
            cachedResult = collect();

        } catch (Throwable ignored) {
            cachedResult = COLLECTION_FAILED_JSON;
        }
    }

    public static String getCached() {
        return cachedResult;
    }

    /**
     * Walks the cause chain for an ErrnoException and returns its errno. For example, a
     * RuntimeException that wraps an ErrnoException yields the errno from the second link. The
     * depth cap of 8 links ends the loop on cyclic or very long chains, which then give -1.
     */
    public static int errnoOf(Throwable throwable) {
        Throwable current = throwable;
        int depth = 0;
        while (current != null && depth < 8) {
            if (current instanceof ErrnoException) {
                return ((ErrnoException) current).errno;
            }
            current = current.getCause();
            depth++;
        }
        return ERRNO_UNKNOWN;
    }

    /**
     * Stores the reader's value under the key. A null value, or any throw while reading or
     * storing, leaves JSON null instead, so one failed probe does not stop the others.
     */
    public static void putValue(JSONObject target, String key, ValueReader reader) throws JSONException {
        try {
            Object value = reader.read();
            target.put(key, value != null ? value : JSONObject.NULL);

        } catch (Throwable ignored) {
            target.put(key, JSONObject.NULL);
        }
    }

    /**
     * Copies the words in order into an "avd" array and sets errno 0 to mark success. A null array
     * throws in the loop, and queryAccess catches that throw.
     */
    public static void putAvd(JSONObject target, String[] avd) throws JSONException {
        JSONArray array = new JSONArray();
        for (String word : avd) {
            array.put(word);
        }
        target.put("avd", array);
        target.put("errno", 0);
    }

    /**
     * Default shape shared by every access entry, so a failed query still has all four keys and
     * errno -1.
     */
    public static JSONObject newEmptyAccess() {
        JSONObject access = new JSONObject();
        try {
            access.put("tclass", JSONObject.NULL);
            access.put("mask", JSONObject.NULL);
            access.put("avd", JSONObject.NULL);
            access.put("errno", ERRNO_UNKNOWN);

        } catch (JSONException ignored) {
        }
        return access;
    }

    /**
     * A null permission takes the class directly from classIdentifier. Otherwise SelinuxAccess
     * resolves both a class and a mask, and the mask is written as unsigned hex, for example -1
     * becomes "ffffffff".
     */
    public static JSONObject queryAccess(String scontext, String tcontext, String classIdentifier,
            String permission) {
        JSONObject access = newEmptyAccess();
        try {
            int tclass;
            if (permission == null) {
                tclass = Integer.parseInt(classIdentifier);
            } else {
                Pair<Integer, Integer> resolved = SelinuxAccess.resolvePermission(classIdentifier, permission);
                tclass = resolved.first;
                access.put("mask", Integer.toUnsignedString(resolved.second, 16));
            }
            access.put("tclass", tclass);
            putAvd(access, SelinuxAccess.computeAccess(scontext, tcontext, tclass));

        } catch (Throwable throwable) {
            try {
                access.put("avd", JSONObject.NULL);
                access.put("errno", errnoOf(throwable));

            } catch (JSONException ignored) {
            }
        }
        return access;
    }

    /**
     * Runs one query per rule row, keyed by its index. queryAccess catches its own failures, so
     * every row gets an entry.
     */
    public static JSONObject buildAccessJson() throws JSONException {
        JSONObject access = new JSONObject();
        for (int index = 0; index < CONTEXT_RULES.length; index++) {
            String[] rule = CONTEXT_RULES[index];
            access.put(Integer.toString(index), queryAccess(rule[0], rule[1], rule[2], rule[3]));
        }
        return access;
    }

    /**
     * Three separate reads of the process context, each set to null on its own failure.
     */
    public static JSONObject buildZygoteJson() throws JSONException {
        JSONObject zygote = new JSONObject();
        putValue(zygote, "current", SelinuxAccess::getCurrentContext);
        putValue(zygote, "pid", () -> SelinuxAccess.getPidContext(Os.getpid()));
        putValue(zygote, "proc", () -> SelinuxAccess.getFileContext("/proc/self"));
        return zygote;
    }

    /**
     * A query that returns false is reported with EINVAL as its errno. A throw gives null with the
     * errno found in its cause chain.
     */
    public static JSONObject buildContextsJson() throws JSONException {
        JSONObject contexts = new JSONObject();
        for (int index = 0; index < SELINUX_ROOT_CONTEXTS.length; index++) {
            JSONObject entry = new JSONObject();
            try {
                boolean exists = SelinuxAccess.contextExists(SELINUX_ROOT_CONTEXTS[index]);
                entry.put("exists", exists);
                entry.put("errno", exists ? 0 : OsConstants.EINVAL);

            } catch (Throwable throwable) {
                entry.put("exists", JSONObject.NULL);
                entry.put("errno", errnoOf(throwable));
            }
            contexts.put(Integer.toString(index), entry);
        }
        return contexts;
    }

    /**
     * Reads five 4-byte ints at offsets 0, 4, 8, 12 and 16, using the buffer's byte order. A throw
     * at any point, such as a buffer that is too short, sets all five fields to null, even ones
     * already read.
     */
    public static JSONObject buildStatusJson() throws JSONException {
        JSONObject statusJson = new JSONObject();
        try {
            ByteBuffer status = SelinuxAccess.readStatus();
            statusJson.put("version", status.getInt(0));
            statusJson.put("sequence", status.getInt(4));
            statusJson.put("enforcing", status.getInt(8));
            statusJson.put("policyload", status.getInt(12));
            statusJson.put("deny_unknown", status.getInt(16));

        } catch (Throwable ignored) {
            statusJson.put("version", JSONObject.NULL);
            statusJson.put("sequence", JSONObject.NULL);
            statusJson.put("enforcing", JSONObject.NULL);
            statusJson.put("policyload", JSONObject.NULL);
            statusJson.put("deny_unknown", JSONObject.NULL);
        }
        return statusJson;
    }

    /**
     * A JSONException skips the remaining keys but still returns the success wrapper around the
     * keys added so far. A different exception from isEnabled or from one of the build methods
     * escapes, and initialize turns it into COLLECTION_FAILED.
     */
    public static String collect() {
        JSONObject data = new JSONObject();
        try {
            data.put("v", PROTOCOL_VERSION);
            putValue(data, "kv", () -> Os.uname().release);
            data.put("enabled", SelinuxAccess.isEnabled());
            putValue(data, "enforcing", SelinuxAccess::getEnforce);
            data.put("zygote", buildZygoteJson());
            data.put("contexts", buildContextsJson());
            data.put("access", buildAccessJson());
            data.put("status", buildStatusJson());

        } catch (JSONException ignored) {
        }
        return "{\"status\":\"success\",\"data\":" + data + "}";
    }

}
