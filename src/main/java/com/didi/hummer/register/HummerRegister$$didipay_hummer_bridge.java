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

    public static void a(HummerContext context) {
        context.H(new DDPHummerAdapter$$Invoker());
        context.H(new DDPSecurityKeyBoard$$Invoker());
        context.H(new DDPHummerSwitch$$Invoker());
        context.H(new AndroidLoadingBar$$Invoker());
        context.H(new DDPHummerAnalytics$$Invoker());
    }
}
