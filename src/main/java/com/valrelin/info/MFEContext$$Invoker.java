/*
 * Dispatches calls from scripts to the static methods of MFEContext by method name. It also
 * creates the MFEContext instance that the script side holds.
 */
package com.valrelin.info;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

/**
 * MFEContext 类的 Invoker：JS 侧的调用按方法名分发到 MFEContext 的静态方法。
 */
public class MFEContext$$Invoker extends BaseInvoker<MFEContext> {
    @Override
    public MFEContext createInstance(JSValue thiz, Object[] extraData) {
        // The instance carries no state, because every method invoke reaches is static.
        return new MFEContext();
    }

    @Override
    public Object invoke(MFEContext target, String methodName, Object[] args) {
        // args are ignored, and an unknown method name returns null to the script.
        switch (methodName) {
            case "appInfo":
                return MFEContext.appInfo();
            case "userInfo":
                return MFEContext.userInfo();
            case "locationInfo":
                return MFEContext.locationInfo();
            default:
                return null;
        }
    }

    @Override
    public String getName() {
        // Matches the name given in MFEContext's @Component annotation.
        return "MFEContext";
    }
}
