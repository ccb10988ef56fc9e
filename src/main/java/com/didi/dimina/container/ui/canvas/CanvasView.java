package com.didi.dimina.container.ui.canvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Base64;

import androidx.appcompat.widget.AppCompatImageView;

import com.didi.dimina.container.util.PixUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * canvas画笔处理
 */
@SuppressLint("ViewConstructor")
public class CanvasView extends AppCompatImageView {

    public int canvasWidth;
    public int canvasHeight;
    public final Bitmap bitmapBuffer;
    public final Path path;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint savedFillPaint;
    public final Paint savedStrokePaint;
    public final float density;
    public Canvas drawCanvas;
    public float strokeWidth = 1f;
    public float strokeMiter = 10f;

    public float shadowBlur = 0;
    public float shadowOffsetX = 0;
    public float shadowOffsetY = 0;
    public int shadowColor = Color.BLACK;

    public int saveCount = 0;
    public int restoreCount = 0;

    public final Matrix matrix;

    // Font size in px
    public float fontSize = 10f;

    public boolean pathStarted = false; //It is used to judge whether it is the starting point, because the moveTo api on the Android platform will make the lineTo unavailable when it encounters moveTo, so it is judged by this parameter.

    // The changed of logical canvas to physical canvas ratio
    public float logicalWidth = 300f;
    public float logicalHeight = 150f;

    public CanvasView(Context context, int width, int height) {
        super(context);
        canvasWidth = width;
        canvasHeight = height;
        density = context.getResources().getDisplayMetrics().density;
        // The default logical size of 300 × 150 is converted by density to match coordinates that
        // are multiplied by density.
        logicalWidth *= density;
        logicalHeight *= density;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapBuffer = Bitmap.createBitmap(PixUtil.dpToPx(context, width), PixUtil.dpToPx(context, height),
                Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(bitmapBuffer);
        path = new Path();
        savedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        savedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        // Must run last because it needs the paints and density already assigned.
        resetPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All drawing goes to the offscreen buffer through drawCanvas. The view only copies it at
        // the origin, so changes show up after invalidateCanvas().
        canvas.drawBitmap(bitmapBuffer, 0, 0, null);
    }

    /*
        Rotate bitmap
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // If creating the rotated copy runs out of memory, dst stays as source and is returned
        // without being recycled. Otherwise the source is recycled, so callers must not use it
        // after a different bitmap comes back.
        Bitmap dst = source;
        try {
            dst = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (source != dst) {
            source.recycle();
        }
        return dst;
    }

    /**
     * Uses the stored strokeWidth and strokeMiter, so a reset keeps the last widths that were set
     * rather than returning to 1 and 10.
     */
    public final void resetPaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeWidth(strokeWidth * density);
        strokePaint.setStrokeMiter(strokeMiter);
        strokePaint.setColor(Color.BLACK);
        fillPaint.setColor(Color.BLACK);
    }

    /**
     * 执行宽高对应比例
     * @param width
     */
    public void setLogicalWidth(float width){
        // A fresh Canvas drops any earlier scale, transform, clip and save stack, so the
        // logical-to-bitmap scale is applied once from identity. With a 600 px buffer and
        // logicalWidth 300 × 2 = 600, the scale is 1.
        drawCanvas = new Canvas(bitmapBuffer);
        saveCount = restoreCount = 0;
        this.logicalWidth = width * density;
        drawCanvas.scale(
                bitmapBuffer.getWidth() / logicalWidth,
                bitmapBuffer.getHeight() / logicalHeight
        );
        matrix.setScale(bitmapBuffer.getWidth() / logicalWidth, bitmapBuffer.getHeight() / logicalHeight);
        resetState();
    }

    /**
     * 执行宽高对应比例
     * @param height
     */
    public void setLogicalHeight(float height){
        drawCanvas = new Canvas(bitmapBuffer);
        saveCount = restoreCount = 0;
        this.logicalHeight = height * density;
        drawCanvas.scale(
                bitmapBuffer.getWidth() / logicalWidth,
                bitmapBuffer.getHeight() / logicalHeight
        );
        matrix.setScale(bitmapBuffer.getWidth() / logicalWidth, bitmapBuffer.getHeight() / logicalHeight);
        resetState();
    }

    public void save() {
        this.saveCount++;
        drawCanvas.save();
        // Only one copy of each paint is kept, so every successful restore brings back the paints
        // from the latest save(), not from the matching one.
        savedStrokePaint.set(strokePaint);
        savedFillPaint.set(fillPaint);
    }

