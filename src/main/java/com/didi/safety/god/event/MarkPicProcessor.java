/*
 * Turns a camera image into a 480×640 JPEG and, when asked, stamps a watermark on it through a
 * callback the caller supplies. markPicture is the guarded entry point: it first runs
 * compressImage (decode, scale if needed, JPEG at quality 75). For a non-negative status,
 * markImage then re-decodes that JPEG and flattens it with bitmapToArgb into four bytes per pixel.
 * It hands those bytes to MarkListener through addWaterMark2, rebuilds a Bitmap with bytesToBitmap
 * and encodes it again. bitmapToArgb and bytesToBitmap use the same byte order, so the listener
 * reads and writes pixels in one layout.
 */
package com.didi.safety.god.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片压缩，打印水印 —— 封装打水印 API
 *
 */
public class MarkPicProcessor {

    /**
     * 水印注入回调
     */
    public interface MarkListener {
        /**
         * 水印注入
         *
         * @param in_ARGB    输入图片的ARGB数据
         * @param in_width   ARGB数据的宽度
         * @param in_height  ARGB数据的高度
         * @param out_ARGB   注入水印之后的ARGB输出数据
         * @return  1 表示成功
         */
        int mark(byte[] in_ARGB, int in_width, int in_height, byte[] out_ARGB, int status);
    }

    /**
     * 注入水印
     *
     * @param in_ARGB    输入图片的ARGB数据
     * @param in_width   ARGB数据的宽度
     * @param in_height  ARGB数据的高度
     * @return           注入水印之后的ARGB输出数据
     */
    public static byte[] addWaterMark2(MarkListener listener, byte[] in_ARGB, int in_width, int in_height, int status) {
        // The output buffer has the input's length, so the listener writes the marked pixels in
        // the same four-bytes-per-pixel layout; only a return of 1 counts as success, and any
        // other value yields null, which markImage turns into an exception.
        byte[] out_ARGB = new byte[in_ARGB.length];

        int res = listener.mark(in_ARGB, in_width, in_height, out_ARGB, status);
        if (1 == res) {
            return out_ARGB;
        } else {
            return null;
        }
    }


    /**
     * byte数组转bitmap
     *
     * @param bytes byte[]
     * @param width 宽
     * @param height 高
     * @return bitmap
     */
    public static Bitmap bytesToBitmap(byte[] bytes, int width, int height) {
        int[] pix = new int[bytes.length/4];
        for (int i = 0; i < pix.length; i++){
            // Byte 0 of each pixel goes to bits 0–7, byte 1 to bits 8–15, byte 2 to bits 16–23 and
            // byte 3 to bits 24–31, so in Android's 0xAARRGGBB int the bytes are blue, green, red,
            // alpha; e.g. 0x33, 0x22, 0x11, 0xFF become 0xFF112233, and the 0xff mask stops
            // negative bytes from sign-extending.
            int r = Byte.valueOf(bytes[i * 4 + 0]).intValue() & 0xff;
            int g = Byte.valueOf(bytes[i * 4 + 1]).intValue() & 0xff;
            int b = Byte.valueOf(bytes[i * 4 + 2]).intValue() & 0xff;
            int a = Byte.valueOf(bytes[i * 4 + 3]).intValue() & 0xff;
            pix[i] = r| g <<8 | b <<16 | a << 24;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // setPixels reads width*height ints with a row stride of width, so bytes must hold at
        // least width*height*4 values or the call throws.
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * 调整图片的大小
     *
     * @param bitmap     输入bitmap
     * @param newWidth   输出bitmap的宽
     * @param newHeight  输出bitmap的高
     * @return           缩放后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // A null bitmap is passed through as null; both callers check for it and throw.
        if (null == bitmap) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Each axis is scaled on its own, so aspect ratio is not kept: 960×1280 to 480×640 gives
        // 0.5 and 0.5, but 1280×960 to 480×640 gives 0.375 and about 0.667, stretching the image;
        // the true flag below asks for filtered sampling.
        float sw = (float) newWidth / width;
        float sh = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    /**
     * 生成合适的压缩图片
     *
     * @param data    输入图片
     * @param width  输出图片的宽
     * @param height  输出图片的高
     */
    public static byte[] compressImage(byte[] data, int width, int height) throws IOException {
        // A decode failure is raised as NullPointerException rather than IOException; markPicture
        // catches every Throwable, so either kind ends there with status -1.
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bm == null) {
            throw new NullPointerException("BitmapFactory.decodeFile(" + data + ") return null");
        }

        // Scaling runs only when either dimension differs from the target.
        if ((bm.getWidth() != width) || (bm.getHeight() != height)) {
            bm = scaleBitmap(bm, width, height);
            if (bm == null) {
                throw new NullPointerException("compress(bm, " + width + " ," + height + ") return null");
            }
        }

        // bitmapToJpeg returns null when encoding fails, so this method can return null without
        // throwing.
        return bitmapToJpeg(bm);
    }


    /**
     * bitmap转为byte[]
     *
     * @param bitmap  位图
     * @return        ARGB数据
     */
    public static byte[] bitmapToArgb(Bitmap bitmap) {
        // The copy fixes the config at ARGB_8888 whatever the input's config is, and leaves the
        // caller's bitmap untouched; copy may return null, which is passed on as null.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }

        // Four bytes per pixel, row after row; a 480×640 image needs 1,228,800 bytes.
        byte[] byteArgb = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
        int[] colors = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int offset = 0;
        for (int i = 0; i < colors.length; i++) {
            // Bytes are written lowest bits first, so 0xFF112233 becomes 0x33, 0x22, 0x11, 0xFF,
            // the exact inverse of bytesToBitmap.
            byteArgb[offset] = ((byte) (colors[i] & 0x000000FF));
            offset = offset + 1;
            byteArgb[offset] = ((byte) ((colors[i] >> 8) & 0x000000FF));
            offset = offset + 1;
            byteArgb[offset] = ((byte) ((colors[i] >> 16) & 0x000000FF));
            offset = offset + 1;
            byteArgb[offset] = ((byte) ((colors[i] >> 24) & 0x000000FF));
            offset = offset + 1;
        }

        return byteArgb;
    }


    /**
     * bitmap转为压缩格式
     * @param bitmap bitmap
     * @return 压缩格式byte[]
     * @throws IOException e
     */
    public static byte[] bitmapToJpeg(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // JPEG at quality 75 of 100; a false return from compress yields null instead of an
            // exception.
            boolean isOk = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            if (!isOk) {
                return null;
            }

            baos.flush();
            return baos.toByteArray();
        } finally {
            // Closing sits in finally, so the stream is closed on both the null and the success
            // path; any error from close is ignored.
            try {
                baos.close();
            } catch (Throwable e) {
            }
        }
    }


