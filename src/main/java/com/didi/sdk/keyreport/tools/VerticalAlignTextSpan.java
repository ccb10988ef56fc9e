/*
 * Draws a run of text at its own fixed pixel size so it can sit inside a line set at another size.
 * getSize measures the run at that size to give its width. draw places the baseline so the glyphs'
 * vertical middle meets the middle of the line box, then lifts it by the stored offset.
 */
package com.didi.sdk.keyreport.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/** Draws its text at another size (sp), centred on the line and moved up by bottom pixels. */
public class VerticalAlignTextSpan extends ReplacementSpan {
    private final float textSizePx;
    private final int bottom;

    public VerticalAlignTextSpan(Context context, int textSizeSp, int bottom) {
        // scaledDensity turns sp into pixels and follows the user's font scale, so 12 sp at a
        // scaledDensity of 2.0 gives 24 px.
        this.textSizePx = textSizeSp * context.getResources().getDisplayMetrics().scaledDensity;
        this.bottom = bottom;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // A copy is needed because the paint passed in is shared with the rest of the line, and
        // changing its size would resize the other text.
        Paint p = new Paint(paint);
        p.setTextSize(textSizePx);
        return (int) p.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint p = new Paint(paint);
        p.setTextSize(textSizePx);
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        // The draw parameter named bottom hides the field, hence this.bottom. Example: top 0 and
        // bottom 60 give a centre of 30; ascent -20 and descent 6 give (6 - 20) / 2 = -7, so the
        // baseline is 37 before the field's offset is subtracted.
        float baseline = (top + bottom) / 2f - (fm.descent + fm.ascent) / 2f - this.bottom;
        canvas.drawText(text, start, end, x, baseline, p);
    }
}
