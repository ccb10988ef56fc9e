/*
 * LinearLayout that renders a marker label into a bitmap. Inflation must finish first, because
 * onFinishInflate creates the strategy and finds the text view; until then setText does nothing
 * and the bitmap methods skip setting gravity. setText asks the strategy for a width, then applies
 * size, text and width. A bitmap method then sets horizontal gravity and draws the whole layout
 * through BitmapUtil.
 */
package com.didi.nav.driving.sdk.base.map.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.hawaii.utils.BitmapUtil;
import com.didi.nav.driving.sdk.base.R;
import com.didi.nav.driving.sdk.base.utils.ViewUtils;

public class TextMarkerView extends LinearLayout {
    public TextView      textView;
    public ITextStrategy strategy;

    public TextMarkerView(Context context) {
        super(context);
    }

    public TextMarkerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMarkerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextMarkerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setTextGravity(int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    private void setTextWidth(int width) {
        ViewUtils.setWidth(textView, width);
    }

    /**
     * The gravity set here stays on the text view, so later bitmaps keep the last alignment chosen
     * by any of these three methods until another one is called.
     */
    public Bitmap toCenteredBitmap() {
        setTextGravity(Gravity.CENTER_HORIZONTAL);
        return BitmapUtil.convertViewToBitmap(this);
    }

    public Bitmap toRightBitmap() {
        setTextGravity(Gravity.END);
        return BitmapUtil.convertViewToBitmap(this);
    }

    public Bitmap toLeftBitmap() {
        setTextGravity(Gravity.START);
        return BitmapUtil.convertViewToBitmap(this);
    }

    public void setText(final String text, float textSize) {
        // Null or empty text returns early and leaves the previous text, size and width in place.
        if (textView == null || TextUtils.isEmpty(text) || strategy == null) {
            return;
        }
        StrategyResult measure = strategy.measure(text, textSize);
        textView.setTextSize(textSize);
        textView.setText(measure.text);
        setTextWidth(measure.width);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        strategy = TextStrategyFactory.createStrategy();
        textView = findViewById(R.id.tv_marker_text);
        // The inflated layout must contain a view with id tv_marker_text; otherwise findViewById
        // returns null and this call throws. Font padding is turned off so the drawn text has no
        // extra padding above or below the glyphs.
        textView.setIncludeFontPadding(false);
    }
}
