/*
 * Draws three dots in a row and animates them like a loading indicator: a Handler runnable moves a
 * step counter every 200 ms and redraws. Sizes, radii and color come from the DotLoading XML
 * attributes, and init computes the dot centers from the chosen width and height. The loop is tied
 * to visibility and window attachment: setVisibility starts or stops it, and attach/detach resumes
 * or pauses a loop that is already running. Step 0 draws every dot at the normal radius; steps 1,
 * 2 and 3 draw the left, middle or right dot with radiusPush instead.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.DimenUtil;

public class KeyReportDotLoadingView extends View {

    private Paint paintNormal, paintPush;
    private float radiusNormal, radiusPush;
    public int circleColor;
    private int viewWidth = 120;
    private int viewHeight = 40;
    private int step = 0;
    private int circleCenterAX;
    private int circleCenterBX;
    private int circleCenterCX;
    private int circleCenterY;
    /**
     * Non-null only while loading is active; attach, detach and the runnable all use this to tell
     * whether the loop should run.
     */
    private Handler handler;

    public KeyReportDotLoadingView(Context context) {
        this(context,null);
    }

    /**
     * Both paints get circleColor, so the dots differ only in radius. For a width of 150 px the
     * centers are 15, 75 and 135 (150/10*9, integer division first), with y at half the height.
     */
    private void init() {
        paintNormal = new Paint();
        paintNormal.setColor(circleColor);
        paintNormal.setAntiAlias(true);
        paintNormal.setStyle(Paint.Style.FILL);

        paintPush = new Paint();
        paintPush.setColor(circleColor);
        paintPush.setAntiAlias(true);
        paintPush.setStyle(Paint.Style.FILL);

        circleCenterAX = viewWidth / 10;
        circleCenterBX = viewWidth / 2;
        circleCenterCX = viewWidth / 10 * 9;
        circleCenterY = viewHeight / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        switch (step) {
            case 1:
                canvas.drawCircle(circleCenterAX, circleCenterY, radiusPush, paintPush);
                canvas.drawCircle(circleCenterBX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterCX, circleCenterY, radiusNormal, paintNormal);

                break;
            case 2:
                canvas.drawCircle(circleCenterAX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterBX, circleCenterY, radiusPush, paintPush);
                canvas.drawCircle(circleCenterCX, circleCenterY, radiusNormal, paintNormal);
                break;
            case 3:
                canvas.drawCircle(circleCenterAX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterBX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterCX, circleCenterY, radiusPush, paintPush);
                break;
            case 0:
                canvas.drawCircle(circleCenterAX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterBX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterCX, circleCenterY, radiusNormal, paintNormal);
                break;
            default:
                break;
        }
    }


    /**
     * Passes -1 as defStyleAttr to the three-argument constructor.
     */
    public KeyReportDotLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public KeyReportDotLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = null;
        try {
            // If reading the attributes throws, the fields not yet set keep their initial values
            // (width 120, height 40, radii and color 0); the array is recycled in either case.
            array = context.obtainStyledAttributes(attrs, R.styleable.DotLoading);
            radiusNormal = array.getDimension(R.styleable.DotLoading_normalRadius,
                    DimenUtil.dip2px(getContext(), 5F));
            radiusPush = array.getDimension(R.styleable.DotLoading_pushRadius,
                    DimenUtil.dip2px(getContext(), 4F));
            viewWidth = (int) array.getDimension(R.styleable.DotLoading_viewWidth
                    , DimenUtil.dip2px(getContext(), 50F));
            viewHeight = (int) array.getDimension(R.styleable.DotLoading_viewHeight
                    , DimenUtil.dip2px(getContext(), 12F));
            circleColor = array.getColor(R.styleable.DotLoading_circleColor,
                    getResources().getColor(R.color.key_report_dot_loading_color));
        } catch (Exception e) {

        } finally {
            if (array != null) {
                array.recycle();
            }
        }
        init();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void setVisibility(int visibility) {
        if(visibility == View.VISIBLE) {
            startLoading();
        } else if(visibility == View.INVISIBLE || visibility == View.GONE) {
            stopLoading();
        }
        super.setVisibility(visibility);
    }

    /**
     * Stopping first ensures only one runnable chain runs. The new Handler is bound to the calling
     * thread's Looper, so this must run on a thread that has one, normally the UI thread.
     */
    public void startLoading() {
        stopLoading();
        handler = new Handler();
        step = 0;
        handler.removeCallbacks(loadingRun);
        handler.post(loadingRun);
    }

    Runnable loadingRun = new Runnable() {

        @Override
        public void run() {
            if(handler == null) {
                return;
            }
            updateStepView(step);
            step++;
            if (step >= 4) {
                step = 1;
            }
            handler.postDelayed(loadingRun, 200);
        }
    };

    /**
     * Resetting step to 0 means any redraw after stopping shows all three dots at the normal
     * radius.
     */
    public void stopLoading() {
        step = 0;
        if(handler != null) {
            handler.removeCallbacks(loadingRun);
            handler = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler != null) {
            handler.removeCallbacks(loadingRun);
            handler.post(loadingRun);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacks(loadingRun);
        }
    }

    /**
     * Stores the step and calls invalidate, which makes onDraw repaint with that step's radii; a
     * value outside 0 to 3 draws nothing.
     */
    public void updateStepView(int step) {
        this.step = step;
        invalidate();
    }


}
