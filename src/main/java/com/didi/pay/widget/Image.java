/*
 * Wraps an ImageView whose picture Glide fetches from the address the script sets.
 */
package com.didi.pay.widget;

import android.content.Context;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

/**
 * An image loaded from its address. Exported to the cashier scripts as "Image".
 */
@Component("Image")
public class Image extends HMBase<ImageView> {

    public Image(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    protected ImageView createViewInstance(Context context) {
        return new ImageView(context);
    }

    @JsMethod("src")
    public void setSrc(String src) {
        // Glide binds the load to the widget's context and fills the view once the picture
        // arrives. A later src call starts a new load into the same view.
        Glide.with(getContext()).load(src).into(getView());
    }
}
