// Stand-in for BoostMultiDex (fast secondary-dex loading for Android 4.x; not on Maven Central): on
// Android 5.0 and later the runtime loads every dex file itself, so install has nothing to do there.
package com.bytedance.boost_multidex;

import android.content.Context;
import android.os.Build;

public final class BoostMultiDex {

    private BoostMultiDex() {
    }

    /**
     * Installs the app's secondary dex files; only Android before 5.0 needs that, and this
     * stand-in supports no such release, so it refuses rather than running without them.
     */
    public static void install(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new UnsupportedOperationException("secondary dex install needs Android 5.0 or later");
        }
    }
}
