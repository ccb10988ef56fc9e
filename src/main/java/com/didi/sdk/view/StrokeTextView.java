/*
 * A TextView that can draw an outline around its text. When a stroke color is set and the stroke
 * width is greater than -1, onDraw first draws the text in stroke style in that color. It then
 * restores the paint and text colors and draws the text normally on top. Width and color come from
 * the stroke_text_view XML attributes or from the chained setters.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;

public class StrokeTextView extends TextView {

    private Context context;

    /**
     * Null means no outline is drawn.
     */
    private ColorStateList strokeColor;

    /**
     * A width of -1 means no outline, and it is also the default when the XML attribute is absent.
     */
    private float strokeWidth = -1;

    public StrokeTextView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context ctx, AttributeSet attrs) {
        // The Context is stored for every view, including views built from code, so
        // setStrokeColorResource works for all of them.
        context = ctx;
        // Views built without attributes keep the defaults and get no outline until the setters
        // are used.
        if (ctx == null || attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.stroke_text_view);

        // getDimension converts the attribute to pixels.
        strokeWidth = ta.getDimension(R.styleable.stroke_text_view_CommonStrokeWidth, -1);
        strokeColor = ta.getColorStateList(R.styleable.stroke_text_view_CommonStrokeColor);

        ta.recycle();
    }

    public ColorStateList getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        if (paint != null && strokeColor != null && Float.compare(strokeWidth, -1F) > 0) {
            // The paint and text colors are saved because the same paint draws the normal fill
            // pass afterwards.
            ColorStateList color = getTextColors();
            final Paint.Style drawingStyle = paint.getStyle();
            final Paint.Join textJoin = paint.getStrokeJoin();
            final float textStrokeWidth = paint.getStrokeWidth();
            final float textMiter = paint.getStrokeMiter();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.MITER);
            // Miter joins with limit 10 keep the outline corners sharp.
            paint.setStrokeMiter(10);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);

            // Restores the saved values so the second pass draws the text as configured.
            paint.setStyle(drawingStyle);
            paint.setStrokeJoin(textJoin);
            paint.setStrokeMiter(textMiter);
            paint.setStrokeWidth(textStrokeWidth);
            setTextColor(color);
        }

        // The fill is drawn after the outline, so it covers the outline's inner half.
        super.onDraw(canvas);
    }

    /**
     * Takes effect at the next onDraw, and returns this so the setters can be chained.
     */
    public StrokeTextView setStrokeColor(int color){
        this.strokeColor = ColorStateList.valueOf(color);
        return this;
    }

    public StrokeTextView setStrokeColorResource(int color) {
        if(context != null) {
            this.strokeColor = context.getResources().getColorStateList(color);
        }
        return this;
    }

    public StrokeTextView setStrokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
