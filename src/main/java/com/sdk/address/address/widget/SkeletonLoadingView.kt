/*
 * Draws a shimmering skeleton placeholder, in which a bitmap strip slides across the view's
 * background and chosen corners can be cut round. Styled attributes read in init set the strip
 * image, sweep width, duration, repeat count and which corners to round, and may start loading at
 * once. startLoading builds a ValueAnimator through initAnimator; each animator update moves
 * shimmerX and invalidates the view. draw then paints the strip at shimmerX inside an offscreen
 * layer before erasing the corners. Visibility changes and window attach or detach start or stop
 * the animation, and a pending flag covers the case where the view has no width yet.
 */
package com.sdk.address.address.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.didi.sdk.util.DpUtil
import com.sdk.address.R

class SkeletonLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Strip image stretched to 1.6 times the view height; it is built on the first loading draw
     * and reused afterwards.
     */
    private var scaledBitmap: Bitmap? = null
    private var offsetY = 0f
    private var shimmerX: Float = 0f
    private var loading = false
    private var animator: ValueAnimator? = null
    private val paint = Paint()
    private var repeatCount = ValueAnimator.INFINITE
    private val path = Path()
    private val rect = RectF()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val durationFactor = 1.54f
    /**
     * Falls back to the default skeleton drawable when the configured resource decodes to null or
     * the decode throws.
     */
    private var loadingBitmap: Bitmap
    /**
     * Zero means the sweep end is taken from measuredWidth when the animator is built.
     */
    private var maxWidth = 0
    /**
     * Milliseconds; zero or less means the duration is derived from maxWidth instead.
     */
    private var duration = 0
    private var roundWidth = 0f
    private var roundHeight = 0f
    private var roundLeftTop = false
    private var roundLeftDown = false
    private var roundRightTop = false
    private var roundRightDown = false
    private var autoShow = false
    /**
     * Set while a start waits for the view to be measured; stopLoading clears it so that a queued
     * retry does nothing.
     */
    private var pendingStart = false
    /**
     * Remembers across a detach whether the animation was running or pending, so that attaching
     * again restarts it.
     */
    private var resumeOnAttach = false

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SkeletonLoadingView)
        maxWidth = ta.getDimensionPixelSize(R.styleable.SkeletonLoadingView_loading_max_width, 0)
        duration = ta.getInt(R.styleable.SkeletonLoadingView_loading_duration, 0)
        roundWidth = ta.getDimension(R.styleable.SkeletonLoadingView_loading_round_width, DpUtil.dp2px(context, 12f).toFloat())
        roundHeight = ta.getDimension(R.styleable.SkeletonLoadingView_loading_round_height, DpUtil.dp2px(context, 12f).toFloat())
        roundLeftTop = ta.getBoolean(R.styleable.SkeletonLoadingView_loading_round_left_top_round, false)
        roundLeftDown = ta.getBoolean(R.styleable.SkeletonLoadingView_loading_round_left_down_round, false)
        roundRightTop = ta.getBoolean(R.styleable.SkeletonLoadingView_loading_round_right_top_round, false)
        roundRightDown = ta.getBoolean(R.styleable.SkeletonLoadingView_loading_round_right_down_round, false)
        autoShow = ta.getBoolean(R.styleable.SkeletonLoadingView_loading_auto_show, true)
        repeatCount = ta.getInt(R.styleable.SkeletonLoadingView_loading_repeat_count, ValueAnimator.INFINITE)
        val loadingResId = ta.getResourceId(R.styleable.SkeletonLoadingView_loading_drawable, R.drawable.skeleton_loading_front)
        loadingBitmap = try {
            BitmapFactory.decodeResource(resources, loadingResId)
                ?: BitmapFactory.decodeResource(resources, R.drawable.skeleton_loading_front)
        } catch (e: Exception) {
            BitmapFactory.decodeResource(resources, R.drawable.skeleton_loading_front)
        }
        ta.recycle()
        if (background == null) {
            setBackgroundColor(Color.parseColor("#F4F6F8"))
        }
        paint.isAntiAlias = true
        // In the constructor the view is not measured yet, so unless loading_max_width is set,
        // this start is deferred through pendingStart.
        if (visibility == VISIBLE && autoShow) {
            startLoading()
        }
    }

    override fun draw(canvas: Canvas) {
        if (loading) {
            if (scaledBitmap == null) {
                // Worked example: a measuredHeight of 100 gives vBound 60, a strip 160 tall and
                // offsetY -30, so the strip spans -30 to 130 and overhangs both edges equally.
                val vBound = (measuredHeight * 0.6).toInt()
                scaledBitmap = Bitmap.createScaledBitmap(loadingBitmap, loadingBitmap.width, measuredHeight + vBound, false)
                offsetY = -vBound / 2f
            }
            // The offscreen layer confines the DST_OUT erase to this view's background and strip;
            // without it the corners would punch through whatever is drawn beneath the view.
            canvas.saveLayer(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            super.draw(canvas)
            canvas.drawBitmap(scaledBitmap!!, shimmerX, offsetY, paint)
            // The corner shapes are drawn with DST_OUT to cut the rounded corners out of the layer
            paint.xfermode = xfermode
            if (roundLeftTop) {
                drawLeftTopRound(canvas)
            }
            if (roundLeftDown) {
                drawLeftDownRound(canvas)
            }
            if (roundRightDown) {
                drawRightDownRound(canvas)
            }
            if (roundRightTop) {
                drawRightTopRound(canvas)
            }
            paint.xfermode = null
            canvas.restore()
        } else {
            // When not loading, the background is drawn plainly and no corners are cut.
            super.draw(canvas)
        }
    }

    /**
     * Each corner method fills the area between the corner point and a quarter of the ellipse
     * whose radii are roundWidth and roundHeight, and DST_OUT erases that area. Here the ellipse
     * box is (0, 0, 2·roundWidth, 2·roundHeight), and the arc runs counterclockwise from the top
     * point (roundWidth, 0) to (0, roundHeight).
     */
    fun drawLeftTopRound(canvas: Canvas) {
        path.reset()
        path.moveTo(0f, roundHeight)
        path.lineTo(0f, 0f)
        path.lineTo(roundWidth, 0f)
        // Kotlin's indexed set operator here calls RectF.set(left, top, right, bottom).
        rect[0f, 0f, roundWidth * 2] = roundHeight * 2
        path.arcTo(rect, -90f, -90f)
        path.close()
        canvas.drawPath(path, paint)
    }

    /**
     * Uses height rather than measuredHeight; the arc runs clockwise from the bottom point
     * (roundWidth, height) to the left point (0, height - roundHeight).
     */
    fun drawLeftDownRound(canvas: Canvas) {
        path.reset()
        path.moveTo(0f, height - roundHeight)
        path.lineTo(0f, height.toFloat())
        path.lineTo(roundWidth, height.toFloat())
        rect[0f, height - roundHeight * 2, roundWidth * 2] = height.toFloat()
        path.arcTo(rect, 90f, 90f)
        path.close()
        canvas.drawPath(path, paint)
    }

    /**
     * The arc runs clockwise from the top point (width - roundWidth, 0) to (width, roundHeight),
     * closing the triangle-like corner area.
     */
    fun drawRightTopRound(canvas: Canvas) {
        path.reset()
        path.moveTo(width.toFloat(), roundHeight)
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(width - roundWidth, 0f)
        rect[width - roundWidth * 2, 0f, width.toFloat()] = roundHeight * 2
        path.arcTo(rect, -90f, 90f)
        path.close()
        canvas.drawPath(path, paint)
    }

    /**
     * The arc starts at the right point (width, height - roundHeight) and sweeps 90 degrees to the
     * bottom point where the path began.
     */
    fun drawRightDownRound(canvas: Canvas) {
        path.reset()
        path.moveTo(width - roundWidth, height.toFloat())
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(width.toFloat(), height - roundHeight)
        rect[width - roundWidth * 2, height - roundHeight * 2, width.toFloat()] = height.toFloat()
        path.arcTo(rect, 0f, 90f)
        path.close()
        canvas.drawPath(path, paint)
    }

    /**
     * Does nothing if an animator already exists. With no configured maxWidth and no layout yet,
     * it posts a retry of startLoading and returns without an animator, so startLoading leaves
     * loading false.
     */
    fun initAnimator() {
        if (animator != null) {
            return
        }
        val originWidth = loadingBitmap.width
        if (maxWidth == 0) {
            maxWidth = measuredWidth
            if (maxWidth == 0) {
                pendingStart = true
                post {
                    if (pendingStart) {
                        pendingStart = false
                        startLoading()
                    }
                }
                return
            }
        }
        // Sweeping from minus the bitmap width to maxWidth lets the strip enter from fully off the
        // left edge and leave past the right one.
        animator = ValueAnimator.ofFloat(-originWidth.toFloat(), maxWidth.toFloat()).apply {
            addUpdateListener { valueAnimator ->
                    shimmerX = valueAnimator.animatedValue as Float
                    invalidate()
            }
            if (this@SkeletonLoadingView.duration > 0) {
                duration = this@SkeletonLoadingView.duration.toLong()
            } else {
                // The default is 1.54 ms per pixel, so a 500 px sweep lasts 770 ms.
                duration = (maxWidth * durationFactor).toLong()
            }
            repeatCount = this@SkeletonLoadingView.repeatCount
            repeatMode = ValueAnimator.RESTART
        }
    }

    /**
     * Repeated calls while loading do nothing; loading turns true only once an animator exists and
     * has been started.
     */
    fun startLoading() {
        if (loading) {
            return
        }
        initAnimator()
        animator?.apply {
            loading = true
            start()
        }
    }

    /**
     * cancel keeps the animator, so the next startLoading restarts the same one with the same
     * sweep range and duration.
     */
    fun stopLoading() {
        loading = false
        pendingStart = false
        animator?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            if (visibility == VISIBLE) {
                startLoading()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Recorded before stopLoading clears both flags.
        resumeOnAttach = loading || pendingStart
        stopLoading()
    }

    /**
     * Making the view visible always tries to start the animation, whatever autoShow says, and any
     * other visibility stops it.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            startLoading()
        } else {
            stopLoading()
        }
    }
}