    public void restoreState() {
        //Only the quantity stored before can be restored
        if (this.restoreCount >= this.saveCount) {
            return;
        }
        this.restoreCount++;
        drawCanvas.restore();
        fillPaint.set(savedFillPaint);
        strokePaint.set(savedStrokePaint);
    }

    /**
     * Moves the start of the path to the given point
     * @param x
     * @param y
     */
    public void moveTo(float x, float y) {
        float oppTempX = x * density;
        float oppTempY = y * density;
        // Marks a start point so that the following lineTo() extends the path instead of
        // restarting it.
        pathStarted = true;
        path.moveTo(oppTempX, oppTempY);
    }

    /**
     * Adds a line to the given point, or starts the path there if no point was set yet
     * @param x
     * @param y
     */
    public void lineTo(float x, float y) {
        float toLineToX = x * density;
        float toLineToY = y * density;
        if (!pathStarted) {
            //Because in the Android path, the point will become the starting point of path when moveTo is executed. At this time, if you execute lineAspath, you will find that there is no path. Therefore, the way IOS is used here is that if no moveTo is executed, moveTo is run first.
            path.moveTo(toLineToX, toLineToY);
            pathStarted = true;
        } else {
            path.lineTo(toLineToX, toLineToY);
        }
    }

    /**
     * Closing the path automatically closes the path at the end
     */
    public void closePath() {
        path.close();
    }

    public void transform(float scaleX, float skewX, float skewY, float scaleY, float translateX, float translateY) {
        float density = this.density;
        // The order is skew, then translate, then scale, all concatenated onto the current matrix.
        // Translation is converted by density; the scale and skew factors are not.
        drawCanvas.skew(-skewX, -skewY);
        drawCanvas.translate(translateX * density, translateY * density);
        drawCanvas.scale(scaleX, scaleY);
    }

    /**
     * Offset the current X-axis and Y-axis displacement multiples
     * @param x
     * @param y
     */
    public void translate(float x, float y) {
        drawCanvas.translate(x * density, y * density);
    }

    /**
     * Scales the canvas by the given factors
     * @param x
     * @param y
     */
    public void scale(float x, float y) {
        drawCanvas.scale(x, y);
    }

    /**
     * Rotates the canvas by the given angle in radians
     * @param angle
     */
    public void rotateCanvas(float angle) {
        drawCanvas.rotate(toDegrees(angle));
    }

    public final float toDegrees(float radians) {
        // For example, π/2 gives 90.
        return (float) (radians * (180.0 / Math.PI));
    }

    public void setTransform(float a, float b, float c, float d, float tx, float ty) {
        float canvasDensity = this.density;
        // Replaces the whole current matrix with the matrix field before composing. Earlier
        // transform, translate, scale and rotate calls therefore do not carry over, unlike
        // transform(), which composes onto the current matrix.
        drawCanvas.setMatrix(matrix);
        drawCanvas.skew(-b, -c);
        drawCanvas.translate(tx * canvasDensity, ty * canvasDensity);
        drawCanvas.scale(a, d);
    }

    /**
     * The width to be changed by the canvas
     * @param width
     * @return
     */
    public Float setStrokeWidth(float width) {
        // A NaN width is ignored. Either way the stored logical width is returned, and the paint
        // gets width × density, so 2 at density 3 gives 6 px.
        if (!Float.isNaN(width)) {
            strokeWidth = width;
            strokePaint.setStrokeWidth(width * density);
        }
        return strokeWidth;
    }

    /**
     * Sets the stroke miter limit
     * @param miter
     * @return
     */
    public Float setStrokeMiter(float miter) {
        if (!Float.isNaN(miter)) {
            strokeMiter = miter;
            strokePaint.setStrokeMiter(miter);
        }
        return strokeMiter;
    }

