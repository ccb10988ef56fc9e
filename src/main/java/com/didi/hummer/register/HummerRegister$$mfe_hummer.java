package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;

/**
 * Registry of the MFE container module's own components; the tree holds none of them, so there is
 * nothing to register.
 */
public class HummerRegister$$mfe_hummer {

    public static void registerComponents(HummerContext context) {
    }
}
