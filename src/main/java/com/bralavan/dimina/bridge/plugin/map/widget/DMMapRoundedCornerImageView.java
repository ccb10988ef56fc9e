/*
 * Image view that clips its drawing to a rounded rectangle the size of the view, then lets
 * ImageView draw inside that clip. Every corner defaults to 4dp. The setRadius overloads replace
 * the radii array, and the new value is used on the next draw.
 */
package com.bralavan.dimina.bridge.plugin.map.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.didi.dimina.container.util.DMUiUtil;

@SuppressLint("AppCompatCustomView")
public class DMMapRoundedCornerImageView extends ImageView {
    /**
     * Eight values, an x and y radius for each corner in Path.addRoundRect order: top-left,
     * top-right, bottom-right, bottom-left.
     */
    public float[] radii = new float[]{DMUiUtil.dp2px(4), DMUiUtil.dp2px(4), DMUiUtil.dp2px(4), DMUiUtil.dp2px(4),
            DMUiUtil.dp2px(4), DMUiUtil.dp2px(4), DMUiUtil.dp2px(4), DMUiUtil.dp2px(4)};
    /**
     * Path and rect are reused on every draw, so the path is reset before each rebuild.
     */
    public final Path clipPath = new Path();
    public final RectF clipRect = new RectF();
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

    public DMMapRoundedCornerImageView(Context context) {
        this(context, null);
    }

    public DMMapRoundedCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DMMapRoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A null or empty radii array skips clipping. A non-empty array shorter than eight values
        // makes addRoundRect throw.
        if (radii != null && radii.length > 0 && clipRect != null) {
            clipPath.reset();
            clipRect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(clipRect, radii, Path.Direction.CW);
            canvas.setDrawFilter(drawFilter);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    /**
     * radius goes through DMUiUtil.dp2px, the same as the default of 4.
     */
    public void setRadius(float radius) {
        // Each value goes through dp2px; the view is not invalidated here.
        this.radii = new float[]{DMUiUtil.dp2px(radius), DMUiUtil.dp2px(radius), DMUiUtil.dp2px(radius),
                DMUiUtil.dp2px(radius), DMUiUtil.dp2px(radius), DMUiUtil.dp2px(radius), DMUiUtil.dp2px(radius),
                DMUiUtil.dp2px(radius)};
    }

    public void setRadius(float[] radius) {
        // The array is stored as given, in pixels, without dp conversion, and later changes to it
        // by the caller show on the next draw.
        this.radii = radius;
    }
}
