/*
 * Turns text into a barcode image in two stages. First, encode or encodeWithHints asks a
 * MultiFormatWriter for a BitMatrix of the requested format and size. Then toBitmap paints that
 * matrix into an ARGB_8888 Bitmap, one pixel per matrix cell. The encodeBitmap methods chain the
 * two stages. Both encode methods rethrow a WriterException unchanged and wrap any other exception
 * in one, so callers handle a single checked type.
 */
package com.didi.zxing.barcodescanner;

import android.graphics.Bitmap;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.EncodeHintType;
import com.didi.dqr.MultiFormatWriter;
import com.didi.dqr.WriterException;
import com.didi.dqr.common.BitMatrix;

import java.util.Map;

/**
 * 条码图片编码器
 */
public class BarcodeEncoder {
    /**
     * Opaque ARGB colours for unset and set matrix cells.
     */
    public static final int WHITE = 0xFFFFFFFF;
    public static final int BLACK = 0xFF000000;

    public Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        // Rows are stored one after another in pixels, so cell (x, y) lands at y * width + x. For
        // a 3-wide matrix, cell (2, 1) goes to index 5.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * 编码条码信息
     * @param contents 待编码字符串
     * @param format 编码方式
     * @param width 宽度
     * @param height 高度
     * @return     编码后的BitMatrix格式图片
     * @throws WriterException 编码失败
     */
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            return writer.encode(contents, format, width, height);
        } catch (WriterException e) {
            throw e;
        } catch (Exception e) {
            throw new WriterException(e);
        }

    }


    /**
     * 编码条码信息
     * @param contents 待编码字符串
     * @param format 编码方式
     * @param width 宽度
     * @param height 高度
     * @param hints 额外编码参数
     * @return     编码后的BitMatrix格式图片
     * @throws WriterException 编码失败
     */
    public BitMatrix encodeWithHints(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            return writer.encode(contents, format, width, height, hints);
        } catch (WriterException e) {
            throw e;
        } catch (Exception e) {
            throw new WriterException(e);
        }

    }

    /**
     * Any encoding failure propagates before toBitmap runs, so no Bitmap is created for bad input.
     */
    public Bitmap encodeBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException{
        return toBitmap(encode(contents, format, width, height));
    }

    public Bitmap encodeBitmapWithHints(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException{
        return toBitmap(encodeWithHints(contents, format, width, height,hints));
    }

}
