/*
 * Exposes a single static cleanAllAppData call to script code as the Cleaner component, handing
 * all clearing work to DataCleanHelper.clearAll with the given context.
 */
package com.didi.hummerx.comp;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummerx.manager.DataCleanHelper;

@Component("Cleaner")
public class HMXCleaner {

    @JsMethod("cleanAllAppData")
    public static void cleanAllAppData(Context context) {
        DataCleanHelper.clearAll(context);
    }
}
