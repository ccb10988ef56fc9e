/*
 * Extends Image with a spin: start attaches a rotation animation to the ImageView and stop removes
 * it. Loading through src works as in Image.
 */
package com.didi.pay.widget;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;

/**
 * An image that turns while started. Exported to the cashier scripts as "UPAnimateImageView".
 */
@Component("UPAnimateImageView")
public class UPAnimateImageView extends Image {

    public UPAnimateImageView(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @JsMethod("start")
    public void start() {
        // Pivots at 0.5 of the view's own width and height, so the image turns about its centre
        // from 0 to 360 degrees.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        // One full turn every 1000 ms, repeated until stop; a second start replaces the running
        // animation.
        rotate.setRepeatCount(Animation.INFINITE);
        getView().startAnimation(rotate);
    }

    @JsMethod("stop")
    public void stop() {
        // Drops the animation, and the image goes back to its unturned pose.
        getView().clearAnimation();
    }
}
