// Stand-in for the script engine's (Hummer) base of view components: holds the script object and
// the Android view the component creates. Styles are plain key/value maps here (no layout engine).
package com.didi.hummer.render.component.view;

import android.content.Context;
import android.view.View;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;

import java.util.Map;

public abstract class HMBase<T extends View> {

    private final HummerContext hummerContext;
    private final JSValue jsValue;
    private final T view;

    public HMBase(HummerContext context, JSValue jsValue, String viewID) {
        this.hummerContext = context;
        this.jsValue = jsValue;
        this.view = createViewInstance(context.getContext());
    }

    protected abstract T createViewInstance(Context context);

    public T getView() {
        return view;
    }

    public JSValue getJSValue() {
        return jsValue;
    }

    public Context getContext() {
        return hummerContext.getContext();
    }

    /** Applies each entry through setStyle(key, value); keys no component handles are dropped. */
    public void setStyle(Map style) {
        if (style == null) {
            return;
        }
        for (Object key : style.keySet()) {
            setStyle(String.valueOf(key), style.get(key));
        }
    }

    /** True when the component handled the style key itself. */
    public boolean setStyle(String key, Object value) {
        return false;
    }

    public void resetStyle() {
    }

    public void onDestroy() {
    }
}
