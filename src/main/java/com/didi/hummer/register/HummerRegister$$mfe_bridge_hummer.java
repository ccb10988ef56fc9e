/*
 * Registers the storage and tracking invokers with the given Hummer context so that its scripts
 * can call them; one new instance of each is made per call.
 */
package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.valrelin.bridge.hummer.regist.clazz.MFEStorage$$Invoker;
import com.valrelin.bridge.hummer.regist.clazz.MFETracker$$Invoker;

/**
 * Registers the MFE bridge components: storage and tracking.
 */
public class HummerRegister$$mfe_bridge_hummer {

    public static void registerComponents(HummerContext context) {
        context.registerInvoker(new MFEStorage$$Invoker());
        context.registerInvoker(new MFETracker$$Invoker());
    }
}
