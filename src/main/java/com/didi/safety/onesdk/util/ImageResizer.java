/*
 * Decodes an image behind a content Uri in three reads of the stream: first only its size, then
 * its pixels at a power-of-two sample size chosen from that size and maxLength, then its EXIF
 * rotation. The rotation and a text summary of the decode are kept in fields, for the caller to
 * read after decodeBitmap returns.
 */
package com.didi.safety.onesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;

/**
 * Decodes a photo picked from the album no larger than the card allows: its longer side at most
 * maxLength pixels, and notes the rotation its EXIF data asks for.
 */
public class ImageResizer {
    private final Context context;
    private final double maxLength;
    private final double maxSize;
    /**
     * Degrees taken from EXIF, 0 until decodeBitmap runs or when EXIF cannot be read; the returned
     * bitmap itself is not turned.
     */
    private int rotation;
    private String decodeInfo = "";

    public ImageResizer(Context context, double maxLength, double maxSize) {
        this.context = context;
        this.maxLength = maxLength;
        this.maxSize = maxSize;
    }

    public Bitmap decodeBitmap(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // Doubles the sample until the longer side fits. For example, 4000x3000 with maxLength
        // 1280 gives 4000, then 2000, then 1000, which fits, so sample is 4. A maxLength of 0 or
        // less keeps the full size.
        while (maxLength > 0 && longer / sample > maxLength) {
            sample *= 2;
        }
        decodeInfo = "w=" + bounds.outWidth + ",h=" + bounds.outHeight + ",sample=" + sample + ",max=" + maxLength + "/" + maxSize;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // Each read opens a fresh stream because the earlier ones were consumed.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            rotation = new ExifInterface(in).getRotationDegrees();
        } catch (Throwable e) {
            rotation = 0;
        }
        return bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public String getDecodeInfo() {
        return decodeInfo;
    }
}
