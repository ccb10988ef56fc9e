/*
 * Exposes a native DidipaySecurityKeyBoardView to Hummer scripts under the name
 * DDPSecurityKeyBoard. createViewInstance builds the wrapped view, and each script method forwards
 * to it through getView(). While getView() is null a method does nothing, or returns a default.
 * Results go back to the script as a JSON string, and keyboard events reach the script through the
 * four callbacks given to setCallback.
 */
package com.didi.didipay.hummer.view;

import android.content.Context;

import com.didi.didipay.pay.view.keyboard.DidipaySecurityKeyBoardView;
import com.didi.didipay.pay.view.keyboard.IDidipayKeyboard;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.google.gson.Gson;

import java.util.HashMap;

@Component("DDPSecurityKeyBoard")
public class DidiPayHummerSecurityKeyBoardView extends HMBase<DidipaySecurityKeyBoardView> {

    public DidiPayHummerSecurityKeyBoardView(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @JsMethod("clear")
    public void clear() {
        if (getView() != null) {
            getView().clear();
        }
    }

    @JsMethod("getCompleteResult")
    public String getCompleteResult() {
        // This default is returned when there is no view yet, so the script still gets a JSON
        // object string.
        String result = "{}";
        if (getView() != null) {
            HashMap<String, Object> buildParams = getView().getCompleteResult();
            Gson gson = new Gson();
            // Gson writes the map as JSON; for example, a map with key a and value 1 becomes
            // {"a":1}.
            result = gson.toJson(buildParams);
        }
        return result;
    }

    @JsMethod("refresh")
    public void refresh() {
        if (getView() != null) {
            getView().refresh();
        }
    }

    @JsMethod("setCallback")
    public void setCallback(final JSCallback clickCallback, final JSCallback deleteCallback, final JSCallback renderCallback, final JSCallback errorCallback) {
        if (getView() != null) {
            // Adapts the four script callbacks into one IDidipayKeyboard listener. Each event
            // checks its own callback for null, so any subset of callbacks may be given.
            getView().setCallback(new IDidipayKeyboard() {
                @Override
                public void onClick() {
                    if (clickCallback != null) {
                        clickCallback.call();
                    }
                }

                @Override
                public void delete() {
                    if (deleteCallback != null) {
                        deleteCallback.call();
                    }
                }

                @Override
                public void renderFinish() {
                    if (renderCallback != null) {
                        renderCallback.call();
                    }
                }

                @Override
                public void checkSecurityError(int scene, String message) {
                    if (errorCallback != null) {
                        // The scene number and message become the callback's two arguments.
                        errorCallback.call(scene, message);
                    }
                }
            });
        }
    }

    @JsMethod("setClientSource")
    public void setClientSource(String clientSource) {
        if (getView() != null) {
            getView().setClientSource(clientSource);
        }
    }

    @Override
    public DidipaySecurityKeyBoardView createViewInstance(Context context) {
        return new DidipaySecurityKeyBoardView(context, null);
    }
}
