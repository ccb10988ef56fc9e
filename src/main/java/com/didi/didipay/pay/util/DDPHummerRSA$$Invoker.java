/*
 * Exposes EncryptionUtils to Hummer scripts under the name DDPHummerRSA and routes the method name
 * encrypt to the static EncryptionUtils.encrypt.
 */
package com.didi.didipay.pay.util;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class DDPHummerRSA$$Invoker extends BaseInvoker<com.didi.didipay.pay.util.EncryptionUtils> {

    @Override
    public String getName() {
        return "DDPHummerRSA";
    }

    @Override
    public com.didi.didipay.pay.util.EncryptionUtils createInstance(JSValue jsValue, Object[] args) {
        return new com.didi.didipay.pay.util.EncryptionUtils();
    }

    @Override
    public Object invoke(com.didi.didipay.pay.util.EncryptionUtils instance, String methodName, Object[] args) {
        switch(methodName) {
            case "encrypt": {
                // Missing or null arguments are passed as null, and any other value is passed in
                // its String.valueOf form.
                java.lang.String arg0 = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                java.lang.String arg1 = args.length > 1 && args[1] != null ? String.valueOf(args[1]) : null;
                return EncryptionUtils.encrypt(arg0, arg1);
            }
        }
        // Any method name other than encrypt yields null.
        return null;
    }
}
