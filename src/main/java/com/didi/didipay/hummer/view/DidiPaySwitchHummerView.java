/*
 * Wraps a SwitchButton as the Hummer component DDPHummerSwitch, so scripts can read and set its
 * checked state and receive changes through a callback. Every method does nothing, or returns
 * false, while getView() is null.
 */
package com.didi.didipay.hummer.view;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.valrelin.ui.widget.SwitchButton;

@Component("DDPHummerSwitch")
public class DidiPaySwitchHummerView extends HMBase<SwitchButton> {

    public DidiPaySwitchHummerView(HummerContext context, JSValue holder, String nativeId) {
        super(context, holder, nativeId);
    }

    @JsMethod("checkListener")
    public void checkListener(JSCallback listener) {
        // A null listener is ignored rather than clearing one already set. The lambda passes the
        // new checked state as the callback's only argument.
        if (listener != null && getView() != null) {
            getView().setOnCheckedChangeListener((buttonView, isChecked) -> {
                listener.call(isChecked);
            });
        }
    }

    @JsMethod("getChecked")
    public boolean getChecked() {
        if (getView() != null) {
            return getView().isChecked();
        }
        // With no view, the switch reads as unchecked.
        return false;
    }

    @JsMethod("setChecked")
    public void setChecked(boolean isChecked) {
        if (getView() != null) {
            getView().setChecked(isChecked);
        }
    }


    @Override
    public SwitchButton createViewInstance(Context context) {
        return new SwitchButton(context);
    }
}
