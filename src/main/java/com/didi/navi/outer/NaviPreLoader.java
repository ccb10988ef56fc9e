/*
 * Starts, once per process at most, a background task that loads a native constants class by name,
 * which also runs its static initialization ahead of first use. A switch read from remote config
 * can turn the whole preload off.
 */
package com.didi.navi.outer;

import androidx.annotation.Keep;

import com.didi.map.common.ApolloHawaii;
import com.didi.hawaii.log.HWThreadPool;

@Keep
public class NaviPreLoader {

    private static boolean isLoaded = false;

    /**
     * Read once when this class is initialized, so later config changes do not affect it.
     */
    private static boolean shutDownPreLoad = ApolloHawaii.shutDownPreLoad();

    public static void load() {
        if (shutDownPreLoad) {
            return;
        }

        // The flag is set under the class lock before the task is submitted, so concurrent callers
        // submit only one load. A failed load is never retried, because the flag stays true.
        synchronized (NaviPreLoader.class) {
            if (isLoaded)
                return;
            isLoaded = true;
        }

        HWThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions are printed and swallowed, so load() never sees them; Errors are not
                // caught here.
                try {
                    //预加载native的常量类
                    Class.forName("com.didi.hawiinav.swig.swig_hawiinav_didiConstants");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
