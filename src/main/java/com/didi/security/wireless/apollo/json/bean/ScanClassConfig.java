/*
 * Mutable holder for class-scan settings: four flags, an array of package-name prefixes and two
 * counts. The no-argument constructor supplies the local defaults.
 */
package com.didi.security.wireless.apollo.json.bean;

import java.util.Arrays;

/**
 * {@code wsg_scan_class_config} 对应的配置。
 */
public class ScanClassConfig {

    /**
     * 本地默认 filter 列表，同时充当 filter 为空时的兜底值。
     */
    public static final String[] DEFAULT_FILTER = new String[]{
        "android.",
        "androidx.",
        "com.android.",
        "java.",
        "javax.",
        "junit.",
        "dalvik.",
        "libcore.",

        "sun.",
        "jdk.",
        "jdk.internal.",
        "com.sun.",
        "org.apache.",
        "org.json.",
        "org.xml.",
        "org.w3c.",
        "org.xmlpull.",

        "org.chromium.",

        "kotlin.",
        "kotlinx.",

        "com.google.android.",
        "com.google.common.",
        "com.google.gson.",

        "miui.",
        "com.miui.",
        "com.xiaomi.",
        "com.qualcomm.",
        "com.qti.",
        "com.quicinc.",

        "gov.nist.",
        "gov.nist.core.",
        "gov.nist.javax.sip.",
        "org.ccil.cowan.tagsoup.",
    };

    public boolean jvmEnable;
    public boolean jvmLoader;
    public boolean filterEnable;
    public boolean reportEnable;

    /**
     * Only a null argument is replaced with DEFAULT_FILTER; an empty array is stored as given.
     */
    public String[] filter;
    public int jvmCount;
    public int reportCount;

    public ScanClassConfig() {
        // Defaults are jvmEnable and jvmLoader off, reportEnable and filterEnable on,
        // DEFAULT_FILTER, jvmCount 1000 and reportCount 20. The third argument is reportEnable and
        // the fourth is filterEnable, in that order.
        this(false, false, true, true, DEFAULT_FILTER, 1000, 20);
    }

    public ScanClassConfig(boolean jvmEnable, boolean jvmLoader, boolean reportEnable,
                           boolean filterEnable,
                           String[] filter, int jvmCount, int reportCount) {
        this.jvmEnable = jvmEnable;
        this.jvmLoader = jvmLoader;
        this.reportEnable = reportEnable;
        this.filterEnable = filterEnable;

        // Stores the array itself rather than a copy, so DEFAULT_FILTER or the caller's array is
        // shared and edits to it show here.
        this.filter = filter == null ? DEFAULT_FILTER : filter;
        this.jvmCount = jvmCount;
        this.reportCount = reportCount;
    }

    @Override
    public String toString() {
        return "ScanClassConfig{"
                + "jvmEnable=" + jvmEnable
                + ", jvmLoader=" + jvmLoader
                + ", filter=" + Arrays.toString(filter)
                + ", jvmCount=" + jvmCount
                + ", reportCount=" + reportCount + '}';
    }
}
