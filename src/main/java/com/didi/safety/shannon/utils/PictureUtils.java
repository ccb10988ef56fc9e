/*
 * Turns raw encoded image bytes into a downscaled, rotated JPEG written to a file the caller
 * supplies. The single method decodes the bytes and shrinks any image whose area exceeds 1080×720
 * to a fixed 1080×720 or 720×1080 size chosen by orientation. It then rotates the image,
 * compresses it at quality 75 and writes it, and it closes the streams and recycles the bitmap in
 * finally.
 */
package com.didi.safety.shannon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didichuxing.dfbasesdk.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {

    /**
     * Target edge lengths used when an image is too large: the short side becomes 720 and the long
     * side 1080.
     */
    public final static  int maxShortSide = 720;
    public final static  int maxLongSide = 1080;

    public static File compressAndSaveImage(Context mContext, byte[] data, int rotation, File tempFile) {
        File file = tempFile;
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        Bitmap bitmap = null;

        try {
            // Opening the stream first creates or truncates the file, so on any later failure the
            // returned file is empty or partial.
            fos = new FileOutputStream(file);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            int bitmapW = bitmap.getWidth();
            int bitmapH = bitmap.getHeight();
            //将图片调整为不大于（1080*720）
            if (bitmapW * bitmapH > 1080 * 720) {
                int  mDesWidth = maxShortSide;
                int mDesHeight = maxLongSide;
                if (bitmapW >= bitmapH) {
                    mDesWidth = maxLongSide;
                    mDesHeight = maxShortSide;
                }
                // filter=false scales without bilinear filtering. The source is recycled only when
                // a different bitmap object is returned.
                Bitmap bmp = Bitmap.createScaledBitmap(bitmap, mDesWidth, mDesHeight, false);
                if (bmp != null && bmp != bitmap) {
                    bitmap.recycle();
                    bitmap = bmp;
                }
            }

            bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);

            baos = new ByteArrayOutputStream();
            // Quality 75 on a 0–100 scale; the encoded bytes are buffered in memory and then
            // written in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            byte[] newData = baos.toByteArray();
            fos.write(newData);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