    /**
     * Draws a stroked rectangle
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void strokeRect(float x, float y, float width, float height) {
        float oppTempX = x * density;
        float oppTempY = y * density;
        drawCanvas.drawRect(oppTempX, oppTempY, oppTempX + width * density, oppTempY + height * density, strokePaint);
        invalidateCanvas();
    }

    /**
     * Draws a filled rectangle
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void fillRect(float x, float y, float width, float height) {
        float oppTempX = x * density;
        float oppTempY = y * density;
        drawCanvas.drawRect(oppTempX, oppTempY,
                oppTempX + width * density, oppTempY + height * density, fillPaint);
        invalidateCanvas();
    }

    /**
     * Clears a rectangle region
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void clearRect(int x, int y, int width, int height) {
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // Create bitmap according to size
        Paint mPaint = new Paint();
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        drawCanvas.scale(this.density, this.density);
        drawCanvas.drawBitmap(mBitmap, x, y, mPaint);
        drawCanvas.scale(1 / this.density, 1 / this.density);
        invalidateCanvas();
    }

    /**
     * Set the color of the border of the canvas, which only supports ARGB
     * @param color
     * @return
     */
    public String setStrokeColor(String color) {
        // Only strings starting with '#' are parsed; anything else leaves the color unchanged. An
        // empty string throws on charAt(0), and Color.parseColor throws IllegalArgumentException
        // for an unknown color.
        if (color.charAt(0) == '#') {
            strokePaint.setColor(Color.parseColor(color));
        }
        return toHexColor(strokePaint.getColor());
    }

    /**
     * Set the color of the canvas body (FILL), currently only supports ARGB
     * @param color
     * @return
     */
    public String setFillColor(String color) {
        if (color.charAt(0) == '#') {
            fillPaint.setColor(Color.parseColor(color));
        }
        return toHexColor(fillPaint.getColor());
    }

