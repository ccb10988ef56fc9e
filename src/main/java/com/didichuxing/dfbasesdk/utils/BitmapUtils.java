package com.didichuxing.dfbasesdk.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /** The bitmap turned clockwise by the given degrees (the same bitmap for 0). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The JPEG image with comment written into its EXIF user comment (as given when that fails). */
    public static byte[] writeExifComment(android.content.Context context, byte[] jpeg, String comment) {
        java.io.File file = null;
        try {
            file = java.io.File.createTempFile("exif", ".jpg", context.getCacheDir());
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                out.write(jpeg);
            }
            androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(file.getAbsolutePath());
            exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_USER_COMMENT, comment);
            exif.saveAttributes();
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return jpeg;
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }
}
