/*
 * Stretches a bitmap for Glide so it exactly fills the requested output size, ignoring aspect
 * ratio. The disk cache key is fed only with the bytes of the class's simple name.
 */
package com.didi.dimina.container.secondparty.image

import android.graphics.Bitmap
import android.graphics.Matrix

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class FitXYTransformation : BitmapTransformation() {
    companion object {
        @JvmField
        val className: String = FitXYTransformation::class.java.simpleName
        @JvmField
        val idBytes: ByteArray = className.toByteArray()
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // toTransform: 原图bitmap
        val bounds = Matrix().apply {
            // Separate x and y factors stretch without keeping aspect ratio; a 200x100 source
            // asked for 400x400 scales by 2 horizontally and 4 vertically, giving 400x400.
            postScale(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        }
        // 缩放原图得到的Bitmap
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, bounds, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }
}
