/*
 * Draws a full-screen mask that paints everything outside a centred circle in a solid colour. On
 * top it draws a hint arc with text near the circle's top, a grey track ring with a progress arc,
 * and, while scanning, a gradient bitmap that sweeps down inside the circle. initViews derives all
 * geometry from the screen metrics and picks the highlight colour and bitmap from the SDK style;
 * refreshLayout recomputes the horizontal geometry. Setters store state and invalidate, and onDraw
 * reads that shared state each frame. The sweep animator is created lazily by onDraw after
 * startScanning and stops for good once stopAnimation sets animationStopped, since nothing clears
 * it.
 */
package com.didi.security.diface;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.utils.DisplayUtils;
import com.didichuxing.dfbasesdk.utils.MathUtils;

public class RoundMask extends View {

    /**
     * Used by initViews only to place circleTop, after the status bar height is subtracted from
     * it.
     */
    public static final int ARC_RADIUS_DP = 185;
    public static final int CIRCLE_RADIUS_DP = 125;
    public static final int STROKE_WIDTH_DP = 4;

    public int hintTextSize;
    public int smallHintTextSize;
    public Path clipPath;
    public RectF arcRect;
    public Paint paint;
    public int[] center;
    /**
     * Top-left corner of the circle's bounding square, in view pixels.
     */
    public int circleLeft;
    public int circleTop;
    public int circleRadius;
    public int strokeWidth;
    public Bitmap gradientBitmap;
    public int screenWidth;
    public int screenHeight;
    public ValueAnimator animator;
    public int bitmapHeight;
    public boolean scanning;
    public Rect clipRect;
    public boolean animationStopped;
    /**
     * Vertical offset of the gradient bitmap relative to circleTop; it starts at -bitmapHeight/3
     * and is driven by the animator up to circleRadius*2 - bitmapHeight.
     */
    public int bitmapOffsetY;

    public static final int DIM_ALPHA = 55;
    public int fillColor = Color.WHITE;


    /**
     * Percentage of the ring to highlight; setProgress clamps it to 0..100, but
     * setProgressWithColor stores it as given.
     */
    public int progress = 0;
    public static final int TRACK_COLOR = 0xFFF5F5F5;

    /**
     * Static, so a value set here is shared by every instance and is overwritten by each initViews
     * according to the style.
     */
    public static int highlightColor = 0xFFFF7E33;

    public String hintMessage = "";
    public int hintTextColor = Color.WHITE;
    public int hintColor = 0x66848484;


    public Context context;

    public Rect textBounds;

