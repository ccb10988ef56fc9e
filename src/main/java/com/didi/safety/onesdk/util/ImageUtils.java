package com.didi.safety.onesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/** Preview frames (NV21 / YUV) of the detection: turned, mirrored, and decoded to pictures. */
public class ImageUtils {

    /** A NV21 frame as a bitmap, upright for the page's orientation. */
    public static Bitmap decodeNv21(byte[] data, int width, int height, boolean portrait, int deviceOrientation) {
        return decode(data, ImageFormat.NV21, width, height, portrait, deviceOrientation);
    }

    /** A YUY2 frame as a bitmap, upright for the page's orientation. */
    public static Bitmap decodeYuv(byte[] data, int width, int height, boolean portrait, int deviceOrientation) {
        return decode(data, ImageFormat.YUY2, width, height, portrait, deviceOrientation);
    }

    private static Bitmap decode(byte[] data, int format, int width, int height, boolean portrait, int deviceOrientation) {
        if (data == null) {
            return null;
        }
        YuvImage image = new YuvImage(data, format, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int degree = ((portrait ? 90 : 0) + deviceOrientation) % 360;
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A NV21 frame turned 90 degrees clockwise (its size becomes height x width). */
    public static byte[] rotate(byte[] data, int width, int height) {
        byte[] out = new byte[data.length];
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = data[y * width + x];
            }
        }
        int frame = width * height;
        i = frame;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = data[frame + y * width + x];
                out[i++] = data[frame + y * width + x + 1];
            }
        }
        return out;
    }

    /** A NV21 frame turned 90 degrees clockwise and mirrored (the front camera's view). */
    public static byte[] rotateMirror(byte[] data, int width, int height) {
        byte[] rotated = rotate(data, width, height);
        int w = height;
        int h = width;
        byte[] out = new byte[rotated.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = rotated[y * w + (w - 1 - x)];
            }
        }
        int frame = w * h;
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w; x += 2) {
                int src = frame + y * w + (w - 2 - x);
                out[frame + y * w + x] = rotated[src];
                out[frame + y * w + x + 1] = rotated[src + 1];
            }
        }
        return out;
    }

    /** A NV21 frame as the encoder takes it (NV12: U and V swapped). */
    public static byte[] encodeFrame(byte[] data, int width, int height) {
        byte[] out = data.clone();
        int frame = width * height;
        for (int i = frame; i + 1 < out.length; i += 2) {
            out[i] = data[i + 1];
            out[i + 1] = data[i];
        }
        return out;
    }

    /** A NV21 frame as a JPEG picture. */
    public static byte[] yuvToPicture(byte[] data, int width, int height) {
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
        return out.toByteArray();
    }
}
