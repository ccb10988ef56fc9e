package com.didi.hummerx.bundle.data;

import java.io.Serializable;

/**
 * A JS bundle: where it comes from, its version and MD5 sign, and (once read) its script.
 * Saved as JSON in the bundle's "info" file.
 */
public class BundleInfo implements Serializable {
    public String bundleName;
    public String bundleUrl;
    public String bundleSign;
    public String version;
    /** Whether the bundle must be downloaded before it is used. */
    public boolean forceMode;
    /** The script; not saved in the info file. */
    public transient String strJs;

    @Override
    public String toString() {
        return "BundleInfo{bundleName=" + bundleName + ", bundleUrl=" + bundleUrl + ", bundleSign=" + bundleSign
                + ", version=" + version + ", forceMode=" + forceMode
                + ", strJs=" + (strJs == null ? null : strJs.length() + " chars") + "}";
    }
}