    public RoundMask(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RoundMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Called from the animator's update listener to store the new offset; returns the same value.
     */
    public  static int setAnimatedOffset(RoundMask instance, int offset) {
        instance.bitmapOffsetY = offset;
        return offset;
    }

    /**
     * Does nothing if the animator was never created, so animationStopped stays false until
     * scanning has actually drawn a frame.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animationStopped = true;
            animator = null;
            invalidate();
        }
    }


    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Fills the circular segment above the 120° chord from 210° to 330° of arcRect and centres the
     * hint text in it; r is the circle radius.
     */
    public void drawHintText(Canvas canvas, float r) {
        if (!TextUtils.isEmpty(hintMessage)) {
            float sweepAngle = 120;
            float startAngle = 210;
            paint.setStrokeJoin(Paint.Join.BEVEL);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(hintColor);

            paint.setTextSize(hintTextSize);
            paint.getTextBounds(hintMessage, 0, hintMessage.length(), textBounds);
            // Height of that segment: r - r·cos 60° = r/2; for example, r = 300 gives 150, and the
            // baseline sits two thirds of the way down plus half the text height.
            int charHeight = (int) (r - (r * Math.cos(Math.PI / 3)));

            // Fall back to the smaller text size when the hint is wider than the arc allows
            double textWithMax = Math.sin(Math.PI / 3) * r * 3.0 / 2.0;
            // The limit is 1.5·sin 60°·r ≈ 1.3r, about three quarters of the chord's length; for
            // example, r = 300 allows 389 px before the smaller size is used.
            if ((int) textBounds.width() > (int) textWithMax) {
                paint.setTextSize(smallHintTextSize);
                paint.getTextBounds(hintMessage, 0, hintMessage.length(), textBounds);
            }

            canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
            paint.setColor(hintTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            // The x value is the circle's horizontal centre, because arcRect spans circleLeft to
            // circleLeft + 2r.
            canvas.drawText(hintMessage, (arcRect.width() / 2 + circleLeft), charHeight * 2 / 3 + (strokeWidth / 2) + textBounds.height() / 2 + circleTop, paint);
        }
    }

    /**
     * Must run before any draw, since onDraw and drawHintText use paint, arcRect, textBounds and
     * gradientBitmap unchecked.
     */
    public final void initViews() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        circleRadius = DisplayUtils.dp2px(getContext(), CIRCLE_RADIUS_DP);
        strokeWidth = DisplayUtils.dp2px(getContext(), STROKE_WIDTH_DP);
        circleLeft = screenWidth / 2 - circleRadius;
        int arcRadius = DisplayUtils.dp2px(getContext(), ARC_RADIUS_DP);
        circleTop = arcRadius - DisplayUtils.getStatusBarHeight(context);
        int radius = circleRadius;
        if (center == null) {
            center = new int[2];
        }
        center[0] = screenWidth / 2;
        center[1] = circleTop + radius;
        arcRect = new RectF(center[0] - radius, center[1] - radius, center[0] + radius, center[1] + radius);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Requires OneSdkManager.getParam() to be non-null; styles 1 to 3 pick their own colour
        // and bitmap, and any other value uses the default pair.
        int style = OneSdkManager.getParam().style;
        if (style == 1) {
            highlightColor = 0xFF7F00FF;
            gradientBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.onesdk_face_gradient_rect_area_hxz);
        } else if (style == 2) {
            highlightColor = 0xFFFF009D;
            gradientBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.onesdk_face_gradient_rect_area_pink);
        } else if (style == 3) {
            highlightColor = 0xFF2D5CB9;
            gradientBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.onesdk_face_gradient_rect_area_blue);
        } else {
            highlightColor = 0xFFFF7E33;
            gradientBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.onesdk_face_gradient_rect_area);
        }
        bitmapHeight = gradientBitmap.getHeight();
        // Starts the gradient a third of its height above the circle's top edge.
        bitmapOffsetY = -bitmapHeight / 3;
        hintTextSize = DisplayUtils.dp2px(getContext(), 17);
        smallHintTextSize = DisplayUtils.dp2px(getContext(), 12);
        textBounds = new Rect();

        // Replaces the arcRect built above with one inset by half a stroke at top and bottom only,
        // so the ring's stroke stays inside the circle vertically.
        arcRect = new RectF(circleLeft, circleTop + strokeWidth / 2, circleLeft + circleRadius * 2, circleTop + circleRadius * 2 - strokeWidth / 2);
    }

    public void startScanning() {
        scanning = true;
        invalidate();
    }

    /**
     * Keeps circleTop and recentres horizontally; the rebuilt arcRect has no half-stroke inset,
     * unlike the one from initViews.
     */
    public void refreshLayout() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        int radius = circleRadius;
        circleLeft = screenWidth / 2 - radius;
        center[0] = screenWidth / 2;
        center[1] = circleTop + radius;
        arcRect = new RectF(center[0] - radius, center[1] - radius, center[0] + radius, center[1] + radius);

        invalidate();
    }

    /**
     * After initViews this includes the half-stroke inset, so it is strokeWidth/2 below circleTop.
     */
    public int getArcTop() {
        return (int) arcRect.top;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Changes the mask fill colour, not the ring colour.
     */
    public void setProgressWithColor(int color, int progress) {
        fillColor = color;
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = new RectF(circleLeft, circleTop, circleLeft + circleRadius * 2, circleTop + circleRadius * 2);
        // Mask above the circle's horizontal center line
        Path path = new Path();
        // The path starts at (0,0), runs along the top edge and down to the centre line, in to the
        // circle's right point, back along the upper half of the circle (0° to -180°), and out to
        // the left edge. Filling it covers the screen above the centre line except the upper
        // half-disc.
        path.lineTo(screenWidth, 0);
        path.lineTo(screenWidth, circleTop + circleRadius);
        path.lineTo(screenWidth - circleLeft, circleTop + circleRadius);
        path.arcTo(rect, 0, -180);
        path.lineTo(0, circleTop + circleRadius);
        path.lineTo(0, 0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);

        // Mask below the circle's horizontal center line
        Path path2 = new Path();
        // The same shape below the centre line, sweeping 0° to 180° through the circle's bottom;
        // it reaches 100 px past screenHeight so the bottom edge is always covered.
        path2.moveTo(screenWidth, circleTop + circleRadius);
        path2.lineTo(screenWidth - circleLeft, circleTop + circleRadius);
        path2.arcTo(rect, 0, 180);
        path2.lineTo(circleLeft, circleTop + circleRadius);
        path2.lineTo(0, circleTop + circleRadius);
        path2.lineTo(0, screenHeight + 100);
        path2.lineTo(screenWidth, screenHeight + 100);
        path2.lineTo(screenWidth, circleTop + circleRadius);
        canvas.drawPath(path2, paint);

        // Drawn after the mask so the hint segment sits on top of the fill.
        drawHintText(canvas, circleRadius);
        paint.setColor(TRACK_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The full track ring starts at 90°, the bottom of the circle, which is also where the
        // progress arc starts.
        canvas.drawArc(arcRect, 90, 360, false, paint);
        if (progress != 0) {
            paint.setColor(highlightColor);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // For example, progress 25 gives a 90° sweep from the bottom to the left side; round
            // caps are set only for this arc.
            canvas.drawArc(arcRect, 90, (int) ((progress / 100f) * 360), false, paint);
        }

        // Scanning gradient moving inside the circle
        if (scanning && !animationStopped) {
            // Built once with the centre as it is at the first scanning frame.
            if (clipPath == null) {
                clipPath = new Path();
                clipPath.addCircle(center[0], center[1], circleRadius, Path.Direction.CCW);
            }
            if (clipRect == null) {
                // The left and right edges are fixed at creation; top and bottom follow
                // bitmapOffsetY on every frame.
                clipRect = new Rect(circleLeft, bitmapOffsetY + circleTop, screenWidth - circleLeft, bitmapOffsetY + bitmapHeight + circleTop);
            } else {
                clipRect.top = bitmapOffsetY + circleTop;
                clipRect.bottom = bitmapOffsetY + bitmapHeight + circleTop;
            }
            // Intersecting the band with the circle keeps the gradient inside the circle even
            // while it overhangs the top or bottom edge.
            canvas.clipRect(clipRect);
            canvas.clipPath(clipPath, Region.Op.INTERSECT);

            canvas.drawBitmap(gradientBitmap, null, clipRect, paint);
            if (animator == null) {
                // Animates from the current offset to the point where the bitmap's bottom meets
                // the circle's bottom; for example, r = 300 and height 120 give -40 to 480 over 3
                // s, linearly, restarting forever.
                animator = ValueAnimator.ofInt(bitmapOffsetY, circleRadius * 2 - bitmapHeight);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(3000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int offset = (int) animation.getAnimatedValue();
                        setAnimatedOffset(RoundMask.this, offset);
                        // postInvalidate makes the next onDraw move clipRect to the new offset.
                        postInvalidate();
                    }
                });
                animator.start();
            }
        }
        // Clears every setting made this frame, including flags, then turns anti-aliasing back on
        // so the next draw starts from the Paint as constructed.
        paint.reset();
        paint.setAntiAlias(true);
    }

    /**
     * Does not invalidate, so the new colour shows only on the next draw.
     */
    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    public void setHintMessage(String hintMessage) {
        this.hintMessage = hintMessage;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = MathUtils.clamp(progress, 0, 100);
        invalidate();
    }

}
