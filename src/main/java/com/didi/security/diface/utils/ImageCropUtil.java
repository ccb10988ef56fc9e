package com.didi.security.diface.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.didi.safety.onesdk.util.DFileUtils;

import java.io.ByteArrayOutputStream;

/** Cuts the face part out of a liveness frame for the upload. */
public class ImageCropUtil {

    /**
     * The frame (NV21, width x height as the camera gave it), turned upright by degree and
     * mirrored when asked, cut to left/top/right/bottom (pixels of the upright picture), as JPEG.
     * An empty box keeps the whole picture.
     */
    public static byte[] cropImage(byte[] nv21, int height, int width, int left, int top, int right, int bottom,
                                   int degree, boolean mirror) {
        byte[] jpeg = DFileUtils.convertToJpeg(nv21, width, height, degree);
        if (jpeg == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return null;
        }
        if (mirror) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int l = Math.max(0, left);
        int t = Math.max(0, top);
        int r = Math.min(bitmap.getWidth(), right);
        int b = Math.min(bitmap.getHeight(), bottom);
        if (r > l && b > t) {
            bitmap = Bitmap.createBitmap(bitmap, l, t, r - l, b - t);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
