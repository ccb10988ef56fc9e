package com.didi.zxing.zxingbarcode.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.media.Image;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.ImageProxy;

import com.didi.zxing.zxingbarcode.camera.FrameMetadata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Static helpers for turning camera frames into NV21 bytes and oriented bitmaps; never
 * instantiated.
 */
public class BitmapUtils {


    /**
     * Always throws, so no instance can exist even though the constructor is public.
     */
    public BitmapUtils() {
        throw new AssertionError();
    }

    /**
     * 判断 U、V 两个 plane 是否已按 NV21 方式交错存放
     */
    public static boolean isNv21Compatible(Image.Plane[] planes, int width, int height) {

        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();

        // Back up the position and limit.
        int savePosition = vBuffer.position();
        // The U limit and V position are the only state changed below, and both are restored
        // before returning so later bulk reads start where they did.
        int saveLimit = uBuffer.limit();

        // Advance the V buffer by 1 byte, since the U buffer will not contain the first V value.
        vBuffer.position(savePosition + 1);
        // Chop off the last byte of the U buffer, since the V buffer will not contain the last U value.
        uBuffer.limit(saveLimit - 1);

        // Check that the buffers are equal and have the expected number of elements.
        boolean ok = vBuffer.remaining() == (2 * width * height / 4 - 2) && vBuffer.compareTo(uBuffer) == 0;

        // Restore limits.
        vBuffer.position(savePosition);
        uBuffer.limit(saveLimit);

        return ok;
    }


    @Nullable
    public static Bitmap proxyToBitmap(ImageProxy proxy) {

        // The frame goes through NV21, then JPEG, then Bitmap, rotated by the proxy's reported
        // degrees.
        return yuvBufferToBitmap(ByteBuffer.wrap(planesToNv21(proxy.getImage().getPlanes(), proxy.getWidth(), proxy.getHeight())), proxy.getWidth(), proxy.getHeight(), proxy.getImageInfo().getRotationDegrees());
    }

    @Nullable
    public static Bitmap yuvBufferToBitmap(ByteBuffer buffer, int imageW, int imageH, int rotationDegrees) {


// convert byte[]-> bitmap

        buffer.rewind();
        // After rewind, copies from index 0 to the limit, whatever the caller's position was.
        byte[] data = new byte[buffer.limit()];
        buffer.get(data, 0, data.length);


        byte[] jdata = new byte[0];
        try {
            // A null strides argument means the data must be tightly packed NV21 of exactly imageW
            // by imageH.
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, imageW, imageH, null);

            try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                yuvImage.compressToJpeg(new Rect(0, 0, imageW, imageH), 70, stream);
                jdata = stream.toByteArray();
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
            // Only rotation is applied here, never mirroring.
            return transformBitmap(bitmap, rotationDegrees, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;

    }


    @Nullable
    public static Bitmap frameBytesToBitmap(byte[] bytes, FrameMetadata metadata) {
        return yuvBufferToBitmap(ByteBuffer.wrap(bytes), metadata.getWidth(), metadata.getHeight(), metadata.getRotation());
    }

    @Nullable
    @RequiresApi(VERSION_CODES.N)
    public static Bitmap loadOrientedBitmap(ContentResolver contentResolver, Uri uri)
            throws IOException {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
        if (bitmap == null) {
            return null;
        }
        int exifOrientation = readExifOrientation(contentResolver, uri);
        int rotationDegrees = 0;
        boolean mirrorX = false;
        boolean mirrorY = false;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationDegrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationDegrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // Minus 90 gives the same Matrix rotation as 270.
                rotationDegrees = -90;
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                mirrorX = true;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                mirrorY = true;
                break;
            // transformBitmap rotates first and mirrors second, so transpose and transverse depend
            // on that order.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                mirrorX = true;
                rotationDegrees = 90;
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                mirrorX = true;
                rotationDegrees = -90;
                break;
            default:
                // No rotation required.
        }
        return transformBitmap(bitmap, rotationDegrees, mirrorX, mirrorY);
    }

