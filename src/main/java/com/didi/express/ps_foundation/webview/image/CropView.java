/*
 * Draws a crop overlay: a frame inset by sideMargin on the left and right and centered vertically,
 * with its height set by the heightScale to widthScale ratio, the area around it dimmed and its
 * border drawn in white. Callers must set a non-zero widthScale before the view draws, because
 * onDraw divides by it.
 */
package com.didi.express.ps_foundation.webview.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CropView extends View{

    /**
     * Shared across draws; onDraw sets its color again on each pass before use.
     */
    public Paint paint = new Paint();

    public static final int sideMargin = 50;

    public int widthScale;
    public int heightScale;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Dims everything outside the centered crop frame, then outlines the frame.
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cropViewW = getWidth();
        int cropViewH = getHeight();

        // Frame height keeps the given aspect ratio against the inner width, and the
        // multiplication runs before the integer division: a 1080-wide view with scales 3 and 4
        // gives 3 * 980 / 4 = 735.
        int cropH = heightScale * (cropViewW - sideMargin * 2) / widthScale;

        // Semi-transparent black fills four bands: top, bottom, then left and right strips only
        // between the frame's top and bottom, so the corners are dimmed once.
        paint.setColor(0xAA000000);
        canvas.drawRect(0, 0, cropViewW, (cropViewH - cropH) / 2, paint);
        canvas.drawRect(0, (cropViewH + cropH) / 2, cropViewW, cropViewH, paint);
        canvas.drawRect(0, (cropViewH - cropH) / 2, sideMargin, (cropViewH + cropH) / 2, paint);
        canvas.drawRect(cropViewW - sideMargin, (cropViewH - cropH) / 2, cropViewW, (cropViewH + cropH) / 2, paint);

        // The same paint is reused for the border, so the color must change after the dimming
        // bands.
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2);
        canvas.drawLine(sideMargin, (cropViewH - cropH) / 2, cropViewW - sideMargin, (cropViewH - cropH) / 2, paint);
        canvas.drawLine(sideMargin, (cropViewH + cropH) / 2, cropViewW - sideMargin, (cropViewH + cropH) / 2, paint);
        canvas.drawLine(sideMargin, (cropViewH - cropH) / 2, sideMargin, (cropViewH + cropH) / 2, paint);
        canvas.drawLine(cropViewW - sideMargin, (cropViewH - cropH) / 2, cropViewW - sideMargin, (cropViewH + cropH) / 2, paint);
    }

    public void setHeightScale(int heightScale) {
        this.heightScale = heightScale;
    }

    public void setWidthScale(int widthScale) {
        this.widthScale = widthScale;
    }
}
