/*
 * Draws a rounded rectangle with a drop shadow into a bitmap the size of the view, sets it as the
 * background, and pads the content inward so children sit inside the shadow. initView reads the
 * attributes and fixes the padding once; onSizeChanged and onLayout then rebuild the bitmap
 * through setBackgroundCompat. The setters change a shadow value and call invalidateShadow, which
 * sets a force flag and requests layout so that the next pass with a non-zero size redraws. They
 * leave the padding as initView set it.
 */
package com.didi.sdk.safetyguard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.sdk.safetyguard.R;

/**
 * 带有阴影的布局：
 * 1. 支持设置四个边是否有padding
 * 2. 根据布局的宽高创建bitmap，在其canvas上用drawRoundRect()绘制带阴影的圆角矩形，再作为背景设置到布局上
 */
public class ShadowLayout extends FrameLayout {

    private boolean mInvalidateShadowOnSizeChanged = true; // 如果shadow大小不固定的话，建议开启重绘背景图
    private boolean mForceInvalidateShadow = false; // 如果布局的某些状态变化引起了mShadowLayout的变化，需要强制设置为true
    private boolean mBottomPaddingZero;
    private boolean mTopPaddingZero;
    private boolean mLeftPaddingZero;
    private boolean mRightPaddingZero;
    private float mDx; //阴影在水平方向的偏移量
    private float mDy; //阴影在垂直方向的偏移量
    private float mShadowRadius; // 阴影的半径
    private float mCornerRadius; // 阴影的圆角半径
    private int mShadowColor; // 阴影的颜色