    public final String toHexColor(int color) {
        // Alpha is dropped from the result, so 0x80FF0000 becomes "#FF0000".
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /**
     * Set the text alignment of the current canvas
     *
     * @param value center right left
     * @return String
     */
    public String textAlign(String value) {
        Paint.Align align;
        switch (value) {
            case "right":
            case "end":
                align = Paint.Align.RIGHT;
                break;
            case "center":
                align = Paint.Align.CENTER;
                break;
            case "start":
            case "left":
                align = Paint.Align.LEFT;
                break;
            default:
                // An unrecognised value leaves the alignment unchanged and returns the current one
                // in lowercase, for example "left".
                return this.fillPaint.getTextAlign().toString().toLowerCase();
        }
        this.fillPaint.setTextAlign(align);
        this.strokePaint.setTextAlign(align);
        return this.fillPaint.getTextAlign().toString().toLowerCase();
    }

    /**
     * Sets the font size
     *
     * @param fontSize 14px
     * @return String font-size + px
     */
    public String setFontSize(String fontSize) {
        // Takes the first signed number followed by "px" anywhere in the string. "bold 15.5px
        // sans" gives "15.5px", and the paints get 15.5 × density.
        String regular = "(-|\\+?)\\d+(\\.\\d+)?px";    // Generate regular expressions
        Pattern pattern = Pattern.compile(regular);  // Generated parser
        Matcher matcher = pattern.matcher(fontSize);
        if (matcher.find()) {
            // Intercept digits
            fontSize = matcher.group(0); // 15px

            // Convert interceptor digits
            String[] sourceStrArray = fontSize != null ? fontSize.split("px", 2) : new String[0];
            this.fontSize = Float.parseFloat(sourceStrArray[0]);  // The default unit is px
            // Set the text size
            this.fillPaint.setTextSize(this.fontSize * density);
            this.strokePaint.setTextSize(this.fontSize * density);
            return fontSize;
        }
        // With no match, nothing changes and the current size is echoed, for example "10.0px".
        return this.fontSize + "px";
    }

    /**
     * Set stroke, line width of stroke
     */
    public void strokePath() {
        drawCanvas.drawPath(path, strokePaint);
        invalidateCanvas();
    }

    /**
     *  Fill canvas, line width of fill
     */
    public void fillPath() {
        drawCanvas.drawPath(path, fillPaint);
        invalidateCanvas();
    }

    /**
     * Set the way the line is concatenated, only the following ways are supported： [round | bevel | miter] （default：miter）
     * @param join the way the line is concatenated
     * @return String
     */
    public String setLineJoin(String join) {
        Paint.Join oldJoin = this.strokePaint.getStrokeJoin();
        // An unrecognised join keeps the current one and is re-applied unchanged.
        switch (join) {
            case "round":
                oldJoin = Paint.Join.ROUND;
                break;
            case "bevel":
                oldJoin = Paint.Join.BEVEL;
                break;
            case "miter":
                oldJoin = Paint.Join.MITER;
                break;
        }
        this.strokePaint.setStrokeJoin(oldJoin);
        return this.strokePaint.getStrokeJoin().toString().toLowerCase();
    }

    /**
     * Settings The default is 0
     * @param blur
     * @return
     */
    public float setShadowBlur(float blur) {
        if (!Float.isNaN(blur)) {
            this.shadowBlur = blur;
            applyShadow();
        }
        return this.shadowBlur;
    }

    /**
     * Defaults to black
     * @param colorStr
     * @return
     */
    public String setShadowColor(String colorStr) {
        if (colorStr.charAt(0) == '#') {
            shadowColor = Color.parseColor(colorStr);
            applyShadow();
        }
        // Reports the fill paint's shadow color, which applyShadow() keeps equal to the stroke
        // paint's.
        return toHexColor(this.fillPaint.getShadowLayerColor());
    }

    /**
     * The default is 0
     */
    public float setShadowOffsetX(float offsetX) {
        if (!Float.isNaN(offsetX)) {
            this.shadowOffsetX = offsetX;
            applyShadow();
        }
        return this.shadowOffsetX;
    }

    /**
     * The default is 0
     */
    public float setShadowOffsetY(float offsetY) {
        if (!Float.isNaN(offsetY)) {
            this.shadowOffsetY = offsetY;
            applyShadow();
        }
        return this.shadowOffsetY;
    }

    public final void applyShadow() {
        // Shadow fields are stored in logical units and applied to both paints times density.
        // resetState() clears the paints' shadow while these fields keep their values until a
        // setter runs again.
        strokePaint.setShadowLayer(shadowBlur * density, shadowOffsetX * density, shadowOffsetY * density, shadowColor);
        fillPaint.setShadowLayer(shadowBlur * density, shadowOffsetX * density, shadowOffsetY * density, shadowColor);
    }

    /**
     * Set the shape of the endpoint of the canvas, only support BUTT;SQUARE;ROUND  （default：BUTT）
     * @param lineCap the shape of the endpoint of the canvas
     * @return String
     */
    public String setLineCap(String lineCap) {
        Paint.Cap oldLineCap = this.strokePaint.getStrokeCap();
        // An unrecognised cap keeps the current one.
        switch (lineCap) {
            case "round":
                oldLineCap = Paint.Cap.ROUND;
                break;
            case "square":
                oldLineCap = Paint.Cap.SQUARE;
                break;
            case "butt":
                oldLineCap = Paint.Cap.BUTT;
                break;
        }
        this.strokePaint.setStrokeCap(oldLineCap);
        return this.strokePaint.getStrokeCap().toString().toLowerCase();
    }

    /**
     * Sets the text to appear in the canvas
     * @param text text to be drawn
     * @param x x-axis topos
     * @param y y-axis to pos
     * @param maxWidth Maximum allowed width
     */
    public void fillText(String text, float x, float y, float maxWidth) {
        float oppX = x * density;
        float oppY = y * density;
        Rect bounds = new Rect();
        this.fillPaint.getTextBounds(text, 0, text.length(), bounds);
        Path textPath = new Path();
        this.fillPaint.getTextPath(text, 0, text.length(), oppX, oppY, textPath);
        if (!Float.isNaN(maxWidth)) {
            float oppMaxWidth = maxWidth * density;
            // The text path is compressed horizontally only when the measured width exceeds
            // maxWidth; NaN means no limit. A width of 200 px against maxWidth 50 at density 2
            // (100 px) gives a scale of 0.5.
            if (oppMaxWidth < bounds.width()) {
                float scale = (float) oppMaxWidth / bounds.width();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, 1, oppX, oppY);
                textPath.transform(matrix);
            }
        }
        drawCanvas.drawPath(textPath, fillPaint);
        invalidateCanvas();
    }

