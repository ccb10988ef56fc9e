package com.didi.dimina.container.bundle.bean;

/**
 * One installed package (the app's JS or the JS SDK): its id, version and install folder.
 */
public class BundleConfig {

    /** Shared marker for "no version installed": compared by identity. */
    public static final BundleConfig NO_VERSION_BUNDLE_CONFIG = new BundleConfig(null, -1, null, null);

    public final String id;
    public final int versionCode;
    public final String versionName;
    /** Absolute folder the package is installed in. */
    public final String installDir;

    public BundleConfig(String id, int versionCode, String versionName, String installDir) {
        this.id = id;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.installDir = installDir;
    }

    @Override
    public String toString() {
        return "BundleConfig{id=" + id + ", versionCode=" + versionCode + ", versionName=" + versionName
                + ", installDir=" + installDir + '}';
    }
}
