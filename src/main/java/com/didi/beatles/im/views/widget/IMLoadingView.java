/*
 * Shows three loading dots, one of them enlarged. A Handler runs loadingRunn every 200 ms, which
 * stores the step and invalidates, and onDraw picks the enlarged dot from that shared step.
 * startLoading resets and starts the loop; stopLoading and detaching cancel it.
 */
package com.didi.beatles.im.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.didi.beatles.im.R;
import com.didi.beatles.im.resource.IMResource;

public class IMLoadingView extends View {
    /**
     * Built with the view, so callbacks run on the looper of the thread that created it.
     */
    private Handler handler = new Handler();
    private int step = 0;
    private Paint paintNormal;
    private Paint paintPush;
    private int circleCenterAX;
    private int circleCenterBX;
    private int circleCenterCX;
    private int circleCenterY;
    private float radiusNormal = 8;
    private float radiusPush = 12;

    public IMLoadingView(Context context) {
        super(context);
        init();
    }

    public IMLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IMLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paintNormal = new Paint();
        paintNormal.setColor(IMResource.getColor(R.color.title_bar_line_bg));
        paintNormal.setAntiAlias(true);
        paintNormal.setStyle(Paint.Style.FILL);

        paintPush = new Paint();
        paintPush.setColor(IMResource.getColor(R.color.title_bar_line_bg));
        paintPush.setStyle(Paint.Style.FILL);

        // Centers sit 40 apart on the middle row of the fixed 120 by 40 size, with room for the 12
        // radius.
        circleCenterY = 20;
        circleCenterAX = 20;
        circleCenterBX = 60;
        circleCenterCX = 100;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (handler != null) {
            // Otherwise the runnable keeps reposting itself after the view leaves the window.
            handler.removeCallbacks(loadingRunn);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(IMResource.getColor(R.color.white));
        // Step 0 draws all dots at normal size, steps 1 to 3 enlarge the first, second or third
        // dot, and any other value draws only the white background.
        switch (step) {
            case 0:
                canvas.drawCircle(circleCenterAX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterBX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterCX, circleCenterY, radiusNormal, paintNormal);
                break;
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
        }
    }

    private final int viewWidth = 120;
    private final int viewHeight = 40;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The specs are ignored; the view always asks for 120 by 40 pixels.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void startLoading() {
        step = 0;
        // Removing first keeps a single loop running if startLoading is called twice.
        handler.removeCallbacks(loadingRunn);
        handler.post(loadingRunn);
    }

    Runnable loadingRunn = new Runnable() {
        public void run() {
            updateStepView(step);
            // The first run shows step 0, then steps cycle 1, 2, 3, 1; step 0 returns only through
            // startLoading or stopLoading.
            step++;
            if (step >= 4) step = 1;
            handler.postDelayed(loadingRunn, 200);
        }
    };

    public void stopLoading() {
        // Only the field is reset; no redraw is requested here.
        step = 0;
        handler.removeCallbacks(loadingRunn);
    }

    public void updateStepView(int step) {
        this.step = step;
        invalidate();
    }
}
