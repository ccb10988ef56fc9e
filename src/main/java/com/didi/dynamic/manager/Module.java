/*
 * Describes one downloadable module: its code, numeric version, URL, launch flags, the host key,
 * and where its package lives on disk. fromJson builds a valid instance from a server JSON object
 * and derives the final and temp file paths from code, version and package type. Identity covers
 * code, version and host key only, so clones and freshly parsed copies of the same release compare
 * equal.
 */
package com.didi.dynamic.manager;

import android.content.Context;

import com.didi.dynamic.manager.utils.DownloadUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Module implements Cloneable {
    public static final String TAG = "Module";

    public static final int STATUS_ERROR     = -1;
    public static final int STATUS_PENDING   = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_INSTALLED  = 3;

    public static final int LAUNCH_NONE      = 0;
    public static final int LAUNCH_ON_START  = 1;
    /**
     * Each launch constant after LAUNCH_NONE is a distinct bit: 1, 2 and 4.
     */
    public static final int LAUNCH_ON_DEMAND = 1 << 1;
    public static final int LAUNCH_DEFERRED  = 1 << 2;

    public String moduleCode;
    public String version;
    public String url;
    public int    launchType;
    public boolean valid;
    public boolean enabled;
    public File file;
    public File tempFile;

    public String hostKey;
    public long   versionCode;
    public String ext;
    public int    packageType = -1;

    /**
     * Missing required keys throw JSONException. A version that does not parse as a long returns
     * null instead of a module.
     */
    public static Module fromJson(Context context, JSONObject json) throws JSONException {
        int packageType = json.optInt("package_type", 0);
        Module module   = new Module();
        module.packageType = packageType;
        module.version = json.getString("module_version");

        try {
            module.versionCode = Long.parseLong(module.version);
        } catch (NumberFormatException e) {
            //ignored
            return null;
        }

        module.moduleCode = json.getString("module_code");
        module.url = json.getString("url");
        module.launchType = json.getInt("launch_type");
        module.ext = json.optString("ext", "");

        File mainDir = context.getDir("ModuleManager", Context.MODE_PRIVATE);
        File tmpDir  = new File(mainDir, "temp");
        File zipDir  = new File(mainDir, "zip");

        // Package type 0 gives ".apk" and any other value ".zip". Code "map" with version "12" and
        // type 0 maps to "map_12.apk" in the private directory and in its "temp" subdirectory.
        String suffix = (packageType == 0) ? ".apk" : ".zip";
        module.file = new File(mainDir, module.moduleCode + "_" + module.version + suffix);
        module.tempFile = new File(tmpDir, module.moduleCode + "_" + module.version + suffix);

        module.hostKey = DownloadUtil.getHostKey(context);
        // The enabled flag is not set here and stays false.
        module.valid = true;
        return module;
    }

    @Override
    public Module clone() {
        // Copies field by field; the File references are shared with the original, not duplicated.
        Module clone = new Module();
        clone.moduleCode = moduleCode;
        clone.version = version;
        clone.url = url;
        clone.launchType = launchType;
        clone.enabled = enabled;
        clone.file = file;
        clone.tempFile = tempFile;
        clone.hostKey = hostKey;
        clone.packageType = packageType;
        clone.versionCode = versionCode;
        clone.valid = valid;
        clone.ext = ext;
        return clone;
    }

    public boolean isActive() {
        return isEnabled();
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Two modules are equal when code, version and host key match; url, launch type, files and
        // flags are ignored. The three fields are dereferenced, so they must be set.
        if (obj instanceof Module) {
            Module other = (Module) obj;
            return (moduleCode.equals(other.moduleCode)
                    && version.equals(other.version)
                    && hostKey.equals(other.hostKey));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, in the same order, keeping hashCode consistent
        // with it.
        int hash = 31 + moduleCode.hashCode();
        return ((hash * 31) + version.hashCode()) * 31 + hostKey.hashCode();
    }

    @Override
    public String toString() {
        return "Module[ " + moduleCode + " : " + version + " : " + hostKey + " ]";
    }
}
