/*
 * Wraps a string wheel picker as a Hummer "WheelView" component whose items, selection, line
 * spacing and explicit size come from script. createViewInstance sets the default look. The
 * two-argument setStyle stores the wheelWidth and wheelHeight styles in the width and height
 * fields. The Map overload then applies those fields as layout params after the base style pass.
 * resetStyle returns the view to full width and zero height, and item selections are forwarded to
 * a script callback.
 */
package com.didi.hummerx.comp;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsAttribute;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummer.render.style.HummerStyleUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.List;
import java.util.Map;

@Component("WheelView")
public class HMXWheelView extends HMBase<WheelView<String>> {
    private static final String STYLE_WHEEL_WIDTH = "wheelWidth";
    private static final String STYLE_WHEEL_HEIGHT = "wheelHeight";

    @JsProperty("data")
    public List<String> data;

    @JsProperty("selectedPosition")
    public int selectedPosition;

    /**
     * -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the wheel fills its parent's width until
     * wheelWidth is given; height starts at 0.
     */
    private int width = -1;
    private int height;

    public HMXWheelView(HummerContext context, JSValue jsValue) {
        super(context, jsValue, null);
    }

    @Override
    public WheelView<String> createViewInstance(Context context) {
        // Besides the white background, the defaults are 20 text size, a 1-high light grey
        // divider, five visible rows and 20 line spacing.
        WheelView<String> wheelView = new WheelView(context);
        //默认view颜色：白色
        wheelView.setBackgroundColor(0xFFFFFFFF);
        wheelView.setTextSize(20, true);
        wheelView.setDividerHeight(1, true);
        wheelView.setDividerColor(0xFFEBEBEB);
        wheelView.setVisibleItems(5);
        wheelView.setLineSpacing(20, true);
        return wheelView;
    }

    @Override
    public void resetStyle() {
        super.resetStyle();
        // Clears any earlier wheel size by going back to match-parent width and zero height, the
        // same start values the fields have.
        getView().setLayoutParams(new ViewGroup.LayoutParams(-1, 0));
    }

    @Override
    public boolean setStyle(String property, Object value) {
        // Only the two wheel size keys are handled and report true; any other key reports false.
        // The value must be a boxed Float, or the cast throws ClassCastException.
        switch (property) {
            case STYLE_WHEEL_HEIGHT:
                setWheelHeight((float) value);
                return true;
            case STYLE_WHEEL_WIDTH:
                setWheelWidth((float) value);
                return true;
        }
        return false;
    }

    @Override
    public void setStyle(Map style) {
        // Layout params are rebuilt from the current width and height after the base pass,
        // replacing whatever params the view had.
        super.setStyle(style);
        getView().setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    @JsAttribute(STYLE_WHEEL_WIDTH)
    public void setWheelWidth(float width) {
        // The float is truncated, so 120.7 becomes a width of 120.
        this.width = (int) width;
    }

    @JsAttribute(STYLE_WHEEL_HEIGHT)
    public void setWheelHeight(float height) {
        this.height = (int) height;
    }

    public void setData(List<String> data) {
        // A null or empty list is ignored, so the wheel keeps its previous items and the field
        // keeps its old value.
        if (data == null || data.isEmpty()) return;
        this.data = data;
        getView().setData(this.data);
    }

    @JsMethod("setOnItemSelectedListener")
    public void setOnItemSelectedListener(JSCallback listener) {
        getView().setOnItemSelectedListener((wheelView, data, i) -> {
            // The script callback gets the position first, then the selected item. A null callback
            // still installs a listener that does nothing.
            if (listener != null) listener.call(i, data);
        });
    }

    @JsMethod("setRowHeight")
    public void setRowHeight(Object height) {
        // The script value goes through toPixels before it is applied as line spacing, unlike the
        // fixed 20 set at creation.
        float rowHeight = HummerStyleUtils.toPixels(height, true);
        getView().setLineSpacing(rowHeight, false);
    }

    public void setSelectedPosition(int selectedPosition) {
        // The field is updated before the view, so it always holds the last index requested.
        this.selectedPosition = selectedPosition;
        getView().setSelectedItemPosition(this.selectedPosition);
    }
}
