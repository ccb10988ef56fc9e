/*
 * Keeps the toolbox state in static fields for the whole process. init records the Application and
 * registers the toolbox's JS bridge module with DMMessenger. show and dismiss manage two overlay
 * windows: a launch icon and a close control. show returns early when the overlay permission is
 * missing or the windows are already up, so repeated calls open them only once. The close control
 * calls dismiss, which clears both fields so a later show builds new windows.
 */
package com.didi.dimina.starbox;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.didi.dimina.container.messager.DMMessenger;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.starbox.module.jsbridge.StarBoxJSBridgeModule;
import com.didi.dimina.starbox.ui.windowpop.AsyncWindow;
import com.didi.dimina.starbox.ui.windowpop.AsyncWindowPop;
import com.didi.dimina.starbox.ui.windowpop.ClosePop;
import com.didi.dimina.starbox.util.PermissionUtil;

/**
 * The container's developer toolbox, set up in debuggable builds.
 */
public class StarBox {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
        DMMessenger.registerModule(StarBoxJSBridgeModule.class);
        LogUtil.iRelease("StarBox", "init");
    }

    public static boolean isInitialized() {
        return sApp != null;
    }

    private static AsyncWindowPop sLaunchPop;
    private static ClosePop sClosePop;

    /**
     * Opens the toolbox: its launch icon floats over the app, with a close button, until closed.
     * Floating windows need the overlay permission; without it the user is sent to grant it.
     */
    public static void show(Context context) {
        if (!PermissionUtil.INSTANCE.canDrawOverlays(context)) {
            Toast.makeText(context, R.string.dm_kit_float_permission_toast, Toast.LENGTH_SHORT).show();
            // show returns without opening anything here, so it must be called again once the
            // permission is granted.
            PermissionUtil.INSTANCE.requestOverlayPermission(context);
            return;
        }
        // A non-null sLaunchPop marks the toolbox as open; isShowing reads the same field.
        if (sLaunchPop != null) {
            return;
        }
        // The floating windows use the application context, so they do not keep the calling
        // Activity alive.
        final Context appContext = context.getApplicationContext();
        // The parent is null because the icon is the root of its own window.
        final View icon = LayoutInflater.from(appContext).inflate(R.layout.dimina_starbox_float_launch_icon, null);
        sLaunchPop = new AsyncWindowPop(appContext, new AsyncWindow() {
            @NonNull
            @Override
            public View getView() {
                return icon;
            }

            @Override
            public void adjustLayoutParams(@NonNull WindowManager.LayoutParams layoutParams) {
                // The window is neither focusable nor touch modal, so keys and touches outside the
                // icon reach the app beneath.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public boolean handleForegroundChange(boolean active) {
                return false;
            }
        });
        sClosePop = new ClosePop(appContext, null, StarBox::dismiss);
        sLaunchPop.show();
        sClosePop.show();
    }

    /** Takes the toolbox's floating windows away. */
    public static void dismiss() {
        if (sLaunchPop != null) {
            sLaunchPop.dismiss();
            sLaunchPop = null;
        }
        if (sClosePop != null) {
            ClosePop.getPop(sClosePop).dismiss();
            sClosePop = null;
        }
    }

    public static boolean isShowing() {
        return sLaunchPop != null;
    }
}
