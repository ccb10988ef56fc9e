/*
 * Turns Android bitmaps, or encoded image bytes, into JPEG byte arrays. It has two main paths:
 * scale to a fixed 300x240 size and encode at full quality, or center-crop to a 5:4 ratio and then
 * binary-search the highest JPEG quality that fits under MAX_BYTE_SIZE. compressBitmap and
 * compressBytes choose the path with a boolean flag. The crop path runs through cropToRatio, which
 * uses calcScaledSize, and then through compressWithQualitySearch. Along these paths the input
 * bitmap and every intermediate bitmap get recycled, so a caller must not touch a bitmap after
 * passing it in. compressToSizeLimit and compressWithSampling are separate size-capping
 * strategies.
 */
package com.didi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;

public final class BitmapUtil {
    public static final String LOG_TAG = "m_share_wechat_bitmaputil";
    public static Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * The 300x240 target has the same 5:4 shape as RATIO_WIDTH:RATIO_HEIGHT, but the scale path
     * ignores the source ratio, so a source of any other shape is stretched to fit.
     */
    public static final int TARGET_WIDTH = 300;
    public static final int TARGET_HEIGHT = 240;
    public static final int RATIO_WIDTH = 5;
    public static final int RATIO_HEIGHT = 4;
    /**
     * 126 * 1000 = 126000 bytes, a decimal thousand rather than 1024. It is the ceiling that
     * compressBitmap and compressBytes pass to compressWithQualitySearch.
     */
    public static final long MAX_BYTE_SIZE = 126 * 1000;

