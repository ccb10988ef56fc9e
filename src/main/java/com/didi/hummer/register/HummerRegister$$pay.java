/*
 * Method a passes ten new invoker objects, one per cashier widget type, to the given context's H
 * method in a fixed order: view, text, image and button, then the indicator, animated image,
 * loading and success views and the two scroll containers.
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
     * Every call builds fresh invokers, so calling a twice hands H a second set of ten.
     */
    public static void a(HummerContext context) {
        context.H(new View$$Invoker());
        context.H(new Text$$Invoker());
        context.H(new Image$$Invoker());
        context.H(new Button$$Invoker());
        context.H(new UPActivityIndicator$$Invoker());
        context.H(new UPAnimateImageView$$Invoker());
        context.H(new UPLoadingView$$Invoker());
        context.H(new UPSuccessView$$Invoker());
        context.H(new UPScrollView$$Invoker());
        context.H(new ScrollYogaView$$Invoker());
    }
}
