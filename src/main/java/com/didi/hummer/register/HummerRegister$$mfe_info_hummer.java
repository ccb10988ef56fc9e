package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.valrelin.info.MFEContext$$Invoker;

/**
 * Registers the MFE info component: app, user and location info.
 */
public class HummerRegister$$mfe_info_hummer {

    public static void registerComponents(HummerContext context) {
        context.registerInvoker(new MFEContext$$Invoker());
    }
}
