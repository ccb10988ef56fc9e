/*
 * Turns a view's own rendered image into a blurred background with a white rounded outline drawn
 * on top. applyBlur captures the view as a bitmap, passes a copy to blurBitmap for a RenderScript
 * Gaussian blur, strokes the outline onto the blurred result and installs it as the view's
 * background. blurBitmap writes its output back into the bitmap it was given and returns that same
 * object.
 */
package com.didi.sdk.map.common.base.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.TypedValue
import android.view.View

/**
 * 高斯模糊版本。
 */
fun View.applyBlur(radius: Float) {
    // If the view cannot be captured, the method returns and the current background stays as it
    // is.
    val bitmap = CommonPoiSelectUtil.convertViewToBitmap(this) ?: return
    val blurBitmap = Bitmap.createBitmap(bitmap)
    // The returned bitmap is the same object as blurBitmap, so the blur and the outline both land
    // on the copy.
    val blurredBitmap = blurBitmap(blurBitmap, radius, this.context)
    val canvas = Canvas(blurredBitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = Color.WHITE
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics)

    val blurBitmapWidth = blurBitmap.width.toFloat()
    val blurBitmapHeight = blurBitmap.height.toFloat()
    val sx = 3f
    val sy = 3f
    // With the stroke centred on the edges, a corner radius of half the inner height gives
    // pill-shaped ends: a 100 px tall bitmap with a 6 px stroke (3 dp at density 2) gets a 47 px
    // radius.
    val corner = (blurBitmapHeight - paint.strokeWidth) / 2
    "applyBlur() called with: radius = $radius".log()
    // The 3 px left and top insets, plus 2 and 4 px more on the right and bottom, keep the stroke
    // off the bitmap's edges.
    canvas.drawRoundRect(sx, sy, blurBitmapWidth - sx - 2, blurBitmapHeight - sy - 4, corner, corner, paint)
    this.background = BitmapDrawable(this.context.resources, blurredBitmap)
}

/**
 * Blurs the bitmap in place: its pixels go into an input allocation, the blur is rendered into a
 * second allocation of the same type, and the result is copied back over the source.
 */
fun blurBitmap(bitmap: Bitmap, radius: Float, context: Context): Bitmap {
    val renderScript = RenderScript.create(context)
    val inAllocation = Allocation.createFromBitmap(renderScript, bitmap)
    val outAllocation = Allocation.createTyped(renderScript, inAllocation.type)
    val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    // ScriptIntrinsicBlur only accepts radii above 0 and up to 25, so callers must keep radius
    // within that range.
    scriptIntrinsicBlur.setRadius(radius)
    scriptIntrinsicBlur.setInput(inAllocation)
    scriptIntrinsicBlur.forEach(outAllocation)
    outAllocation.copyTo(bitmap)
    // The RenderScript context is destroyed only after copyTo, once the result is back in the Java
    // bitmap.
    renderScript.destroy()
    return bitmap
}
