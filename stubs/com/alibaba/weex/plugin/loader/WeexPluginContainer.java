// Stand-in for the Weex plugin loader (com.alibaba.weex.plugin.loader), not served by Maven Central.
package com.alibaba.weex.plugin.loader;

import android.content.Context;

public class WeexPluginContainer {
    /** Registers the plugins bundled with the app; the stand-in bundles none. */
    public static void loadAll(Context context) {
    }
}
