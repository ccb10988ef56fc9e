/*
 * Holds one raw camera preview frame and turns it into what the decoder and the UI need.
 * createSource turns the luminance plane upright with rotateLuminance, clips the crop rectangle to
 * the upright size and wraps the result as a luminance source. getBitmap JPEG-encodes the raw
 * frame and decodes it back at a reduced size. The frame travels between components as a
 * Parcelable, and its public fields can be changed directly by any holder.
 */
package com.didi.zxing.barcodescanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Parcel;
import android.os.Parcelable;

import com.didi.dqr.PlanarYUVLuminanceSource;

import java.io.ByteArrayOutputStream;

/**
 * One camera preview frame (NV21 bytes), its size, rotation and the rectangle to decode.
 */
public class SourceData implements Parcelable {

    public byte[] data;
    public int dataWidth;
    public int dataHeight;
    public int imageFormat;
    /**
     * Clockwise degrees the frame must turn to be upright; rotateLuminance handles 90, 180 and 270
     * and leaves anything else as it is.
     */
    public int rotation;
    /**
     * In upright coordinates; null means the whole frame.
     */
    public Rect cropRect;

    public SourceData(byte[] data, int dataWidth, int dataHeight, int imageFormat, int rotation) {
        this.data = data;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.imageFormat = imageFormat;
        this.rotation = rotation;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataWidth() {
        return dataWidth;
    }

    public int getDataHeight() {
        return dataHeight;
    }

    public int getRotation() {
        return rotation;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public boolean isRotated() {
        // True for 90 and 270, where width and height swap once the frame is upright.
        return rotation % 180 != 0;
    }

    /**
     * Luminance of the crop rectangle (the whole frame without one), turned upright by the
     * rotation first; the crop rectangle is in upright coordinates.
     */
    public PlanarYUVLuminanceSource createSource() {
        // Rotation comes before cropping because cropRect is given in upright coordinates.
        byte[] upright = rotateLuminance(data, dataWidth, dataHeight, rotation);
        // Example: a 1920x1080 sensor frame with rotation 90 becomes 1080 wide and 1920 high.
        int width = isRotated() ? dataHeight : dataWidth;
        int height = isRotated() ? dataWidth : dataHeight;
        // Copied so that intersect below, which changes the Rect it is called on, leaves the
        // stored cropRect as it was.
        Rect crop = cropRect != null ? new Rect(cropRect) : new Rect(0, 0, width, height);
        // Clips the crop to the frame, e.g. (0,0,2000,500) in a 1080x1920 frame becomes
        // (0,0,1080,500); with no overlap intersect returns false and the whole frame is used.
        if (!crop.intersect(0, 0, width, height)) {
            crop = new Rect(0, 0, width, height);
        }
        return new PlanarYUVLuminanceSource(upright, width, height, crop.left, crop.top, crop.width(), crop.height(), false);
    }

    public static byte[] rotateLuminance(byte[] data, int width, int height, int rotation) {
        // Only the first width*height bytes, the Y plane of NV21, are copied, so a rotated output
        // holds luminance only.
        int size = width * height;
        byte[] out = new byte[size];
        switch (rotation) {
            case 90:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Turns clockwise: source pixel (x, y) lands in row x, column height-1-y
                        // of an image height wide; in a 4x2 frame the top-left pixel goes to index
                        // 1, the top-right of the 2-wide result.
                        out[x * height + (height - 1 - y)] = data[y * width + x];
                    }
                }
                return out;
            case 180:
                for (int i = 0; i < size; i++) {
                    // Reversing the byte order turns the plane half a turn.
                    out[size - 1 - i] = data[i];
                }
                return out;
            case 270:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Turns counter-clockwise: pixel (x, y) lands in row width-1-x, column y,
                        // so the top-left pixel goes to the bottom-left.
                        out[(width - 1 - x) * height + y] = data[y * width + x];
                    }
                }
                return out;
            default:
                // Any other rotation gives back the input array itself, chroma bytes included.
                return data;
        }
    }

    /**
     * The frame as a bitmap, shrunk by scale (2 gives half width and height).
     */
    public Bitmap getBitmap(int scale) {
        // The whole frame is encoded, ignoring cropRect and rotation, so the bitmap keeps the
        // sensor's orientation.
        Rect rect = new Rect(0, 0, dataWidth, dataHeight);
        // data is read as NV21 whatever imageFormat holds.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, dataWidth, dataHeight, null);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // BitmapFactory decodes encoded images, so the frame is first written as a JPEG at quality
        // 90.
        image.compressToJpeg(rect, 90, buffer);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Subsamples while decoding: scale 2 turns a 1920x1080 frame into about 960x540.
        options.inSampleSize = scale;
        byte[] jpeg = buffer.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
    }

    public SourceData(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them.
        data = in.createByteArray();
        dataWidth = in.readInt();
        dataHeight = in.readInt();
        imageFormat = in.readInt();
        rotation = in.readInt();
        cropRect = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
        dest.writeInt(dataWidth);
        dest.writeInt(dataHeight);
        dest.writeInt(imageFormat);
        dest.writeInt(rotation);
        dest.writeParcelable(cropRect, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a Parcel, for example inside Intent extras, rebuild a SourceData.
     */
    public static final Creator<SourceData> CREATOR = new Creator<SourceData>() {
        @Override
        public SourceData createFromParcel(Parcel in) {
            return new SourceData(in);
        }

        @Override
        public SourceData[] newArray(int size) {
            return new SourceData[size];
        }
    };
}