    public ShadowLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return 0;
    }

    /**
     * 创建一个阴影帧图
     */
    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius, float shadowRadius,
                                      float dx, float dy, int shadowColor, int shadowInnerColor) {

        // 首先第一步创建一个位图和一个画布
        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Insets the rectangle by the shadow radius so the blur fits inside the bitmap; for
        // example, a 100x60 bitmap with radius 8 gives (8, 8, 92, 52).
        RectF shadowRect = new RectF(shadowRadius, shadowRadius,
                shadowWidth - shadowRadius, shadowHeight - shadowRadius);

        //如果y轴方向的偏移量大于0，代表阴影在下方，反之则在上方
        if (dy > 0) {
            // Both signs shrink the rectangle by the absolute dy at top and bottom, leaving room
            // for the shifted shadow on either side. With dy 3 the example above becomes (8, 11,
            // 92, 49).
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        //如果x轴方向的偏移量大于0，代表阴影在右方，反之则在左方
        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        // 使画笔防止锯齿效果
        shadowPaint.setAntiAlias(true);
        // 设置画笔的颜色
        shadowPaint.setColor(shadowInnerColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The layout editor preview skips the shadow layer, so only the fill is drawn there.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
        // 把矩形画到画布上
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        return output;
    }

    private TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }

    /**
     * 通过TypedArray来获取布局设置的属性
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        // With a null attribute set, as from the one-argument constructor, values come only from
        // the theme or from the defaults below.
        TypedArray attributes = getTypedArray(context, attributeSet, R.styleable.ShadowLayout);

        if (attributes == null) {
            return;
        }
        try {
            //从属性集合中读取阴影的圆角半径，没有则使用默认值
            mCornerRadius = attributes.getDimension(
                    R.styleable.ShadowLayout_cornerRadius,
                    getResources().getDimension(R.dimen.shadow_layout_radius_4));

            //从属性集合中读取阴影的半径，没有则使用默认值
            mShadowRadius = attributes.
                    getDimension(R.styleable.ShadowLayout_shadowWidth,
                            getResources().getDimension(R.dimen.shadow_layout_radius_4));

            //获取阴影的水平偏移量，没有则为0
            mDx = attributes.getDimension(R.styleable.ShadowLayout_dx, 0);

            //获取阴影的垂直偏移量，没有则为0
            mDy = attributes.getDimension(R.styleable.ShadowLayout_dy, 0);

            //上面padding是否为0
            mTopPaddingZero = attributes.getBoolean(R.styleable.ShadowLayout_topPaddingZero, false);

            //下边padding是否为0
            mBottomPaddingZero = attributes.getBoolean(R.styleable.ShadowLayout_bottomPaddingZero, false);

            //左边padding是否为0
            mLeftPaddingZero = attributes.getBoolean(R.styleable.ShadowLayout_leftPaddingZero, false);

            //右边padding是否为0
            mRightPaddingZero = attributes.getBoolean(R.styleable.ShadowLayout_rightPaddingZero, false);

            //阴影颜色，没有则使用默认颜色
            mShadowColor = attributes.getColor(R.styleable.ShadowLayout_shadowColor,
                    getResources().getColor(R.color.driver_sdk_shadow_layout_color));

        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            attributes.recycle();
        }
    }

    /**
     * 读取属性，并根据阴影半径和偏移量设置内边距
     */
    private void initView(Context context, AttributeSet attributeSet) {
        initAttributes(context, attributeSet);
        // Each side's padding is the shadow radius plus the absolute offset on that axis,
        // truncated to int; for example, radius 8, dx 2 and dy -3 give 10 left and right and 11
        // top and bottom. A side flagged as zero gets 0 instead.
        int paddingRight = (int) (mShadowRadius + Math.abs(mDx));
        int paddingBottom = (int) (mShadowRadius + Math.abs(mDy));
        setPadding(mLeftPaddingZero ? 0 : paddingRight,
                mTopPaddingZero ? 0 : paddingBottom, mRightPaddingZero
                        ? 0 : paddingRight, mBottomPaddingZero ? 0 : paddingBottom);
    }

    /**
     * 设置是否需要一直重绘制阴影
     */
    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        mInvalidateShadowOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    /**
     * 强制重绘阴影.
     */
    public void invalidateShadow() {
        // The flag is cleared by whichever of onSizeChanged or onLayout runs first with a non-zero
        // size. In a layout pass that changes size, onSizeChanged comes first, so the bitmap is
        // not built twice.
        mForceInvalidateShadow = true;
        requestLayout();
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // As in onSizeChanged, a zero size waits for a later pass: no bitmap can be that small.
        if (mForceInvalidateShadow && right - left > 0 && bottom - top > 0) {
            mForceInvalidateShadow = false;
            setBackgroundCompat(right - left, bottom - top);
        }
    }

    /**
     * 根据布局大小的变化重新设置背景
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Redraws when there is no background yet, when redraw-on-resize is on, or when
            // forced. With redraw-on-resize off, the first bitmap is kept and stretched to later
            // sizes.
            if (getBackground() == null || mInvalidateShadowOnSizeChanged || mForceInvalidateShadow) {
                mForceInvalidateShadow = false;
                setBackgroundCompat(w, h);
            }
        }
    }

    /**
     * 用阴影位图设置背景
     */
    public void setBackgroundCompat(int w, int h) {
        // Bitmap.createBitmap rejects zero or negative sizes, which is why both callers check
        // width and height first. The fill colour is transparent, so the rectangle's interior adds
        // no colour of its own.
        Bitmap bitmap = createShadowBitmap(w, h, mCornerRadius, mShadowRadius, mDx, mDy, mShadowColor, Color.TRANSPARENT);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        setBackground(drawable);
    }

    /**
     * 设置阴影dy，并且重新刷新该布局
     */
    @SuppressWarnings("unused")
    public ShadowLayout setmDy(float dy) {
        // Each setter returns this so that calls can be chained, and the new dy reaches the bitmap
        // on the next layout pass.
        mDy = dy;
        invalidateShadow();
        return this;
    }

    /**
     * 设置阴影的颜色，并且重新刷新该布局
     */
    public ShadowLayout setmShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
        invalidateShadow();

        return this;
    }

    /**
     * 设置阴影的半径大小宽度，并且重新刷新该布局
     */
    public ShadowLayout setmShadowRadius(float shadowRadius) {
        mShadowRadius = shadowRadius;
        invalidateShadow();

        return this;
    }
}
