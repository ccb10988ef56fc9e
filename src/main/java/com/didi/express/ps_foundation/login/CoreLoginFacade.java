package com.didi.express.ps_foundation.login;

import android.content.Context;

import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.kdlogin.api.KDFacade;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;

/**
 * The sign-in facade's core: the signed-in user as the passport keeps it, and the passport's
 * pages.
 */
public class CoreLoginFacade {

    /** The application, known once the app has started (the facade is first used after that). */
    protected static Context appContext = PulsarContext.getAppContext();

    public static boolean isLoggedIn() {
        return OneLoginFacade.getStore().isLoginNow();
    }

    public static String getToken3() {
        return OneLoginFacade.getStore().getToken();
    }

    public static String getPhone2() {
        return OneLoginFacade.getStore().getPhone();
    }

    /** The designated-driver passenger id kept on this device, or null. */
    public static String getKdPid() {
        return appContext == null ? null : KDFacade.getInstance().getPid(appContext);
    }

    public static void startLogin(Context context) {
        OneLoginFacade.getAction().go2Login(context);
    }

    /**
     * A password change ends the session: the user is signed out and signs in again with the new
     * password; the listener (may be null) hears of the sign-out.
     */
    public static void modifyPassword(Context context, LoginListeners.LoginOutListener listener) {
        OneLoginFacade.getAction().loginOut(context);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** One-time tickets come from a passport service this build does not have: always a failure. */
    public static void getOtt2(Context context, LoginListeners.OttListener<String> listener) {
        listener.onFail(new UnsupportedOperationException("one-time tickets are not available"));
    }
}
