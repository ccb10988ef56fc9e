/*
 * Wraps the native library's process-wide setup: static init and destroy are synchronized on the
 * class, so they never run at the same time, and any nonzero status becomes an SMException
 * carrying that code. Subclasses make their per-instance native calls through the utils field.
 */
package com.gardatec.tsm;

import com.gardatec.utils.SMUtilsV2;

/**
 * 国密算法基类，用于SDK初始化等操作
 */
public class SMAlgoBase {
    public SMUtilsV2 utils = SMUtilsV2.getInstance();

    public static String getVersion() {
        return SMUtilsV2.TSMLibVersion();
    }

    public static String getProductInfo() {
        return SMUtilsV2.TSMLibProductInfo();
    }

    public synchronized static void init(String extendStr, String workPath) throws SMException {
        // Same as the three-argument overload with paths set to null.
        int res = SMUtilsV2.TSMInit(extendStr, workPath, null);
        if (res != 0) {
            throw new SMException(res);
        }
    }

    public synchronized static void init(String extendStr, String workPath, Object[] paths) throws SMException {
        int res = SMUtilsV2.TSMInit(extendStr, workPath, paths);
        if (res != 0) {
            throw new SMException(res);
        }
    }

    public synchronized static void destroy() throws SMException {
        int res = SMUtilsV2.TSMDestroy();
        if (res != 0) {
            throw new SMException(res);
        }
    }
}
