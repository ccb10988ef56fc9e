package com.didichuxing.dfbasesdk.utils;

import android.os.Build;

/** Device facts the SDKs send with their reports. */
public class SystemUtils {

    /** The processor: its ABIs and the number of cores, e.g. "arm64-v8a,armeabi-v7a;8". */
    public static String getCpuInfo() {
        return android.text.TextUtils.join(",", Build.SUPPORTED_ABIS) + ";" + Runtime.getRuntime().availableProcessors();
    }
}
