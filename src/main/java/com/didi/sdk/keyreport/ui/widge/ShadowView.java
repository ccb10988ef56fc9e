/*
 * Draws a rounded white card with a soft drop shadow beneath it, inset from the view's edges to
 * leave room for the shadow.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.didi.sdk.keyreport.tools.CommonUtil;

public class ShadowView extends View {

    /**
     * The two constructors give the card different fills: a translucent white for (context, attrs)
     * and an opaque white for the three-argument form.
     */
    private final Paint shadowPaint = new Paint();
    private RectF rectF = new RectF();

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.parseColor("#66ffffff"));
        shadowPaint.setStyle(Paint.Style.FILL);
        // A software layer is needed because a shadow layer on shapes other than text is not drawn
        // by hardware acceleration on older Android versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setStyle(Paint.Style.FILL);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // 画阴影
    private void drawShadow(Canvas canvas) {
        // 设置卡片阴影的宽度、偏移量
        shadowPaint.setShadowLayer(30f, 0, 30f, Color.parseColor("#3D1B3C5F"));
        canvas.drawRoundRect(rectF, CommonUtil.dpToPx(16f), CommonUtil.dpToPx(16f), shadowPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The insets leave 20 px on each side and 60 px at the bottom for the shadow's 30 px blur
        // and 30 px downward offset. For example, a 400x300 view draws the card over (20, 5, 380,
        // 240).
        rectF.left = 20f;
        rectF.top = 5f;
        rectF.right = getMeasuredWidth() - 20;
        rectF.bottom = getMeasuredHeight() - 60;
        drawShadow(canvas);
    }
}
