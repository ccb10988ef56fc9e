package com.didi.dimina.container.mina;

import android.content.Context;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.Dimina;

import java.io.File;
import java.io.IOException;

/**
 * A mini program's own file space: a folder per app id under the app's files. Pages see files in
 * it by virtual paths ("difile://" + the path inside the folder).
 */
public class DMSandboxHelper {

    public static final String SCHEME = "difile://";

    private final String mRoot;

    public DMSandboxHelper(DMConfig config) {
        Context context = Dimina.getInstance().getContext();
        String appId = config == null ? null : config.getLaunchConfig().getAppId();
        mRoot = new File(context.getFilesDir(), "dimina/sandbox/" + (appId == null ? "default" : appId)).getAbsolutePath();
    }

    /** The folder of the mini program's files. */
    public String getRootPath() {
        return mRoot;
    }

    /** The virtual path pages know a file by; a path outside the sandbox stays as it is. */
    public String toVirtualPath(String absolutePath) {
        if (absolutePath == null || !absolutePath.startsWith(mRoot)) {
            return absolutePath;
        }
        String inside = absolutePath.substring(mRoot.length());
        return SCHEME + (inside.startsWith("/") ? inside.substring(1) : inside);
    }

    /** The real file of a virtual path; other paths stay as they are. */
    public String toAbsolutePath(String virtualPath) {
        if (virtualPath == null || !virtualPath.startsWith(SCHEME)) {
            return virtualPath;
        }
        String path = mRoot + "/" + virtualPath.substring(SCHEME.length());
        try {
            String root = new File(mRoot).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (!target.equals(root) && !target.startsWith(root + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return path;
    }
}
