/*
 * Draws a pill-shaped shadow that fills the view's bounds. The paint colour is set once in the
 * constructor, and each onDraw resizes the reused rectangle to the current width and height before
 * drawing.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The soft shadow under a pin bubble: a translucent rounded rectangle the bubble's size. */
public class NewCommonBubbleShadowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public NewCommonBubbleShadowView(Context context) {
        this(context, null);
    }

    public NewCommonBubbleShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 40 of 255, which is about 16% opaque.
        paint.setColor(Color.argb(40, 0, 0, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        // A corner radius of half the height turns both short ends into full semicircles.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
