package com.didi.thirdpartylogin.base;

import com.didi.thirdpartylogin.base.onekey.AbsOneKeyLogin;
import java.util.ArrayList;
import java.util.List;

/**
 * The third-party login channels the host registered, and the one-tap carrier login.
 * The short method names are the ones the host calls.
 */
public class ThirdPartyLoginManager {
    private static final List<AbsThirdPartyLoginBase> thirdPartyLogins = new ArrayList<>();
    private static AbsOneKeyLogin oneKeyLogin;

    /** Registers a channel (once). */
    public static void b(AbsThirdPartyLoginBase login) {
        if (login != null && !thirdPartyLogins.contains(login)) {
            thirdPartyLogins.add(login);
        }
    }

    /** The one-tap carrier login, or null. */
    public static AbsOneKeyLogin d() {
        return oneKeyLogin;
    }

    /** Sets the one-tap carrier login. */
    public static void j(AbsOneKeyLogin login) {
        oneKeyLogin = login;
    }

    /** The registered channels the device supports. */
    public static List<AbsThirdPartyLoginBase> getSupportedLogins() {
        List<AbsThirdPartyLoginBase> list = new ArrayList<>();
        for (AbsThirdPartyLoginBase login : thirdPartyLogins) {
            if (login.isSupport() && !(login instanceof AbsOneKeyLogin)) {
                list.add(login);
            }
        }
        return list;
    }
}
