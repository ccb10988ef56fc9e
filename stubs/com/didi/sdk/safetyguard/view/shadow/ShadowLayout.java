// Stand-in for the ShadowLayout library (com.github.lihangleo2:ShadowLayout), which the safety guard
// carries repackaged and Maven Central does not serve: a frame whose background is a rounded
// rectangle (each corner its own radius, in px) casting a shadow in the given colour.
package com.didi.sdk.safetyguard.view.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float[] mRadii = new float[8];
    private int mShadowColor = Color.parseColor("#14092847");
    private final float mShadowRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mShadowRadius = 4 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        invalidate();
    }

    public void setSpecialCorner(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        mRadii[0] = mRadii[1] = leftTop;
        mRadii[2] = mRadii[3] = rightTop;
        mRadii[4] = mRadii[5] = rightBottom;
        mRadii[6] = mRadii[7] = leftBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(mShadowRadius, mShadowRadius, getWidth() - mShadowRadius, getHeight() - mShadowRadius);
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        mPaint.setShadowLayer(mShadowRadius, 0, 0, mShadowColor);
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
