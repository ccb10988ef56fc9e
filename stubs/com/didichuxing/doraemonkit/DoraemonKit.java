// Stand-in for the DoKit debug panel (debug tool, not served by any public registry).
package com.didichuxing.doraemonkit;

import android.app.Application;
import android.content.Context;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's debug tools (each told the app started) and the handler for urls typed into the
 * panel's web door. There is no floating panel.
 */
public final class DoraemonKit {

    /** Opens a url typed into the web door. */
    public interface WebDoorCallback {
        void overrideUrlLoading(Context context, String url);
    }

    private static final List<AbstractKit> KITS = new ArrayList<>();
    private static WebDoorCallback webDoorCallback;

    private DoraemonKit() {
    }

    public static void install(Application app, List<AbstractKit> kits) {
        KITS.clear();
        if (kits != null) {
            KITS.addAll(kits);
            for (AbstractKit kit : kits) {
                kit.onAppInit(app);
            }
        }
    }

    public static void setWebDoorCallback(WebDoorCallback callback) {
        webDoorCallback = callback;
    }
}
