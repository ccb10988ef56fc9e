package com.didichuxing.carface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dim layer over the camera preview with the clear window the car is framed in: nine tenths of
 * the view's width, 3:4 high, centred across and its middle at two fifths of the height.
 */
public class DiCarfaceMaskView extends View {

    public final Rect maskRect = new Rect();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public DiCarfaceMaskView(Context context) {
        this(context, null);
    }

    public DiCarfaceMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w * 9 / 10;
        int height = width * 3 / 4;
        int left = (w - width) / 2;
        int top = Math.max(0, h * 2 / 5 - height / 2);
        maskRect.set(left, top, left + width, top + height);
    }

    /** The window, in this view's pixels; empty until the view is laid out. */
    public Rect getMaskRect() {
        return maskRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRoundRect(new RectF(maskRect), 24, 24, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(maskRect), 24, 24, paint);
    }
}
