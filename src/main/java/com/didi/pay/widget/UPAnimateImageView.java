package com.didi.pay.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

/**
 * An image that turns while started. Exported to the cashier scripts as "UPAnimateImageView".
 */
@Component("UPAnimateImageView")
public class UPAnimateImageView extends HMBase<ImageView> {

    public UPAnimateImageView(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    protected ImageView createViewInstance(Context context) {
        return new ImageView(context);
    }

    @JsMethod("src")
    public void setSrc(String src) {
        Glide.with(getContext()).load(src).into(getView());
    }

    @JsMethod("start")
    public void start() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        getView().startAnimation(rotate);
    }

    @JsMethod("stop")
    public void stop() {
        getView().clearAnimation();
    }
}
