package com.didi.dimina.container.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers of the container.
 */
public class ImageUtil {

    /** The bitmap as JPEG bytes at the given quality (0-100). */
    public static byte[] toJpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
