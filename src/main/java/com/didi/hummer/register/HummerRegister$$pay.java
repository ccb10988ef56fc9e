/*
 * Registers the cashier's ten Hummer widget invokers with the given context. The list covers the
 * basic view, text, image and button, the indicator, animated image, loading and success views,
 * and two scroll containers. Each call creates fresh invoker instances, so every context gets its
 * own.
 */
package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.didi.pay.widget.Button$$Invoker;
import com.didi.pay.widget.Image$$Invoker;
import com.didi.pay.widget.ScrollYogaView$$Invoker;
import com.didi.pay.widget.Text$$Invoker;
import com.didi.pay.widget.UPActivityIndicator$$Invoker;
import com.didi.pay.widget.UPAnimateImageView$$Invoker;
import com.didi.pay.widget.UPLoadingView$$Invoker;
import com.didi.pay.widget.UPScrollView$$Invoker;
import com.didi.pay.widget.UPSuccessView$$Invoker;
import com.didi.pay.widget.View$$Invoker;

/**
 * Registers the cashier's Hummer components: its views, texts, images, buttons, loading and paid
 * signs and scroll containers.
 */
public class HummerRegister$$pay {

    /**
     * Invokers are registered in the order listed; calling this again on the same context
     * registers another instance of each.
     */
    public static void registerComponents(HummerContext context) {
        context.registerInvoker(new View$$Invoker());
        context.registerInvoker(new Text$$Invoker());
        context.registerInvoker(new Image$$Invoker());
        context.registerInvoker(new Button$$Invoker());
        context.registerInvoker(new UPActivityIndicator$$Invoker());
        context.registerInvoker(new UPAnimateImageView$$Invoker());
        context.registerInvoker(new UPLoadingView$$Invoker());
        context.registerInvoker(new UPSuccessView$$Invoker());
        context.registerInvoker(new UPScrollView$$Invoker());
        context.registerInvoker(new ScrollYogaView$$Invoker());
    }
}