    /**
     * Reads the EXIF orientation from a bitmap at a given URI.
     *
     * @param contentResolver used to load the EXIF data
     * @param imageUri        URI pointing to the desired image
     * @return one of {@link ExifInterface}.ORIENTATION_* constants
     */
    @RequiresApi(VERSION_CODES.N)
    public static int readExifOrientation(ContentResolver contentResolver, Uri imageUri) {
        // Other schemes return ORIENTATION_UNDEFINED, which the switch in loadOrientedBitmap
        // treats as no transform.
        if (!ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme())
                && !ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
            // Exif orientation only applies to the content or file schemes.
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
        try (InputStream inputStream = contentResolver.openInputStream(imageUri)) {
            if (inputStream == null) {
                return ExifInterface.ORIENTATION_UNDEFINED;
            }

            ExifInterface exif = new ExifInterface(inputStream);
            // An image without the tag reads as ORIENTATION_NORMAL.
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ExifInterface.ORIENTATION_UNDEFINED;
    }

    /**
     * The input bitmap is recycled whenever a new one is returned, so callers must only use the
     * result afterwards.
     */
    public static Bitmap transformBitmap(
            Bitmap bitmap, int rotationDegrees, boolean mirrorX, boolean mirrorY) {
        Matrix matrix = new Matrix();

        // Rotate the image back to straight.
        matrix.postRotate(rotationDegrees);

        // Mirror the image along the X or Y axis.
        matrix.postScale(mirrorX ? -1.0f : 1.0f, mirrorY ? -1.0f : 1.0f);
        Bitmap rotatedBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // Recycle the bitmap if a new one has been created.
        if (rotatedBitmap != bitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * Plane size is inferred from buffer length. Example: limit 153599 with row stride 640 gives
     * 240 rows; 480 / 240 = 2, so 320 columns. Every pixelStride-th output byte from offset is
     * written.
     */
    public static void copyPlane(Image.Plane plane, int imageW, int imageH, byte[] outputBuffer, int offset, int pixelStride) {
        int planeWidth, planeHeight, rowStride, position, bufferIndex;
        planeWidth = imageW;
        planeHeight = imageH;
        ByteBuffer buffer = plane.getBuffer();
        buffer.rewind();
// Compute the size of the current plane.
// We assume that it has the aspect ratio as the original image.
        int numRow = (buffer.limit() + plane.getRowStride() - 1) / plane.getRowStride();
        // An empty buffer copies nothing and avoids dividing by zero below.
        if (numRow == 0) {
            return;
        }
        int scaleFactor = planeHeight / numRow;
        int numCol = planeWidth / scaleFactor;
// Extract the data in the output buffer.
        bufferIndex = 0;
// Sequentially copy each row to the output buffer.
        position = 0;
// Each row has a padding on the end, we should just skip it.
        for (int row = 0; row < numRow; ++row) {
            for (int col = 0; col < numCol; col++) {
                // The absolute get leaves the buffer's position unchanged.
                outputBuffer[offset + bufferIndex] = buffer.get(position);
                bufferIndex += pixelStride;
                position += plane.getPixelStride();
            }
            // Skips the row padding past the last copied pixel.
            position += (rowStride = plane.getRowStride() - numCol * plane.getPixelStride());
        }
    }


    /**
     * Output is Y then interleaved VU. Example for 640x480: 307200 + 153600 = 460800 bytes.
     */
    public static byte[] planesToNv21(Image.Plane[] planes, int imageW, int imageH) {

        byte[] nv21;
        int ySize, uvSize;

        boolean nv21Compatible = isNv21Compatible(planes, imageW, imageH);


        ySize = imageW * imageH;
        uvSize = imageW * imageH / 4 * 2;
        nv21 = new byte[ySize + uvSize];


        if (nv21Compatible) {
            // Fill the luma.
            ByteBuffer yPlane = planes[0].getBuffer();
            // Relative bulk reads advance the plane buffers' positions. Exactly ySize bytes are
            // taken in one copy.
            yPlane.get(nv21, 0, ySize);


            // Fill the chroma.
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();

            // NV21 starts chroma with V. That first V byte is not in the U buffer, which supplies
            // the remaining uvSize - 1 interleaved bytes.
            vBuffer.get(nv21, ySize, 1);

            uBuffer.get(nv21, ySize + 1, ySize * 2 / 4 - 1);


        } else {
            // Fill the luma.
            copyPlane(planes[0], imageW, imageH, nv21, 0, 1);//Y


// Fill the chroma.


            copyPlane(planes[1], imageW, imageH, nv21, ySize + 1, 2);//U
            // V fills even offsets from ySize and U fills odd ones, giving NV21's VU order.
            copyPlane(planes[2], imageW, imageH, nv21, ySize, 2);//V


        }

        return nv21;
    }


}
