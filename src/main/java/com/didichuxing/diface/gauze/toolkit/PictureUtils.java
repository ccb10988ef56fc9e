/*
 * Turns a captured JPEG into a smaller, rotated JPEG for upload. Pictures larger in area than
 * 640x480 are scaled to exactly 640x480, or 480x640 when portrait, without keeping the original
 * aspect ratio. The result is then rotated and re-encoded at quality 75. Any failure yields null,
 * and the working bitmap is recycled in every case.
 */
package com.didichuxing.diface.gauze.toolkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didichuxing.dfbasesdk.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PictureUtils {

    // 图片大小压缩阀值
    public static final int MAX_WIDTH = 640; // 640x480
    public static final int MAX_HEIGHT = 480;

    /**
     * 图片处理：压缩、旋转
     * @param originPicBytes 原图byte数组
     * @param rotation 相机旋转角度
     * @return byte[] 处理后图片数据
     */
    public static byte[] compressPicture(Context context, byte[] originPicBytes, int rotation) {
        byte[] result = null;

        ByteArrayOutputStream bao = null;
        Bitmap bitmap = null;
        try {
            // A null array throws here, and bytes that cannot be decoded give a null bitmap that
            // throws on the next line. Both end in a null result.
            bitmap = BitmapFactory.decodeByteArray(originPicBytes, 0, originPicBytes.length);
            int originPicWidth = bitmap.getWidth();
            int originPicHeight = bitmap.getHeight();

            // Compares areas: 1920x1080 (2073600) exceeds 307200 and becomes 640x480, while
            // 1000x300 (300000) is left unchanged.
            if (originPicWidth * originPicHeight > MAX_WIDTH * MAX_HEIGHT) {
                int finalWidth = MAX_HEIGHT;
                int finalHeight = MAX_WIDTH;

                if (originPicWidth >= originPicHeight) {
                    finalWidth = MAX_WIDTH;
                    finalHeight = MAX_HEIGHT;
                }

                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);
                // The original is recycled only when scaling really produced a separate bitmap.
                if (newBitmap != null && newBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = newBitmap;
                }
            }

            bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);

            // 处理后的图片存入输出数组中
            bao = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bao);
            result = bao.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 内存释放
            if (bao != null) {
                try {
                    bao.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Recycling here is safe because the bytes have already been copied into result.
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