    /**
     * 图片压缩并加水印
     *
     * @param listener   加水印回调
     * @param data       原始图像
     * @param width      目标宽度
     * @param height     目标高度
     * @return           加水印后的数据
     */
    public static byte[] markImage(MarkListener listener, byte[] data, int width, int height, int status)
            throws IOException {
        // Repeats the decode-and-scale steps of compressImage, so any decodable image is brought
        // to width×height before its pixels are extracted.
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bm == null) {
            throw new NullPointerException("BitmapFactory.decodeFile(" + data + ") return null");
        }

        if ((bm.getWidth() != width) || (bm.getHeight() != height)) {
            bm = scaleBitmap(bm, width, height);
            if (bm == null) {
                throw new NullPointerException("compress(bm, " + width + " ," + height + ") return null");
            }
        }

        // The ARGB array is sized from the bitmap itself, while the listener and bytesToBitmap are
        // given width and height, which they assume match it.
        byte[] byteArgb = bitmapToArgb(bm);
        if (byteArgb == null) {
            throw new NullPointerException("getARGB(bm) return null");
        }
        // 注入水印
        byteArgb = addWaterMark2(listener, byteArgb, width, height, status);
        // Each null in this chain becomes a NullPointerException with a short message, which
        // markPicture stores in Result.errorMessage.
        if (byteArgb == null) {
            throw new NullPointerException("addWaterMark(argb, " + width + ", " + height + ") return null");
        }

        // 由ARGB生成Bitmap
        bm = bytesToBitmap(byteArgb, width, height);
        // The watermarked pixels are encoded as JPEG at quality 75 again, a second lossy pass
        // after compressImage when reached from markPicture.
        return bitmapToJpeg(bm);
    }

    /**
     * Outcome of markPicture; status stays at -2 and picture stays null when the input checks fail
     * and nothing is processed.
     */
    public static class Result {
        public int status = -2;
        public byte[] picture;
        public String errorMessage;
    }

    /**
     * 对 markImage 增加异常处理
     * status = -1, 未加水印
     *
     * @param context       Context
     * @param status        水印状态
     * @param data          原始图像
     * @param markListener  加水印回调
     * @return              处理结果
     */
    @NonNull
    public static Result markPicture(Context context, int status, byte[] data, MarkListener markListener) {
        // A null context, null data or empty data return the default Result (status -2, no
        // picture, no message); context is not used beyond this check.
        Result result = new Result();
        if (context == null || data == null || data.length <= 0) {
            return result;
        }

        // The output size is fixed at 480×640 for both the plain and the watermarked picture.
        final int width = 480;
        final int height = 640;
        byte[] preMarkPic = null;
        byte[] picture = null;
        try {
            // 图片压缩
            preMarkPic = compressImage(data, width, height);

            // 图片加水印
            if ((status >= 0) && (preMarkPic != null) && preMarkPic.length > 0) {
                // A negative status skips watermarking, and the plain compressed picture is
                // returned with that status unchanged.
                picture = markImage(markListener, preMarkPic, width, height, status);
            }
        } catch (Throwable t) {
            // Any failure, including one from the listener, records its message and forces status
            // -1, while a compressed picture already made is kept.
            result.errorMessage = t.getMessage();
            status = -1;
        }

        // When status is -1 or no watermarked picture exists, the plain compressed picture is used
        // if present; otherwise the message becomes "no mark picture" and status -1. E.g. status 3
        // with a listener returning 0 throws, so status becomes -1 and the unmarked 480×640 JPEG
        // is returned.
        if ((-1 == status) || (picture == null) || picture.length <= 0) {
            if ((preMarkPic != null) && (preMarkPic.length > 0)) {
                result.picture = preMarkPic;
            } else {
                result.errorMessage = "no mark picture";
                status = -1;
            }
        } else {
            result.picture = picture;
        }
        // Status is the caller's value unless a thrown failure or a missing picture set it to -1.
        result.status = status;

        return result;
    }

}
