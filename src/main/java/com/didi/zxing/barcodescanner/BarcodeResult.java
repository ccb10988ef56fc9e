/*
 * Holds a decode outcome together with the camera frame it came from and a timestamp, and can
 * render that frame with the result points marked. The outcome is either a single Result or an
 * array of Results. The frame is requested from SourceData with a fixed scale of 2. Point
 * coordinates are divided by the same scale before drawing, so they line up with that bitmap. Many
 * accessors simply delegate to the single result field, which only the first constructor sets.
 */
package com.didi.zxing.barcodescanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.Result;
import com.didi.dqr.ResultMetadataType;
import com.didi.dqr.ResultPoint;

import java.util.Map;

/**
 * 老的扫码结果对象
 */
@Deprecated
public class BarcodeResult {

    public long timestamp;

    public Result result;

    /**
     * Set only by the array constructor; none of the single-result accessors read it.
     */
    public Result[] results;

    public SourceData sourceData;

    public BarcodeResult(Result result, SourceData sourceData, long timestamp) {
        this.result = result;
        this.sourceData = sourceData;
        this.timestamp = timestamp;
    }

    public BarcodeResult(Result[] results, SourceData sourceData, long timestamp) {
        this.results = results;
        this.sourceData = sourceData;
        this.timestamp = timestamp;
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }

    public Bitmap getBitmap() {
        // Passes the fixed scale to SourceData. The drawing code divides point coordinates by this
        // same value, so the two must stay in step.
        return sourceData.getBitmap(scale);
    }

    public final int scale = 2;

    public int getScale() {
        return scale;
    }

    public final static float STROKE_WIDTH_SMALL = 4.0f;
    public final static float STROKE_WIDTH_LARGE = 10.0f;

    /**
     * Draws on a new ARGB_8888 copy of the frame, leaving the source bitmap untouched. With no
     * points, or no frame bitmap, it returns getBitmap() as is, possibly null. Two points become a
     * thin line. Four points on UPC-A or EAN-13 become two lines. Any other count is drawn as
     * thick dots, and null entries are skipped.
     */
    public Bitmap getBitmapWithPoints(int color) {

        Bitmap bitmap = getBitmap();

        ResultPoint[] points = result.getResultPoints();

        if (points != null && points.length > 0) {

            if (bitmap != null) {

                Bitmap barcode = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(barcode);
                canvas.drawBitmap(bitmap, 0, 0, null);

                Paint paint = new Paint();
                paint.setColor(color);

                if (points.length == 2) {
                    paint.setStrokeWidth(STROKE_WIDTH_SMALL);
                    drawPointLine(canvas, paint, points[0], points[1], scale);
                } else if (points.length == 4 && (result.getBarcodeFormat() == BarcodeFormat.UPC_A || result.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
                    // Hacky special case -- draw two lines, for the barcode and metadata
                    drawPointLine(canvas, paint, points[0], points[1], scale);
                    drawPointLine(canvas, paint, points[2], points[3], scale);
                } else {
                    paint.setStrokeWidth(STROKE_WIDTH_LARGE);
                    for (ResultPoint point : points) {
                        if (point != null) {
                            // A point at (400, 300) in frame coordinates is drawn at (200, 150) on
                            // the bitmap.
                            canvas.drawPoint(point.getX() / scale, point.getY() / scale, paint);
                        }
                    }
                }
                bitmap = barcode;
            }
        }

        return bitmap;
    }

    /**
     * Draws nothing if either end is null. The float cast keeps sub-pixel precision after dividing
     * by the scale.
     */
    public static void drawPointLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b, int scale) {
        if (a != null && b != null) {
            canvas.drawLine(a.getX() / (float) scale,
                    a.getY() / (float) scale,
                    b.getX() / (float) scale,
                    b.getY() / (float) scale, paint);
        }
    }

    public byte[] getRawBytes() {
        return result.getRawBytes();
    }

    public Result getResult() {
        return result;
    }

    public Map<ResultMetadataType, Object> getResultMetadata() {
        return result.getResultMetadata();
    }

    public ResultPoint[] getResultPoints() {
        return result.getResultPoints();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public SourceData getSourceData() {
        return sourceData;
    }

    public String getText() {
        return result.getText();
    }

    public long getResultTimestamp() {
        return result.getTimestamp();
    }

    @Override
    public String toString() {
        return result.getText();
    }

}
