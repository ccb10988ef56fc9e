/*
 * Registers two module classes with FusionEngine, each under a fixed string name.
 */
package com.didi.didipay.web.hybird;

import com.didi.onehybrid.FusionEngine;

public class DidipayFusionUtils {

    public static void registerFusionModules() {
        // 安全键盘
        FusionEngine.exportModule("DidipaySMModule", DidipaySMModule.class);
        // The exported name differs from the class name, DidiPayModule.
        FusionEngine.exportModule("DidipayFusionModule", DidiPayModule.class);

    }
}
