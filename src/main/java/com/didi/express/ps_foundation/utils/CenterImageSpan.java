/*
 * Image span that keeps its image vertically centred against the surrounding text. getSize reports
 * the image width and rewrites the line's font metrics so the line is tall enough for the image
 * around the text's centre. draw then places the drawable midway between the line's top and
 * bottom.
 */
package com.didi.express.ps_foundation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 文字对齐的ImageSpan
 */
public class CenterImageSpan extends ImageSpan {
    public CenterImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenterImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        //获取需要绘制的图片中Y轴的偏移量
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        //获取图片drawable
        Drawable d = getDrawable();
        //获取图片drawable的Rect范围
        Rect rect = d.getBounds();
        // Metrics are only written when the caller passes fm. E.g. image height 40 and font height
        // 20 give ascent -(20+5) = -25 and descent 20-5 = 15, spanning 40 in all, which matches
        // the image.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            //pfm.bottom - pfm.top 就是默认的字体高度
            int fontHeight = pfm.bottom - pfm.top;
            //图片的高度
            int spanHeight = rect.bottom - rect.top;
            //计算图片中垂直居中所得的Y轴的偏移量
            int textY = spanHeight / 2 - fontHeight / 4;
            //设置字体度量，使图片垂直居中
            fm.ascent = -(spanHeight / 2 + fontHeight / 4);
            fm.descent = textY;
            fm.bottom = textY;
            fm.top = fm.ascent;
        }
        //返回图片的宽度
        return rect.right;
    }

    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

}
