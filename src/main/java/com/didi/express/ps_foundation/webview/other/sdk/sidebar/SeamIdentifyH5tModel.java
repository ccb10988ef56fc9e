/*
 * A shared, eagerly created holder for one handler name with its JS bridge callback, plus a
 * secondary text string. Any code can set these through the single INSTANCE and read them back
 * later, and the values persist until the next setter call.
 */
package com.didi.express.ps_foundation.webview.other.sdk.sidebar;

import com.didi.onehybrid.jsbridge.CallbackFunction;

public class SeamIdentifyH5tModel {

    public static SeamIdentifyH5tModel INSTANCE = new SeamIdentifyH5tModel();
    public String handlerName;
    public CallbackFunction callback;
    public String secondaryText;

    public static SeamIdentifyH5tModel getInstance() {
        return INSTANCE;
    }

    public CallbackFunction getCallback() {
        return callback;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandler(String name, CallbackFunction callback) {
        this.handlerName = name;
        this.callback = callback;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }
}
