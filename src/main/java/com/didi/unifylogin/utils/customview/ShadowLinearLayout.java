/*
 * Draws a LinearLayout with a rounded, shadowed background behind its children. Attributes read in
 * the constructor set the shadow offset, blur, color, background color and corner radius. Two
 * four-bit masks choose which sides get a shadow and which corners stay rounded. handlePadding
 * widens the padding on each shadowed side, onSizeChanged computes the matching inner rectangle
 * from the same flags, and dispatchDraw paints shadow and background into that rectangle before
 * the children.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;

public class ShadowLinearLayout extends LinearLayout {

    /**
     *        flag位运算
     *        如左侧阴影   00000100  否则不执行阴影
     */
    private static final int FLAG_SIDE_TOP = 1;
    /**
     * Side flags are single bits, so sides combine by OR; for example, left and right together is
     * 4 | 8 = 12.
     */
    private static final int FLAG_SIDE_BOTTOM = 2;
    private static final int FLAG_SIDE_LEFT = 4;
    private static final int FLAG_SIDE_RIGHT = 8;
    private static final int FLAG_SIDE_ALL = 15;  // 00001111

    private static final int FLAG_RADIUS_TOP_LEFT = 1;
    private static final int FLAG_RADIUS_TOP_RIGHT = 2;
    private static final int FLAG_RADIUS_BOTTOM_LEFT = 4;
    private static final int FLAG_RADIUS_BOTTOM_RIGHT = 8;
    private static final int FLAG_RADIUS_ALL = 15;  // 00001111

    /**
     * 阴影偏移，阴影模糊度
     */
    private float mDx, mDy, mShadowBlur;
    /**
     * 默认阴影颜色，背景颜色
     */
    private int mShadowColor;
    private int mBgColor;

    /**
     * 绘制阴影，背景画笔
     */
    private Paint mShadowPaint;
    /**
     * Background-colored fill used only to square off the corners that are left out of
     * mRadiusSide.
     */
    Paint mPaint;

    /**
     * 圆角半径
     */
    private float mCornerRadius;
    /**
     * 绘制圆角的区域
     */
    private RectF mContentRf;

    /**
     * 每个边的阴影情况 共4位，对应四个边，位为1则该边显示阴影，反之不显示
     *                  00001111
     */
    private int mShadowSide;

    /**
     * 四个角的圆角 共四位，1：显示圆角 0：不显示圆角
     *              00001111
     */
    private int mRadiusSide;

    private Path mPath;    

    public ShadowLinearLayout(Context context) {
        this(context, null);
    }

    public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttr must run before handlePadding, because the extra padding is computed from the blur,
     * offsets and side mask that initAttr reads.
     */
    public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initAttr(context, attrs);
        handlePadding();
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        // A shadow layer on a drawn shape is not rendered by hardware acceleration on older
        // Android versions, so the view switches to a software layer unless the login config
        // forbids it.
        if (!LoginPreferredConfig.isForbidSoftWare()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Relies on mContentRf having been set by onSizeChanged. It fills that rectangle with the
     * background color while the shadow paint casts the shadow, then paints a radius-sized square
     * over each corner that should not be rounded.
     */
    private void drawShadow(Canvas canvas) {
        // A shadow color of 0 leaves the shadow layer unset, but the default that initAttr reads
        // is white, not 0.
        if (mShadowColor != 0) {
            mShadowPaint.setShadowLayer(mShadowBlur, mDx, mDy, mShadowColor);
        }
        canvas.drawRoundRect(mContentRf, mCornerRadius, mCornerRadius, mShadowPaint);
        // 不需要圆角的角用背景色矩形覆盖
        if (!isRadiusContain(FLAG_RADIUS_TOP_LEFT)) {
            // For example, with mRadiusSide 5 (top-left and bottom-left), the top-right and
            // bottom-right tests fail, and those two corners get squares with sides of
            // mCornerRadius.
            canvas.drawRect(mContentRf.left, mContentRf.top, mContentRf.left + mCornerRadius, mContentRf.top + mCornerRadius, mPaint);
        }
        if (!isRadiusContain(FLAG_RADIUS_TOP_RIGHT)) {
            canvas.drawRect(mContentRf.right - mCornerRadius, mContentRf.top, mContentRf.right, mContentRf.top + mCornerRadius, mPaint);
        }
        if (!isRadiusContain(FLAG_RADIUS_BOTTOM_LEFT)) {
            canvas.drawRect(mContentRf.left, mContentRf.bottom - mCornerRadius, mContentRf.left + mCornerRadius, mContentRf.bottom, mPaint);
        }
        if (!isRadiusContain(FLAG_RADIUS_BOTTOM_RIGHT)) {
            canvas.drawRect(mContentRf.right - mCornerRadius, mContentRf.bottom - mCornerRadius, mContentRf.right, mContentRf.bottom, mPaint);
        }
    }


    /**
     * Adds blur plus the absolute offset to each shadowed side's existing padding, so children are
     * laid out inside the area drawn as content; for example, blur 10 and dx -4 add 14 to both
     * left and right.
     */
    private void handlePadding() {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        if (isSideContain(FLAG_SIDE_LEFT)) {
            // The cast truncates, so a fractional total such as 14.6 adds only 14.
            paddingLeft += (int) (mShadowBlur + Math.abs(mDx));
        }
        if (isSideContain(FLAG_SIDE_RIGHT)) {
            paddingRight += (int) (mShadowBlur + Math.abs(mDx));
        }
        if (isSideContain(FLAG_SIDE_TOP)) {
            paddingTop += (int) (mShadowBlur + Math.abs(mDy));
        }
        if (isSideContain(FLAG_SIDE_BOTTOM)) {
            paddingBottom += (int) (mShadowBlur + Math.abs(mDy));
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }


    /**
     * 读取阴影、圆角及背景相关属性
     */
    private void initAttr(Context context, AttributeSet attrs) {
        // Attributes that are missing fall back to zero offsets, blur and radius, white shadow and
        // background colors, and all sides and corners enabled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShadowLinearLayout);
        mDx = array.getDimension(R.styleable.ShadowLinearLayout_shadow_dx, 0);
        mDy = array.getDimension(R.styleable.ShadowLinearLayout_shadow_dy, 0);
        mCornerRadius = array.getDimension(R.styleable.ShadowLinearLayout_shadow_radius, 0);
        mShadowBlur = array.getDimension(R.styleable.ShadowLinearLayout_shadow_blur, 0);
        mShadowColor = array.getColor(R.styleable.ShadowLinearLayout_shadow_color, Color.WHITE);
        mShadowSide = array.getInt(R.styleable.ShadowLinearLayout_shadow_side, FLAG_SIDE_ALL);
        mBgColor = array.getColor(R.styleable.ShadowLinearLayout_bg_color, Color.WHITE);
        mRadiusSide = array.getInt(R.styleable.ShadowLinearLayout_radius_side, FLAG_RADIUS_ALL);
        // The shadow paint fills with the background color, so one draw call paints both the card
        // face and its shadow.
        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(mBgColor);
        mShadowPaint.setStyle(Paint.Style.FILL);
        array.recycle();
    }

    /**
     * 判断mRadiusSide里面是否有该角
     * @param flag FLAG_RADIUS_TOP_LEFT = 1;
     *             FLAG_RADIUS_TOP_RIGHT = 2;
     *             FLAG_RADIUS_BOTTOM_LEFT = 4;
     *             FLAG_RADIUS_BOTTOM_RIGHT = 8;
     */
    private boolean isRadiusContain(int flag) {
        // True only when every bit of flag is set in the mask, so a mask of 0 rounds no corner.
        return (mRadiusSide & flag) == flag;
    }

    private boolean isSideContain(int flag) {
        return (mShadowSide & flag) == flag;
    }

    /**
     * The shadow and background are drawn before super.dispatchDraw so the children paint on top
     * of them.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        drawShadow(canvas);
        super.dispatchDraw(canvas);
    }


    /**
     * 根据阴影所在的边计算内容区域
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets mirror handlePadding: with all sides shadowed, blur 10, dx 4 and width 200, left
        // is 14 and right is 186. A side without a shadow stays at the view edge.
        float left = 0, top = 0, right, bottom;
        if (isSideContain(FLAG_SIDE_LEFT)) {
            left = mShadowBlur + Math.abs(mDx);
        }
        if (isSideContain(FLAG_SIDE_TOP)) {
            top = mShadowBlur + Math.abs(mDy);
        }
        if (isSideContain(FLAG_SIDE_RIGHT)) {
            right =  getMeasuredWidth() - mShadowBlur - Math.abs(mDx);
        } else {
            right = getMeasuredWidth();
        }
        if (isSideContain(FLAG_SIDE_BOTTOM)) {
            bottom = getMeasuredHeight() - mShadowBlur - Math.abs(mDy);
        } else {
            bottom = getMeasuredHeight();
        }
        mContentRf = new RectF(left, top, right, bottom);
    }
}
