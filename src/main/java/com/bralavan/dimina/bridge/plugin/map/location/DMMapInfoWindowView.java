/*
 * Draws a speech-bubble info window for a map marker as a text view. The constructor reads text,
 * colours, font size, padding, border and alignment from JSON, converts dp values to pixels and
 * fixes the bubble height. onMeasure sizes the width from the measured text, and onDraw paints the
 * bubble body and its bottom arrow under the text as two stacked layers, with the fill inset by
 * the border width.
 */
package com.bralavan.dimina.bridge.plugin.map.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.didi.dimina.container.util.ColorUtil;
import com.didi.dimina.container.util.PixUtil;

import org.json.JSONObject;

/**
 * map infowindow
 */
@SuppressLint("ViewConstructor")
public class DMMapInfoWindowView extends AppCompatTextView {

    public final int borderRadius;
    public final int arrowHeight;
    /**
     * Computed once in the constructor and reused by onMeasure, so later changes to the text or
     * the border width leave the height as it was.
     */
    public final int bubbleHeight;
    public int cornerRadius;
    public int bubbleWidth;
    public int borderColor;
    public int borderWidth;
    public int backgroundColor;
    public Paint borderPaint;
    public Paint bubblePaint;

    public DMMapInfoWindowView(Context context, JSONObject jsonObject) {
        super(context);
        final String color = jsonObject.optString("color", "#000000");
        final String content = jsonObject.optString("content", "");
        final int fontSize = jsonObject.optInt("fontSize", 18);
        final int radius = jsonObject.optInt("borderRadius", 0);
        final int width = jsonObject.optInt("borderWidth", 0);
        final String BorderColor = jsonObject.optString("borderColor", "#00000000");
        final String bgColor = jsonObject.optString("bgColor", "#ffffff");
        final int padding = PixUtil.dip2px(context, jsonObject.optInt("padding", 0));

        final String textAlign = jsonObject.optString("textAlign", "left");

        // Only "left" and "right" are recognised; any other value, including "center", centres the
        // text.
        if (TextUtils.equals(textAlign, "left")) {
            setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        } else if (TextUtils.equals(textAlign, "right")) {
            setTextAlignment(TEXT_ALIGNMENT_VIEW_END);
        } else {
            setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        borderWidth = PixUtil.dip2px(context, width);
        borderRadius = PixUtil.dip2px(context, radius);
        borderColor = ColorUtil.parse(BorderColor, "#00000000");
        backgroundColor = ColorUtil.parse(bgColor, "#ffffff");
        arrowHeight = PixUtil.dip2px(context, 10f);
        ViewGroup.LayoutParams layoutParams
                = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER);
        setPadding(padding, padding, padding, padding);

        setTextColor(ColorUtil.parse(color, "#000000"));
        // setTextSize must run before initBubblePaint so the measuring paint copies the final
        // pixel text size.
        setTextSize(fontSize);
        initBubblePaint();
        setText(content);

        // Reserves arrowHeight above and below the text band. With a 38px font height, 8px padding
        // on each side, a 20px arrow (10dp at density 2) and no border: 38 + 16 + 40 + 0 = 94px.
        bubbleHeight = getFontHeight() + getPaddingTop() + getPaddingBottom() + 2 * arrowHeight + 2 * borderWidth;
    }

    /**
     * ascent is negative, so descent minus ascent is the full line height; ascent -30.2 and
     * descent 7.9 give 38.1, which rounds to 38.
     */
    private int getFontHeight() {
        final Paint.FontMetrics fm = bubblePaint.getFontMetrics();
        float bottom = fm.descent;
        float top = fm.ascent;
        return Math.round(bottom - top);
    }

    private int getFontWidth() {
        return (int) (bubblePaint.measureText(getText().toString()));
    }

    /**
     * borderLength insets the rect on all sides: 0 for the border layer and borderWidth for the
     * fill.
     */
    public final void drawRoundedRect(Canvas canvas, Paint paint, int borderLength) {
        canvas.drawRoundRect(borderLength, arrowHeight + borderLength,
                bubbleWidth - borderLength, bubbleHeight - arrowHeight - borderLength,
                cornerRadius, cornerRadius, paint);
    }

    /**
     * The triangle's base spans 2 x arrowHeight about the centre on the rect's bottom edge, and
     * its tip sits arrowHeight lower. With width 200, arrow 20 and borderLength 0, the base runs
     * from 80 to 120 at bubbleHeight - 20 and the tip is at (100, bubbleHeight).
     */
    public final void drawArrow(Canvas canvas, Paint paint, int borderLength) {
        final Path path = new Path();
        path.moveTo(bubbleWidth / 2 - arrowHeight + borderLength / 2,
                bubbleHeight - arrowHeight - borderLength);
        path.lineTo(bubbleWidth / 2, bubbleHeight - borderLength - borderLength / 2);
        path.lineTo(bubbleWidth / 2 + arrowHeight - borderLength / 2,
                bubbleHeight - arrowHeight - borderLength);
        canvas.drawPath(path, paint);
    }

    /**
     * The border layer is drawn at full size with its radius enlarged by borderWidth, then the
     * fill is drawn inset by borderWidth, so only a borderWidth-wide ring of border colour shows.
     * A colour int of 0 or a zero border width skips that layer.
     */
    public final void drawBubble(Canvas canvas) {
        if (borderColor != 0 && borderWidth != 0) {
            initBorderPaint();
            borderPaint.setColor(borderColor);
            cornerRadius = borderRadius + borderWidth;
            drawRoundedRect(canvas, borderPaint, 0);
            drawArrow(canvas, borderPaint, 0);
        }
        if (backgroundColor != 0) {
            bubblePaint.setColor(backgroundColor);
            cornerRadius = borderRadius;
            drawRoundedRect(canvas, bubblePaint, borderWidth);
            drawArrow(canvas, bubblePaint, borderWidth);
        }
    }

    public void initBubblePaint() {
        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setDither(true);
        bubblePaint.setTextSize(getTextSize());
    }

    public void initBorderPaint() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setDither(true);
    }

    /**
     * color is a resource id; borderWidth is used as pixels, without the dp conversion the
     * constructor applies.
     */
    public void setBorderStyle(@ColorRes int color, @Dimension int borderWidth) {
        this.borderColor = ContextCompat.getColor(getContext(), color);
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBubble(canvas);
        super.onDraw(canvas);
    }

    /**
     * Ignores the parent's measure specs. The width is start and end padding plus the one-line
     * text width plus both borders; the height is the fixed bubbleHeight.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        bubbleWidth = getPaddingStart() + getFontWidth() + getPaddingEnd() + 2 * borderWidth;
        setMeasuredDimension(bubbleWidth, bubbleHeight);
    }

    /**
     * Replaces the alpha component of each colour instead of scaling it, so 0.5 gives (int) 127.5
     * = 127. super.setAlpha then also applies the view's own alpha.
     */
    @Override
    public void setAlpha(float alpha) {
        this.borderColor = ColorUtils.setAlphaComponent(this.borderColor, (int) (alpha * 255));
        this.backgroundColor =
                ColorUtils.setAlphaComponent(this.backgroundColor, (int) (alpha * 255));
        setTextColor(ColorUtils.setAlphaComponent(getCurrentTextColor(), (int) (alpha * 255)));
        super.setAlpha(alpha);
    }

    public void setBubbleColor(@ColorRes int bubbleColor) {
        this.backgroundColor = ContextCompat.getColor(this.getContext(), bubbleColor);
        invalidate();
    }
}
