/*
 * Draws a single Wheel row. Width, height and margin are fixed at construction, while the caller
 * sets the position, title, text coordinates, paint and optional tag. draw does nothing without a
 * paint or title, or when the row lies wholly outside the canvas. Otherwise it shortens a title
 * that is too wide, draws it with its baseline offset by top, and places the tag right after the
 * text, treating textCenterX as the text's centre.
 */
package com.didi.sdk.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

/**
 * One row of {@link Wheel}: a title drawn centred at its top plus the text baseline, and an
 * optional gradient tag after the title.
 */
public class WheelItem {

    private final Context context;
    private final int width;
    private final int height;
    /**
     * Subtracted once from width to give the widest the title may be.
     */
    private final int horizontalMargin;

    /**
     * The row's y position on the canvas. The text baseline and the tag are both offset by it.
     */
    private float top;
    private String title;
    private float textCenterX;
    private float textBaselineY;
    private Paint paint;

    private String tag;
    private int tagStartColor;
    private int tagEndColor;
    private int tagTextColor;

    public WheelItem(Context context, int width, int height, int horizontalMargin) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.horizontalMargin = horizontalMargin;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public int getHeight() {
        return height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTextCenterX(float textCenterX) {
        this.textCenterX = textCenterX;
    }

    public void setTextBaselineY(float textBaselineY) {
        this.textBaselineY = textBaselineY;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setTag(String tag, int startColor, int endColor, int textColor) {
        this.tag = tag;
        this.tagStartColor = startColor;
        this.tagEndColor = endColor;
        this.tagTextColor = textColor;
    }

    public void draw(Canvas canvas) {
        // Without a paint or title, nothing is drawn, not even the tag.
        if (paint == null || title == null) {
            return;
        }
        // Rows entirely outside the canvas are skipped.
        if (top + height < 0 || top > canvas.getHeight()) {
            return;
        }
        // For example, a width of 300 with a margin of 40 lets the title take 260 px. If the
        // margin is not smaller than the width, no shortening happens.
        float maxWidth = width - horizontalMargin;
        String text = title;
        if (maxWidth > 0 && paint.measureText(text) > maxWidth) {
            // ellipsize needs a TextPaint, so one is built from paint. The end of the text is
            // replaced by an ellipsis so the result fits maxWidth.
            text = TextUtils.ellipsize(text, new android.text.TextPaint(paint), maxWidth,
                    TextUtils.TruncateAt.END).toString();
        }
        canvas.drawText(text, textCenterX, top + textBaselineY, paint);

        if (!TextUtils.isEmpty(tag)) {
            // The tag's left edge is the right edge of the centred text: the centre plus half the
            // width of the text actually drawn, which may be shortened.
            drawTag(canvas, textCenterX + paint.measureText(text) / 2);
        }
    }

    private void drawTag(Canvas canvas, float left) {
        float density = context.getResources().getDisplayMetrics().density;
        // A fresh Paint is made for each tag draw, so the row's own paint is never changed.
        Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The tag text is 60% of the row's text size, so 40 px gives 24 px.
        tagPaint.setTextSize(paint.getTextSize() * 0.6f);
        float padding = 4 * density;
        // There is 4 dp of padding on each side horizontally, and the height is the text size plus
        // one padding. For example, at density 2 with 24 px text, padding is 8, so the height is
        // 32 and the width is the text width plus 16.
        float tagWidth = tagPaint.measureText(tag) + padding * 2;
        float tagHeight = tagPaint.getTextSize() + padding;
        float tagLeft = left + padding;
        // Centres the tag vertically within the row.
        float tagTop = top + (height - tagHeight) / 2;
        RectF rect = new RectF(tagLeft, tagTop, tagLeft + tagWidth, tagTop + tagHeight);
        tagPaint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, tagStartColor, tagEndColor,
                Shader.TileMode.CLAMP));
        // A corner radius of half the height gives the tag round ends.
        canvas.drawRoundRect(rect, tagHeight / 2, tagHeight / 2, tagPaint);
        // The gradient is cleared so the tag text is drawn in plain tagTextColor.
        tagPaint.setShader(null);
        tagPaint.setColor(tagTextColor);
        Paint.FontMetrics fm = tagPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent from the centre puts the
        // glyphs in the vertical middle of the tag.
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(tag, rect.left + padding, baseline, tagPaint);
    }
}
