/*
 * Keeps decoded map bitmaps in a process-wide map under string keys. buildKey makes each key
 * unique per use, and recycleAll empties the map and recycles every bitmap in it.
 */
package com.bralavan.dimina.bridge.plugin.map

import android.graphics.Bitmap
import java.util.HashMap
import java.util.Random

object MapResourceHelper {
    const val bitmapKey = "bitmap_key_efmdfd"
    private val bitmapCache = HashMap<String, Bitmap>()

    fun recycleAll() {
        bitmapCache.keys.toList().forEach {
            // The key set is copied before iterating so that removing entries does not change the
            // collection being walked.
            bitmapCache.remove(it)?.recycle()
        }
    }

    fun buildKey(id: String): String {
        // For example, id "marker" gives "marker-" plus five random ASCII letters, such as
        // "marker-qWeRt".
        return id + "-" + randomString(5)
    }

    fun randomString(i : Int): String {
        val range = ArrayList<Char>()
        range.addAll('a'..'z')
        range.addAll('A'..'Z')
        val builder = StringBuilder()
        val random = Random()
        for (x in 0 until  i) {
            builder.append(range.get(random.nextInt(range.size)))
        }
        return builder.toString()
    }

    fun getBitmap(key : String): Bitmap? {
        return bitmapCache.get(key)
    }

    fun putBitmap(key: String, bitmap : Bitmap) {
        bitmapCache.put(key, bitmap)
    }

    fun removeBitmap(key: String): Bitmap? {
        val result = bitmapCache.remove(key)
        return result
    }
}
