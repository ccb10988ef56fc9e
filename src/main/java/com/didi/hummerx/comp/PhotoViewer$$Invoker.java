/*
 * Maps script calls on the PhotoViewer component to an HMXPhotoViewer built with the Hummer
 * context's Android context, which must be an AppCompatActivity. Each case forwards to the
 * matching method, and the dispatcher returns null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

/**
 * BaseInvoker 接口烘焙类
 */
public class PhotoViewer$$Invoker extends BaseInvoker {

    @Override
    protected Object createInstance(JSValue jsThis, Object[] args) {
        return createPhotoViewer(jsThis, args);
    }

    @Override
    protected Object invoke(Object instance, String methodName, Object[] args) {
        return dispatchMethod((HMXPhotoViewer) instance, methodName, args);
    }

    @Override
    public String getName() {
        return "PhotoViewer";
    }

    protected HMXPhotoViewer createPhotoViewer(JSValue jsThis, Object[] args) {
        return new HMXPhotoViewer(this.mHummerContext.getContext());
    }

    protected Object dispatchMethod(HMXPhotoViewer component, String methodName, Object[] args) {
        Object result = null;
        switch (methodName) {
            case "setSrc":
                // A non-null source is turned into a string; a missing one gives null, which is
                // passed on to setSrc unchanged.
                String src = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                component.setSrc(src);
                break;
            case "show":
                // show and hide take no arguments; anything passed from script is ignored.
                component.show();
                break;
            case "hide":
                component.hide();
                break;
            case "setClickEvent":
                // A missing or null argument sets the stored click callback to null, so later taps
                // do nothing.
                JSCallback callback = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                component.setClickEvent(callback);
                break;
        }
        return result;
    }
}
