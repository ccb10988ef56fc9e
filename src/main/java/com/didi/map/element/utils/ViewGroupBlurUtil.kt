package com.didi.map.element.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View

/**
 * Replaces this view's background with a blurred snapshot of its current drawing.
 */
fun View.applyBlur(radius: Float) {
    // 生成View的 Bitmap 图片
    this.isDrawingCacheEnabled = true
    this.buildDrawingCache()
    val bmp = drawingCache.let {
        // Copied because the drawing cache is released once it is disabled below.
        Bitmap.createBitmap(it)
    }
    isDrawingCacheEnabled = false
    val bitmap  = blurBitmap(bmp, radius, context)

    // 把 Bitmap 变成原来 View 样子
    background = BitmapDrawable(context.resources, bitmap)
}


// 通过 Android 原生的 RenderScript 来实现高斯模糊
fun blurBitmap(bitmap: Bitmap, radius: Float,  context: Context): Bitmap {
    //Instantiate a new Render Script
    val renderScript = RenderScript.create(context)

    //Create the Allocations (in/out) with the Renderscript
    val input = Allocation.createFromBitmap(renderScript, bitmap)
    val output = Allocation.createTyped(renderScript, input.type)

    //Create an Intrinsic Blur Script using the Renderscript
    val blurScript =
        ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

    //Set the radius of the blur
    blurScript.setRadius(radius)

    //Perform the Renderscript
    blurScript.setInput(input)
    blurScript.forEach(output)

    //Copy the blurred result back into the source bitmap
    output.copyTo(bitmap)

    //After finishing everything, we destroy the Renderscript.
    renderScript.destroy()
    // Same instance as the argument; its pixels are now the blurred ones.
    return bitmap
}
