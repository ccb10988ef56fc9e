/*
 * Turns a bitmap into lossless PNG bytes; the quality value 100 is ignored for PNG.
 */
package com.didi.onekeyshare.util;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;

public class WeChatUtil {
    /** PNG bytes of the bitmap; recycles it when asked. */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling comes after compress because a recycled bitmap's pixels can no longer be read.
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
