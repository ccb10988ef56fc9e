/*
 * Turns a captured JPEG into a 480x640 JPEG, optionally watermarked by an external MarkListener.
 * processWatermark decodes and rescales the photo, re-encodes it, and then, when faceSize is
 * non-negative, runs applyWatermarkToJpeg. That method decodes again, unpacks pixels into a
 * 4-byte-per-pixel array, lets the listener write marked pixels into a fresh buffer, repacks them
 * and encodes once more. On failure the plain scaled JPEG is returned, and the Result status
 * records which path was taken.
 */
package com.didichuxing.carface.toolkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MarkPicProcessor {

    /**
     * The listener reads argb and writes into a same-sized buffer. A return of 1 means success;
     * any other value yields null.
     */
    public static byte[] applyWatermark(MarkListener listener, byte[] argb, int width, int height, int faceSize) {
        byte[] data = new byte[argb.length];
        int status = listener.markPixels(argb, width, height, data, faceSize);
        if (1 == status) {
            return data;
        }
        return null;
    }

    public static Bitmap argbToBitmap(byte[] data, int width, int height) {
        int[] pixels = new int[data.length / 4];
        for (int i = 0, j = 0; i < pixels.length; i++) {
            // Repacks four bytes, low to high, into one int, reversing bitmapToArgb. For example,
            // 0x11,0x22,0x33,0xFF gives 0xFF332211. The & 0xff masks stop sign extension of the
            // signed bytes.
            pixels[i] = (data[j++] & 0xff) | (data[j++] & 0xff) << 8 | (data[j++] & 0xff) << 16 | (data[j++] & 0xff) << 24;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The x and y factors are independent, so the aspect ratio can change. For example,
        // 720x1280 to 480x640 scales by 0.667 and 0.5.
        matrix.postScale((float) width / w, (float) height / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public static byte[] decodeScaleToJpeg(byte[] jpeg, int newWidth, int newHeight) throws IOException {
        Bitmap inputBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (inputBitmap == null) {
            throw new NullPointerException("BitmapFactory.decodeFile(" + jpeg + ") return null");
        }

        // Already-matching sizes skip the resample. This is the usual case when processWatermark
        // passes in its own 480x640 output.
        if ((inputBitmap.getWidth() != newWidth) || (inputBitmap.getHeight() != newHeight)) {
            inputBitmap = scaleBitmap(inputBitmap, newWidth, newHeight);
            if (inputBitmap == null) {
                throw new NullPointerException("compress(bm, " + newWidth + " ," + newHeight + ") return null");
            }
        }

        return bitmapToJpeg(inputBitmap);
    }

    public static byte[] applyWatermarkToJpeg(MarkListener listener, byte[] jpeg, int newWidth, int newHeight, int faceSize) throws IOException {
        Bitmap inputBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (inputBitmap == null) {
            throw new NullPointerException("BitmapFactory.decodeFile(" + jpeg + ") return null");
        }

        if ((inputBitmap.getWidth() != newWidth) || (inputBitmap.getHeight() != newHeight)) {
            inputBitmap = scaleBitmap(inputBitmap, newWidth, newHeight);
            if (inputBitmap == null) {
                throw new NullPointerException("compress(bm, " + newWidth + " ," + newHeight + ") return null");
            }
        }

        // Unpacks to bytes so the listener can work on raw pixels. The listener's output must
        // match the width times height times 4 layout that argbToBitmap expects.
        byte[] argb = bitmapToArgb(inputBitmap);
        if (argb == null) {
            throw new NullPointerException("getARGB(bm) return null");
        }

        byte[] markedData = applyWatermark(listener, argb, newWidth, newHeight, faceSize);
        if (markedData == null) {
            throw new NullPointerException("addWaterMark(argb, " + newWidth + ", " + newHeight + ") return null");
        }
        Bitmap bitmap = argbToBitmap(markedData, newWidth, newHeight);
        return bitmapToJpeg(bitmap);
    }

    /**
     * 打水印产生最终结果
     *
     * @param context      上下文
     * @param faceSize     水印参数，成功时也作为结果状态
     * @param bestPicBytes 拍摄的原始照片
     * @param listener     打水印的实现器
     * @return 返回的对象
     */
    @NonNull
    public static Result processWatermark(Context context, int faceSize, byte[] bestPicBytes, MarkListener listener) {
        Result result = new Result();
        // Rejected input returns the default status of -2 with no data.
        if (context == null || bestPicBytes == null || bestPicBytes.length <= 0) {
            return result;
        }
        byte[] finalBytes = null;
        int finalState = -1;
        byte[] scaledBytes = null;
        try {
            scaledBytes = decodeScaleToJpeg(bestPicBytes, 480, 640);
            // A negative faceSize skips watermarking, and the scaled photo is returned with that
            // value as its status.
            if (faceSize >= 0 && scaledBytes != null && scaledBytes.length > 0) {
                finalBytes = applyWatermarkToJpeg(listener, scaledBytes, 480, 640, faceSize);
            }
        } catch (Throwable e) {
            result.errorMessage = e.getMessage();
            // Any failure, including one from the listener, forces the fallback path below.
            faceSize = -1;
        }
        // On success the status equals faceSize. After an exception, the scaled bytes are still
        // returned if present, with status -1.
        if (-1 != faceSize && finalBytes != null && finalBytes.length > 0) {
            result.data = finalBytes;
            finalState = faceSize;
        } else {
            if (scaledBytes != null && scaledBytes.length > 0) {
                result.data = scaledBytes;
                finalState = faceSize;
            } else {
                // Reached when scaling produced no bytes, for example when JPEG compression
                // returned false. The status stays -1.
                result.errorMessage = "no mark picture";
            }
        }
        result.status = finalState;
        return result;
    }

    /**
     * 产生最终的字节数据
     *
     * @param bitmap 照片
     * @return 字节数据
     * @throws IOException 流异常
     */
    public static byte[] bitmapToJpeg(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Encodes at quality 75. A false return from compress falls through to null.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos)) {
                baos.flush();
                return baos.toByteArray();
            }
        } finally {
            try {
                baos.close();
            } catch (Throwable ignore) {
            }
        }
        return null;
    }


    /**
     * 把Bitmap转化为字节数据，每个像素按低位到高位依次写入4个字节
     *
     * @param bitmap 位图
     * @return 字节
     */
    public static byte[] bitmapToArgb(Bitmap bitmap) {
        // Copying into a mutable ARGB_8888 bitmap fixes the pixel format before reading. The copy
        // can return null, which the caller treats as an error.
        Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap2 == null)
            return null;

        final int length = bitmap2.getWidth() * bitmap2.getHeight();
        int[] arr = new int[length];
        byte[] data = new byte[length * 4];
        bitmap2.getPixels(arr, 0, bitmap2.getWidth(), 0, 0, bitmap2.getWidth(),
                bitmap2.getHeight());
        int i = 0;
        for (int ARGB32bit : arr) {
            // Writes each color int low byte first, so each pixel is stored as blue, green, red,
            // alpha.
            data[i++] = (byte) (ARGB32bit & 0xff);
            data[i++] = (byte) (ARGB32bit >> 8 & 0xff);
            data[i++] = (byte) (ARGB32bit >> 16 & 0xff);
            data[i++] = (byte) (ARGB32bit >> 24 & 0xff);
        }
        return data;
    }

    public interface MarkListener {
        int markPixels(byte[] originData, int width, int height, byte[] alphaData, int faceSize);
    }

    public static class Result {
        /**
         * -2 marks input rejected before any decoding; -1 marks a failed or missing result.
         */
        public int status = -2;
        public byte[] data;
        public String errorMessage;
    }

}
