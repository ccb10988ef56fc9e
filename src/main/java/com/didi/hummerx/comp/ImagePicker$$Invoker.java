/*
 * Maps script calls on the ImagePicker component to an HMXImagePicker built with the Hummer
 * context's Android context. pickImage and takePhoto pass an optional callback, and setMaxSize
 * converts a numeric argument to int.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

/**
 * BaseInvoker 接口烘焙类
 */
public class ImagePicker$$Invoker extends BaseInvoker {

    @Override
    protected Object createInstance(JSValue jsThis, Object[] args) {
        return createImagePicker(jsThis, args);
    }

    @Override
    protected Object invoke(Object instance, String methodName, Object[] args) {
        return dispatchMethod((HMXImagePicker) instance, methodName, args);
    }

    @Override
    public String getName() {
        return "ImagePicker";
    }

    protected HMXImagePicker createImagePicker(JSValue jsThis, Object[] args) {
        // The picker later casts this context to AppCompatActivity, so it must be an activity.
        return new HMXImagePicker(this.mHummerContext.getContext());
    }

    protected Object dispatchMethod(HMXImagePicker component, String methodName, Object[] args) {
        Object result = null;
        switch (methodName) {
            case "pickImage":
                JSCallback callback = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                component.pickImage(callback);
                break;
            case "takePhoto":
                callback = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                component.takePhoto(callback);
                break;
            case "setMaxSize":
                // A missing or null size becomes 0; a fractional number such as 2.5 is cut to 2 by
                // intValue.
                int maxSize = args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0;
                component.setMaxSize(maxSize);
                break;
        }
        return result;
    }
}