    /**
     * bitmap -> JPEG 字节数组，needRecycle 为 true 时回收原图
     */
    public static byte[] compressToBytes(final Bitmap bmp, final boolean needRecycle) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The encode uses quality 100 with no size cap. Recycling straight after is fine because
        // the encoded bytes are already held in the stream.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (needRecycle) {
            bmp.recycle();
        }
        final byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 计算原图内符合给定宽高比例的最大尺寸
     * @param origin 原图
     * @param bmpSize 输出：[0] 为宽，[1] 为高
     * @param scalePicWidth 需要的图片比例
     * @param scalePicHeight 需要的图片比例
     */
    public static void calcScaledSize(Bitmap origin, int[] bmpSize, int scalePicWidth, int scalePicHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();

        // This is the height that keeps the ratio at full width; integer division truncates, so
        // the result never exceeds the source. Example with ratio 5:4: a 1000x600 source gives
        // tempHeight 800 > 600, so the size becomes 5*600/4 = 750 by 600. A 1000x1000 source gives
        // 800 <= 1000, so the size is 1000x800. scalePicWidth and scalePicHeight must not be zero,
        // and bmpSize needs at least two slots.
        int tempHeight = (width * scalePicHeight) / scalePicWidth;
        if (tempHeight > height) {
            bmpSize[0] = (scalePicWidth * height) / scalePicHeight;
            bmpSize[1] = height;
        } else {
            bmpSize[0] = width;
            bmpSize[1] = tempHeight;
        }
    }

    /**
     * Steps JPEG quality down in tens until the output fits maxSize. It does not recycle src.
     */
    public static byte[] compressToSizeLimit(Bitmap src, int maxSize) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        int quality = 100;
        // The qualities tried inside the loop are 100, 90, ... 0; the loop then stops because
        // quality reaches -10. If even quality 0 is larger than maxSize, that oversized quality-0
        // encoding is returned.
        while (bos.size() > maxSize && quality >= 0) {
            bos.reset();
            src.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            quality -= 10;
        }
        return bos.toByteArray();
    }

    /**
     * 图片压缩
     * 1. 先按质量 100 压缩 2. 超出限制时再通过采样压缩
     *
     * @param src        原图片 bitmap
     * @param maxByteSize 图片文件的最大限制 byte size
     * @return 压缩后的图片字节数组，src 无效或 maxByteSize 不大于 0 时返回 null
     */
    public static byte[] compressWithSampling(final Bitmap src, final long maxByteSize, final boolean needRecycle) {
        if (isInvalidBitmap(src) || maxByteSize <= 0) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // The quality-100 bytes are kept as the source for every resampling pass. Each pass
        // therefore decodes the original bytes, not the previous pass's smaller output.
        byte[] byteArray = bos.toByteArray();
        logger.info("clip bitmap width = " + src.getWidth() + " ,height = " + src.getHeight() + " ,size = " + byteArray.length / 1024 + "kb");

        if (bos.size() > maxByteSize) {
            int select = 2;
            BitmapFactory.Options options = new BitmapFactory.Options();

            while (bos.size() > maxByteSize) {
                // The sample size starts at 2 and grows by one per pass. Each pass decodes a
                // smaller bitmap until the re-encoded size drops to maxByteSize or below.
                options.inSampleSize = select++;

                bos.reset();

                Bitmap decodeStream = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                // Resampled passes are encoded at quality 80, not 100, so they shrink on both
                // resolution and quality.
                decodeStream.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                logger.info("InSampleSize bitmap width = " + decodeStream.getWidth() + " ,height = " + decodeStream.getHeight() + " ,size = " + bos.toByteArray().length / 1024 + "kb , current BitmapFactory.Options.inSampleSize = " + options.inSampleSize);
                if (needRecycle && !decodeStream.isRecycled()) {
                    decodeStream.recycle();
                }
            }
            // Only the last pass's encoding is returned; earlier passes are discarded by
            // bos.reset().
            byteArray = bos.toByteArray();
        }
        logger.info("result bitmap size = " + byteArray.length / 1024 + "kb ");
        if (needRecycle && !src.isRecycled()) {
            src.recycle();
        }
        return byteArray;
    }

    /**
     * 图片压缩
     * 针对 Jpeg 格式的图片,通过调节质量参数，使图片大小达到阈值左右，在清晰度和通信效率上进行平衡
     *
     * @param src         原图
     * @param maxByteSize 图片大小阈值，byte 为单位
     * @return 压缩后的图片字节数组，src 无效、maxByteSize 不大于 0 或质量压缩为0仍超出阈值时返回 null
     */
    public static byte[] compressWithQualitySearch(final Bitmap src, final long maxByteSize, final boolean needRecycle) {
        if (isInvalidBitmap(src) || maxByteSize <= 0) {
            return null;
        }
        byte[] byteArray = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        logger.info("clip bitmap width = " + src.getWidth() + " ,height = " + src.getHeight() + " ,size = " + baos.toByteArray().length / 1024 + "kb");

        // Fast path: if the full-quality encoding already fits, it is returned without any search.
        if (baos.size() <= maxByteSize) {
            byteArray = baos.toByteArray();
            logger.info("图片质量本身满足条件，无需压缩");
        } else {
            baos.reset();
            // Quality 0 gives the smallest possible output, so this single encode decides whether
            // any quality can fit before the search starts.
            src.compress(Bitmap.CompressFormat.JPEG, 0, baos);
            if (baos.size() == maxByteSize) {
                byteArray = baos.toByteArray();
                logger.info("图片质量压缩为0刚好满足条件，请尽量修改原图");
            } else if (baos.size() > maxByteSize) {
                // byteArray stays null here, so null is returned; src is still recycled below when
                // needRecycle is set.
                logger.info("图片尺寸太大，质量压缩为0仍不满足条件，请修改图片！！！");
            } else {
                // 二分查找不超过阈值的最高质量
                int start = 0;
                int end = 100;
                int mid = 0;
                int quality = 0;

                // Invariant: quality holds the highest mid seen so far that fits, and any quality
                // above end is known to exceed the limit. The range covers 101 values, so the loop
                // runs at most about seven times. Example with made-up sizes and a 126000 limit:
                // q50 is too big, so end=49; q24 fits, so quality=24; q37 fits; q43 is too big;
                // q40 fits; q41 is too big, and the loop ends with quality 40 and mid 41.
                while (start <= end) {
                    mid = (start + end) / 2;
                    baos.reset();
                    src.compress(Bitmap.CompressFormat.JPEG, mid, baos);
                    long size = baos.size();

                    if (size == maxByteSize) {
                        quality = mid;
                        break;
                    } else if (size > maxByteSize) {
                        end = mid - 1;
                    } else {
                        start = mid + 1;
                        quality = mid;
                    }
                }

                // baos still holds the encoding from the last mid. That buffer is reused only when
                // the last mid was the winning quality. Otherwise, as with 40 against 41 in the
                // example above, quality is re-encoded. Quality 0 is known to fit, so the result
                // always fits.
                if (quality != mid) {
                    baos.reset();
                    src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
                byteArray = baos.toByteArray();
                logger.info("Quality bitmap width = " + src.getWidth() + " ,height = " + src.getHeight() + " ,size = " + byteArray.length / 1024 + "kb , current quality = " + quality);
            }
        }

        if (needRecycle && !src.isRecycled()) {
            src.recycle();
        }
        return byteArray;
    }

    public static byte[] compressScaledToTarget(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, TARGET_WIDTH, TARGET_HEIGHT, true);
            // createScaledBitmap returns the same object when the size already matches. Recycling
            // only a distinct source keeps the bitmap that is about to be encoded alive.
            if (bitmap != scaledBitmap) {
                bitmap.recycle();
            }
            return compressToBytes(scaledBitmap, true);
        }
        return null;
    }

    /**
     * true selects the fixed 300x240 scale path. false selects a 5:4 center crop followed by the
     * quality search under MAX_BYTE_SIZE, which returns null when even quality 0 is too large. A
     * null bitmap yields null on either path.
     */
    public static byte[] compressBitmap(Bitmap bitmap, final boolean compress_type) {
        if (compress_type) {
            return compressScaledToTarget(bitmap);
        }
        if (bitmap != null) {
            return compressWithQualitySearch(cropToRatio(bitmap), MAX_BYTE_SIZE, true);
        }
        return null;
    }

    /**
     * Returns null for null or empty input, or when the bytes cannot be decoded. Otherwise it
     * scales to 300x240 and encodes at quality 100, recycling both bitmaps.
     */
    public static byte[] decodeAndScaleBytes(byte[] origin) {
        if (origin == null || origin.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(origin, 0, origin.length);
        if (bitmap != null) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, TARGET_WIDTH, TARGET_HEIGHT, true);
            if (bitmap != scaledBitmap) {
                bitmap.recycle();
            }
            return compressToBytes(scaledBitmap, true);
        }
        return null;
    }

    /**
     * Mirrors compressBitmap but starts from encoded bytes. The logged size is the input byte
     * length, not the length of a re-encoding.
     */
    public static byte[] compressBytes(byte[] origin, final boolean compress_type) {
        if (compress_type) {
            return decodeAndScaleBytes(origin);
        }
        if (origin == null || origin.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(origin, 0, origin.length);

        if (bitmap == null) {
            return null;
        }
        logger.info("source bitmap width = " + bitmap.getWidth() + " ,height = " + bitmap.getHeight() + " ,size = " + origin.length / 1024 + "kb");
        return compressWithQualitySearch(cropToRatio(bitmap), MAX_BYTE_SIZE, true);
    }

    public static Bitmap cropToRatio(Bitmap origin) {
        int[] bmpSize = new int[2];
        calcScaledSize(origin, bmpSize, RATIO_WIDTH, RATIO_HEIGHT);
        // The leftover space is split evenly to center the crop. For example, 1000x600 crops to
        // 750x600 with offsetX 125 and offsetY 0.
        int offsetX = (origin.getWidth() - bmpSize[0]) / 2;
        int offsetY = (origin.getHeight() - bmpSize[1]) / 2;
        Bitmap scaledBitmap = Bitmap.createBitmap(origin, offsetX, offsetY, bmpSize[0], bmpSize[1]);
        // createBitmap can return the source itself when the crop covers it entirely. Recycling
        // only a distinct source keeps the returned bitmap usable, and the caller then owns the
        // result.
        if (origin != scaledBitmap && !origin.isRecycled()) {
            origin.recycle();
        }
        return scaledBitmap;
    }

    /**
     * A bitmap with zero width or height counts as invalid, just like null.
     */
    public static boolean isInvalidBitmap(Bitmap b) {
        return b == null || b.getWidth() == 0 || b.getHeight() == 0;
    }
}
