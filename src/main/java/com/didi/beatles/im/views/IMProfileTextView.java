/*
 * Draws a filled background behind the text, with an inward triangular notch cut into its right
 * edge. init reserves right padding of half a character's width so the text stays clear of the
 * notch. onDraw paints the shape first and then lets the text draw on top.
 */
package com.didi.beatles.im.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IMProfileTextView extends AppCompatTextView {
    private int pading;
    private int color = Color.parseColor("#ff9933");

    public IMProfileTextView(Context context) {
        this(context, null);
    }

    public IMProfileTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMProfileTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, android.R.attr.textViewStyle);
        init();
    }

    private void init() {
        Paint paint = getPaint();
        // Measures one full-width character with the view's paint; half of that width serves as
        // both the right padding and the notch depth.
        pading = (int) paint.measureText("字") / 2;
        // Top and bottom padding are forced to zero, while the existing left padding is kept.
        setPadding(getPaddingLeft(), 0, pading, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        //1 获取文字框 Rect
        int left=getLeft();
        int right=getRight();
        int top=getTop ();
        int bottom=getBottom ();
        Path path=new Path();
        //顺时针画出右侧带三角缺口的背景
        path.moveTo (0f,0f);
        path.lineTo (right-left,0f);
        // This is the notch tip. For width 100, height 40 and pading 8, the path runs (0,0),
        // (100,0), (97,20), (100,40), (0,40).
        path.lineTo (right-left-pading+5,(bottom-top)/2);
        path.lineTo (right-left,bottom-top);
        path.lineTo (0f,bottom-top);
        path.close ();
        Paint paint=new Paint();
        paint.setColor (color);
        paint.setStyle (Paint.Style.FILL);
        canvas.drawPath(path,paint);
        canvas.restore ();
        // Drawn last so the text lands over the painted background.
        super.onDraw (canvas);
    }

    /**
     * 字体背景的颜色
     * @param color ARGB 8位16进制
     */
    public void setColor(int color) {
        this.color = color;
    }

}
