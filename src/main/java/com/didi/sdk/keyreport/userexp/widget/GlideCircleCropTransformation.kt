/*
 * Crops a bitmap for Glide to a centered square and paints it as a circle, with an optional
 * stroked ring. transform ignores outWidth and outHeight, so the output's side equals the shorter
 * side of the source. equals and updateDiskCacheKey both depend on border size and color, so Glide
 * caches images with different borders separately.
 */
package com.didi.sdk.keyreport.userexp.widget

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class GlideCircleCropTransformation : BitmapTransformation {

    var mBorderPaint = Paint()
    // border size
    var borderSize: Float = 0.toFloat()

    /**
     * Leaves borderSize at 0, so circleCrop draws no ring.
     */
    constructor() {

    }

    constructor(borderSize: Float, color: Int) {
        mBorderPaint.isDither = true
        mBorderPaint.isAntiAlias = true
        mBorderPaint.color = color
        mBorderPaint.style = Paint.Style.STROKE
        // A stroke is centered on its path, which is why circleCrop insets the ring radius by half
        // this width.
        mBorderPaint.strokeWidth = borderSize
        this.borderSize = borderSize
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return circleCrop(pool, toTransform)
    }

    private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        // Example: a 300x200 source gives size 200, x 50, y 0, a centered 200x200 square.
        val size = Math.min(source.width, source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        val squared = Bitmap.createBitmap(source, x, y, size, size)

        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        // The shader's origin matches the canvas origin, so the square maps onto the circle pixel
        // for pixel.
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        if (borderSize > 0) {
            // Example: size 200 and border 4 give r 100 and a ring radius of 98, so the stroke
            // spans 96 to 100 and stays inside the bitmap.
            canvas.drawCircle(r, r, r - borderSize / 2, mBorderPaint)
        }
        return result
    }

    /**
     * Instances compare equal and share a disk cache key when border size and color match; all
     * instances share one hash.
     */
    override fun equals(obj: Any?): Boolean {
        return obj is GlideCircleCropTransformation && obj.borderSize == borderSize &&
                obj.mBorderPaint.color == mBorderPaint.color
    }

    override fun hashCode(): Int {
        return 1767818566
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The class ID comes first, then border and color, such as "4.0:-1" for a 4f white border.
        messageDigest.update(ID_BYTES)
        messageDigest.update("$borderSize:${mBorderPaint.color}".toByteArray(Key.CHARSET))
    }

    companion object {
        private val ID = "com.didi.sdk.keyreport.userexp.widget.GlideCircleCropTransformation"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