    /**
     * Sets the text to appear in the canvas
     * @param text text to be drawn
     * @param x x-axis topos
     * @param y y-axis to pos
     * @param maxWidth Maximum allowed width
     */
    public void strokeText(String text, float x, float y, float maxWidth) {
        float oppX = x * density;
        float oppY = y * density;
        Rect bounds = new Rect();
        this.strokePaint.getTextBounds(text, 0, text.length(), bounds);
        Path textPath = new Path();
        this.strokePaint.getTextPath(text, 0, text.length(), oppX, oppY, textPath);
        if (!Float.isNaN(maxWidth)) {
            float oppMaxWidth = maxWidth * density;
            if (oppMaxWidth < bounds.width()) {
                float scale = (float) oppMaxWidth / bounds.width();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, 1, oppX, oppY);
                textPath.transform(matrix);
            }
        }
        drawCanvas.drawPath(textPath, strokePaint);
        invalidateCanvas();
    }

    /**
     * Starts a new path
     */
    public void beginPath() {
        // Clearing the flag makes the first lineTo() after beginPath() act as a moveTo().
        pathStarted = false;
        this.path.reset();
    }

    /**
     * Adds an arc around the given center to the path
     * @param x x of the center
     * @param y y of the center
     * @param width radius
     * @param startAngle startAngle
     * @param endAngle endAngle
     * @param counterclockwise counterclockwise
     */
    public void arc(float x, float y, float width, float startAngle, float endAngle, boolean counterclockwise) {
        float oppX = x * density;
        float oppY = y * density;
        float oppWidth = width * density;
        if (counterclockwise) {
            // Counterclockwise arcs are drawn clockwise from endAngle with the complementary
            // sweep. Start 0 and end π/2 become a start of 90° with a sweep of 270°. Path.addArc
            // adds a separate contour and leaves pathStarted untouched.
            path.addArc(oppX - oppWidth, oppY - oppWidth, oppX + oppWidth, oppY + oppWidth, toDegrees(endAngle),
                    toDegrees((float) (Math.PI * 2) - endAngle + startAngle));
        } else {
            // Start 0 and end π/2 give a start of 0° and a sweep of 90°.
            path.addArc(oppX - oppWidth, oppY - oppWidth, oppX + oppWidth, oppY + oppWidth, toDegrees(startAngle),
                    toDegrees(endAngle - startAngle));
        }
    }

    /**
     * Creates a rectangle on the path
     * @param x the x-axis of the start point of the rectangle
     * @param y the y-axis of the start point of the rectangle
     * @param width width
     * @param height height
     */
    public void addRect(float x, float y, float width, float height) {
        float oppX = x * density;
        float oppY = y * density;
        path.addRect(oppX, oppY, oppX + width * density, oppY + height * density, Path.Direction.CW);

        // Draw a closed rectangular path
        path.close();
    }

    /**
     * Draw a cubic Bezier curve to the current coordinates
     *
     * @param cp1x      The x-axis of the first control point
     * @param cp1y      The y-axis of the first control point
     * @param cp2x      The x-axis of the second control point
     * @param cp2y      The y-axis of the second control point
     * @param endPointx The x-axis of the end point
     * @param endPointy The y-axis of the end point
     */
    public void bezierCurveTo(float cp1x, float cp1y, float cp2x, float cp2y, float endPointx, float endPointy) {
        float oppCp1x = cp1x * density;
        float oppCp1y = cp1y * density;
        float oppCp2x = cp2x * density;
        float oppCp2y = cp2y * density;
        float oppEndPointx = endPointx * density;
        float oppEndPointy = endPointy * density;
        this.path.cubicTo(oppCp1x, oppCp1y, oppCp2x, oppCp2y, oppEndPointx, oppEndPointy);
    }

    /**
     * Draw a quadratic Bezier curve relative to the current point
     *
     * @param cp1x      The x-axis of the first control point
     * @param cp1y      The y-axis of the first control point
     * @param endPointX The x-axis of the end point
     * @param endPointY The y-axis of the end point
     */
    public void quadTo(float cp1x, float cp1y, float endPointX, float endPointY) {
        float oppCp1x = cp1x * density;
        float oppCp1y = cp1y * density;
        float oppEndPointx = endPointX * density;
        float oppEndPointy = endPointY * density;
        this.path.rQuadTo(oppCp1x, oppCp1y, oppEndPointx, oppEndPointy);
    }

    /**
     * Add a clipped area to the canvas
     */
    public void clip() {
        // An empty path is skipped so the clip cannot collapse to nothing. The clip intersects the
        // current one and is undone only by restoreState() or a new Canvas.
        if (!path.isEmpty()) {
            drawCanvas.clipPath(path);
        }
    }

    /**
     * Determine whether the path defined in the current canvas contains check points
     *
     * @param pointX The x-axis of the point to be checked
     * @param pointY The x-axis of the point to be checked
     * @return boolean
     */
    public boolean isPointInPath(int pointX, int pointY) {
        float canvasDensity = this.density;
        RectF rect = new RectF();
        // The region is clipped to the path bounds truncated to ints. The point is also truncated
        // after scaling, so (10, 5) at density 2.5 is tested as (25, 12).
        path.computeBounds(rect, true);
        Region re = new Region();
        re.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        return re.contains((int) (pointX * canvasDensity), (int) (pointY * canvasDensity));
    }

    public void drawImage(String imagePath, int dx, int dy) {
        Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
        if (mBitmap == null) {
            return;
        }
        // The canvas is temporarily scaled by density so dx, dy and the bitmap's pixels are
        // treated as logical units. The inverse scale must follow so that later draws are not
        // magnified.
        drawCanvas.scale(this.density, this.density);
        drawCanvas.drawBitmap(mBitmap, dx, dy, fillPaint);
        drawCanvas.scale(1 / this.density, 1 / this.density);
        invalidateCanvas();
    }

    public void drawImageSubRect(String imagePath, int sx, int sy, int sWidth, int sHeight, int dx, int dy, int dWidth, int dHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return;
        }
        Rect sourceRect = new Rect(sx, sy, sx + sWidth, sy + sHeight);
        RectF targetRect = new RectF(dx, dy, dx + dWidth, dy + dHeight);
        // The same temporary density scale applies, so both source and target rectangles are in
        // logical units.
        drawCanvas.scale(this.density, this.density);
        drawCanvas.drawBitmap(bitmap, sourceRect, targetRect, fillPaint);
        drawCanvas.scale(1 / this.density, 1 / this.density);
        invalidateCanvas();
    }

    public void drawImageScaled(String imagePath, int dx, int dy, int dWidth, int dHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return;
        }
        drawCanvas.scale(this.density, this.density);
        RectF dst = new RectF(dx, dy, dx + dWidth, dy + dHeight);
        drawCanvas.drawBitmap(bitmap, null, dst, fillPaint);
        drawCanvas.scale(1 / this.density, 1 / this.density);
        invalidateCanvas();
    }

    /**
     * call invalidate() to redraw the canvas
     */
    public void invalidateCanvas() {
        // postInvalidate() may be called from any thread; the redraw runs later on the UI thread.
        postInvalidate();
    }

    /**
     * Encodes the canvas content as a base64 data URL
     *
     * @param mimeType the data type of the image
     * @param quality  compression quality as a fraction, multiplied by 100; 92 is used when it is out of range
     * @return base64 String
     */
    public String toDataURL(String mimeType, double quality) {
        ByteArrayOutputStream baos = null;
        String baseStr = null;
        Matrix matrix = new Matrix();
        // Shrinks the buffer back toward the logical size before encoding. With density 2,
        // logicalWidth 600 (the default 300 times density) and canvasWidth 300, the factor is (1/2
        // × 600/2) / 300 = 0.5.
        float widthScale = (1 / this.density * (this.logicalWidth / this.density)) / this.canvasWidth;
        float heightScale = (1 / this.density * (this.logicalHeight / this.density)) / this.canvasHeight;
        matrix.postScale(widthScale, heightScale);
        Bitmap newBitmap = Bitmap.createBitmap(this.bitmapBuffer, 0, 0, this.bitmapBuffer.getWidth(), this.bitmapBuffer.getHeight(), matrix, true);
        if (newBitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                Bitmap.CompressFormat format;
                String type;
                switch (mimeType) {
                    case "image/jpeg":
                        format = Bitmap.CompressFormat.JPEG;
                        type = "data:" + mimeType + ";base64,";
                        break;
                    case "image/webp":
                        format = Bitmap.CompressFormat.WEBP;
                        type = "data:" + mimeType + ";base64,";
                        break;
                    default:
                        // Any other type falls back to PNG, and the prefix then names image/png
                        // instead of the requested type.
                        format = Bitmap.CompressFormat.PNG;
                        type = "data:image/png;base64,";
                        break;
                }
                // Quality is read as a fraction and multiplied by 100, so 0.8 gives 80. Zero,
                // negative values and values above 1 all fall back to 92.
                int compressQuality = quality > 0.00 && quality <= 1.00 ? (int) (quality * 100) : 92;
                newBitmap.compress(format, compressQuality, baos);
                baos.flush();
                baos.close();
                baseStr = type + Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                    // The scaled copy is always recycled here. The method returns null if
                    // compressing throws IOException.
                    newBitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return baseStr;
    }

    /*
        Reset state
     */
    public final void resetState() {
        this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Paint.reset() also clears text size, alignment and shadow. resetPaints() restores only
        // style, cap, join, width, miter and color, so the fontSize field can differ from the
        // paints' text size afterwards.
        fillPaint.reset();
        strokePaint.reset();
        resetPaints();
        path.reset();
    }

    public final int[] toPixelArray(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Holds w × h ARGB ints, row by row, with a stride of w.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        return pix;
    }
}
