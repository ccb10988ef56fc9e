/*
 * Passes a HummerContext to HummerRegister$$hummerx.registerComponents, which registers its
 * components on it.
 */
package com.didi.hummerx;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.register.HummerRegister$$hummerx;

/**
 * 该类用于调用 生成的注册类
 */
public class HummerXRegister {

    public static void registerModules(HummerContext context) {
        HummerRegister$$hummerx.registerComponents(context);
    }
}
