// Stand-in for SoLoader (com.facebook.soloader), the native-library loader of the script runtime. The
// JVM under Robolectric has none of its libraries: init keeps the context, loadLibrary answers
// false, "not loaded".
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
    private static volatile Context applicationContext;

    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /** Loads the named native library: not available here. */
    public static boolean loadLibrary(String shortName) {
        return false;
    }
}
