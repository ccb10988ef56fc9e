package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.didi.didipay.hummer.track.DDPHummerAnalytics$$Invoker;
import com.didi.didipay.hummer.view.AndroidLoadingBar$$Invoker;
import com.didi.didipay.hummer.view.DDPHummerSwitch$$Invoker;
import com.didi.didipay.hummer.view.DDPSecurityKeyBoard$$Invoker;
import com.valrelin.didipay.hummer.bridge.DDPHummerAdapter$$Invoker;

/**
 * Registers the pay SDK's Hummer components: the pay bridge, the security keyboard, the switch,
 * the loading bar and the analytics.
 */
public class HummerRegister$$didipay_hummer_bridge {

    public static void registerComponents(HummerContext context) {
        context.registerInvoker(new DDPHummerAdapter$$Invoker());
        context.registerInvoker(new DDPSecurityKeyBoard$$Invoker());
        context.registerInvoker(new DDPHummerSwitch$$Invoker());
        context.registerInvoker(new AndroidLoadingBar$$Invoker());
        context.registerInvoker(new DDPHummerAnalytics$$Invoker());
    }
}
