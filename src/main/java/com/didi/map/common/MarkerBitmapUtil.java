/*
 * Draws the bitmaps for route label bubbles and traffic-light bubbles on Android canvases. Text
 * bubbles are sized from the measured text plus padding. The multi-route bubbles go through the
 * private MultiLayout, which measures everything in its constructor and paints in draw(), so a
 * measure call and a later draw with equal params agree on size. Traffic-light bubbles are a
 * horizontal row of asset images over a rounded rectangle, built by row(). Every image comes from
 * the app assets through asset(), which yields null for a missing context, an empty path or a
 * failed read, and each caller leaves a null image out of the drawing.
 */
package com.didi.map.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.didi.map.alpha.maps.internal.LableMarkerManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the bitmaps of the route label bubbles: text on a background (an asset image stretched to
 * the text, or a colour gradient), with an optional icon, and the traffic-light bubbles made of a
 * light image and digit images. Paddings are left, top, right, bottom in pixels.
 */
public class MarkerBitmapUtil {
    /**
     * Space in dp between icon, label and second text of a multi-route bubble; MultiLayout turns
     * it into pixels with the display density, so at density 3 it is 12 px.
     */
    private static final int GAP_DP = 4;

    /** A text bubble on the marker image; the text sits in the bubble by gravity. */
    public Bitmap createMarkerBitmap(Context context, String text, int textSize, int textColor, String markerFile,
                                     int compWidth, int[] padding, int gravity) {
        // textSize is taken as sp by textPaint, so size 14 with a scaled density of 3 gives a 42
        // px font.
        Paint paint = textPaint(context, textSize, textColor);
        // A null text is drawn as empty, so the bubble is then only the padding wide, or compWidth
        // if that is larger.
        String label = text == null ? "" : text;
        float textWidth = paint.measureText(label);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The width never falls below compWidth, so bubbles can be given one shared width; text 80
        // px wide with side paddings 10 and 10 and compWidth 120 gives 120, and gravity then
        // places the text in the spare room.
        int width = Math.max(compWidth, Math.round(textWidth) + padding[0] + padding[2]);
        // The height comes from the font's ascent and descent, not from the glyphs drawn, so any
        // two texts of the same size give bubbles of the same height.
        int height = Math.round(fm.descent - fm.ascent) + padding[1] + padding[3];
        // Bitmap.createBitmap rejects a zero size, hence the floor of 1 when text and padding are
        // all empty.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The marker image is stretched over the whole bitmap; a missing asset leaves the
        // background transparent.
        drawBackground(canvas, asset(context, markerFile), width, height);
        float x;
        // Only the horizontal part of gravity counts; vertically the text always starts at the top
        // padding. START and END are placed like LEFT and RIGHT whatever the layout direction.
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            x = padding[0];
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            x = width - padding[2] - textWidth;
        } else {
            x = (width - textWidth) / 2f;
        }
        // The ascent is negative, so padding[1] minus ascent puts the top of the font's ascent
        // exactly at the top padding.
        canvas.drawText(label, x, padding[1] - fm.ascent, paint);
        return bitmap;
    }

    /** The focused text bubble, text centred. */
    public Bitmap createFocusMarkerBitmap(Context context, String text, int textSize, int textColor, String markerFile,
                                          int compWidth, int[] padding) {
        return createMarkerBitmap(context, text, textSize, textColor, markerFile, compWidth, padding, Gravity.CENTER);
    }

    /** Width and height of the multi-route bubble createMultiBubbleBitmap draws for these params. */
    public int[] measureMultiBubble(Context context, LableMarkerManager.MultiBubbleParams param) {
        // Built with withFare false like createMultiBubbleBitmap, so the size matches that bubble
        // and not the fare variant, which is wider when fareTips is set.
        MultiLayout layout = new MultiLayout(context, param, false);
        return new int[]{layout.width, layout.height};
    }

    /** The multi-route bubble: icon, label and traffic text on the params' colours. */
    public Bitmap createMultiBubbleBitmap(Context context, LableMarkerManager.MultiBubbleParams param) {
        return new MultiLayout(context, param, false).draw();
    }

    /** The multi-route bubble with the fare tips put before the traffic text. */
    public Bitmap createMultiBubbleBitmapWithFare(Context context, LableMarkerManager.MultiBubbleParams param) {
        return new MultiLayout(context, param, true).draw();
    }

    /** The plain bubble: the label alone on the params' colours. */
    public Bitmap createPlainBubbleBitmap(Context context, LableMarkerManager.MultiBubbleParams param) {
        // Only label, colours, padding, night and alwaysExposed are carried over; icon, alpha
        // icon, traffic text and fare tips stay null, so the layout holds the label alone.
        LableMarkerManager.MultiBubbleParams plain = new LableMarkerManager.MultiBubbleParams();
        plain.label = param.label;
        plain.bubbleColors = param.bubbleColors;
        plain.padding = param.padding;
        plain.night = param.night;
        plain.alwaysExposed = param.alwaysExposed;
        return new MultiLayout(context, plain, false).draw();
    }

    /**
     * The alpha-mode bubble: icon and label on the marker image; the padding used is copied to
     * outPadding.
     */
    public Bitmap createAlphaBubbleBitmap(Context context, String label, String subLabel, int index, String iconFile, int[] padding,
                    String markerFile, int[] outPadding) {
        LableMarkerManager.MultiBubbleParams param = new LableMarkerManager.MultiBubbleParams();
        param.label = label;
        param.trafficText = subLabel;
        param.iconFile = iconFile;
        param.padding = padding;
        // The size is fixed here from text, icon and padding only; the marker image set next is
        // stretched to that size in draw() and takes the place of the gradient.
        MultiLayout layout = new MultiLayout(context, param, false);
        layout.background = asset(context, markerFile);
        // Copies only as many entries as the shorter array has; extra outPadding entries keep
        // their values.
        System.arraycopy(padding, 0, outPadding, 0, Math.min(padding.length, outPadding.length));
        return layout.draw();
    }

    /** Width and height in pixels of the traffic-light image of the colour, or null without one. */
    public int[] getTrafficLightSize(Context context, String flag) {
        // The frame-0 image of the colour is decoded only to read its size.
        Bitmap light = asset(context, "map/traffic_light_" + flag + "_0@3x.png");
        return light == null ? null : new int[]{light.getWidth(), light.getHeight()};
    }

    /**
     * The traffic-light bubble: the light image turned by rotationAngle, then the count digits
     * (or the green-pass image), on the left of the light when left is set.
     */
    public Bitmap createTrafficLightBitmap(String flag, String pathPrefix, Context context, String[] countFiles, String fileName,
                    int rotationAngle, boolean greenPass, int padding, int scale, int style, boolean addShadow,
                    boolean left) {
        List<Bitmap> parts = new ArrayList<>();
        Bitmap light = asset(context, fileName);
        // The turn uses filtering; at 90 or 270 the new bitmap has width and height swapped, and
        // row() lays it out with that turned size.
        if (light != null && rotationAngle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            light = Bitmap.createBitmap(light, 0, 0, light.getWidth(), light.getHeight(), matrix, true);
        }
        List<Bitmap> digits = digits(context, countFiles);
        // The order of parts is the left-to-right drawing order in row().
        if (left) {
            parts.addAll(digits);
            parts.add(light);
        } else {
            parts.add(light);
            parts.addAll(digits);
        }
        return row(parts, padding, Color.WHITE, addShadow);
    }

    /** The plain traffic-light bubble: the count digits on the light's colour. */
    public Bitmap createPlainTrafficLightBitmap(Context context, String[] countFiles, String flag, boolean greenPass, int padding,
                    String pathPrefix, int scale, boolean addShadow, boolean left) {
        return row(digits(context, countFiles), padding, lightColor(flag), addShadow);
    }

    /**
     * "green" and "red" have their own colours; every other flag, null included, gets the amber
     * one.
     */
    private static int lightColor(String flag) {
        if ("green".equals(flag)) {
            return Color.rgb(0x1F, 0xB5, 0x6C);
        }
        if ("red".equals(flag)) {
            return Color.rgb(0xF2, 0x51, 0x4B);
        }
        return Color.rgb(0xF5, 0xA6, 0x23);
    }

    private static List<Bitmap> digits(Context context, String[] countFiles) {
        List<Bitmap> list = new ArrayList<>();
        if (countFiles != null) {
            for (String file : countFiles) {
                // Null file names are skipped, but a name whose asset can't be read still adds a
                // null entry, which row() then leaves out.
                if (file != null) {
                    list.add(asset(context, file));
                }
            }
        }
        return list;
    }

    private static Bitmap row(List<Bitmap> parts, int padding, int background, boolean addShadow) {
        // The width is padding on both sides plus every part's width, the height the tallest part
        // plus padding on both sides; a 60x60 light and two 20x30 digits with padding 8 give
        // 116x76.
        int width = 2 * padding;
        int height = 0;
        for (Bitmap part : parts) {
            if (part != null) {
                width += part.getWidth();
                height = Math.max(height, part.getHeight());
            }
        }
        height += 2 * padding;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(background);
        if (addShadow) {
            // The shadow blurs by half the padding with no offset, in a translucent black.
            bg.setShadowLayer(padding / 2f, 0, 0, Color.argb(0x40, 0, 0, 0));
        }
        // Corners are rounded by a quarter of the height, 19 px for a height of 76.
        float radius = height / 4f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, bg);
        float x = padding;
        for (Bitmap part : parts) {
            if (part != null) {
                // Each part is centred vertically, so shorter digits sit midway beside a taller
                // light.
                canvas.drawBitmap(part, x, (height - part.getHeight()) / 2f, null);
                x += part.getWidth();
            }
        }
        return bitmap;
    }

    private static Paint textPaint(Context context, float textSizeSp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics()));
        paint.setColor(color);
        return paint;
    }

    private static void drawBackground(Canvas canvas, Bitmap image, int width, int height) {
        if (image != null) {
            // The image is scaled to fill the whole area without keeping its aspect ratio.
            canvas.drawBitmap(Bitmap.createScaledBitmap(image, Math.max(width, 1), Math.max(height, 1), true), 0, 0, null);
        }
    }

    private static Bitmap asset(Context context, String path) {
        // A null context or empty path returns null without touching the assets.
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        // try-with-resources closes the stream; decodeStream gives null for data it can't decode,
        // and an IOException such as a missing file also ends in null.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Measures and draws one multi-route bubble: padding, icon, label, second text (fare tips and
     * traffic), on a gradient of the first two colours. Text is dark on light (night) bubbles and
     * white on dark (day) ones; the always-exposed style carries the two text sizes in pixels.
     */
    private static final class MultiLayout {
        final Context context;
        final LableMarkerManager.MultiBubbleParams param;
        final Paint labelPaint;
        final Paint subPaint;
        final String label;
        final String sub;
        final Bitmap icon;
        final int[] padding;
        final int gap;
        final int width;
        final int height;
        /**
         * Set only by createAlphaBubbleBitmap after construction; when non-null, draw() paints it
         * instead of the gradient.
         */
        Bitmap background;

        MultiLayout(Context context, LableMarkerManager.MultiBubbleParams param, boolean withFare) {
            this.context = context;
            this.param = param;
            // Night bubbles are light, so their text is black; day bubbles get white text.
            int textColor = param.night ? Color.BLACK : Color.WHITE;
            labelPaint = textPaint(context, 14, textColor);
            subPaint = textPaint(context, 12, textColor);
            // In the always-exposed style entries 2 and 3 of bubbleColors are read as pixel sizes
            // and replace the 14 and 12 sp defaults; with fewer than four entries the defaults
            // stay.
            if (param.alwaysExposed && param.bubbleColors != null && param.bubbleColors.length >= 4) {
                labelPaint.setTextSize(param.bubbleColors[2]);
                subPaint.setTextSize(param.bubbleColors[3]);
            }
            label = param.label == null ? "" : param.label;
            String traffic = param.trafficText == null ? "" : param.trafficText;
            // The fare tips are put in front of the traffic text with no separator, only when
            // withFare is set: fareTips "A" and traffic "B" give "AB".
            sub = withFare && param.fareTips != null ? param.fareTips + traffic : traffic;
            // The alpha icon is used only in the always-exposed style and only when set; otherwise
            // iconFile, and a null or empty path gives no icon.
            icon = asset(context, param.alwaysExposed && !TextUtils.isEmpty(param.alphaIconFile) ? param.alphaIconFile : param.iconFile);
            // A missing padding counts as four zeros; a given array is used as is and must hold
            // four entries.
            padding = param.padding == null ? new int[4] : param.padding;
            gap = Math.round(GAP_DP * context.getResources().getDisplayMetrics().density);
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            // Width is side paddings plus label, plus icon and one gap, plus one gap and the
            // second text; paddings 10 and 10, label 100, icon 30, gap 12 and second text 50 give
            // 10+100+10+42+62 = 224.
            int w = padding[0] + Math.round(labelPaint.measureText(label)) + padding[2];
            if (icon != null) {
                w += icon.getWidth() + gap;
            }
            if (!sub.isEmpty()) {
                w += gap + Math.round(subPaint.measureText(sub));
            }
            // The content height is the label font's height, or the icon's if taller; the second
            // text's height is not counted.
            int content = Math.round(fm.descent - fm.ascent);
            if (icon != null) {
                content = Math.max(content, icon.getHeight());
            }
            width = Math.max(w, 1);
            height = Math.max(padding[1] + content + padding[3], 1);
        }

        Bitmap draw() {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (background != null) {
                drawBackground(canvas, background, width, height);
            } else if (param.bubbleColors != null && param.bubbleColors.length >= 2) {
                Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
                bg.setShader(new LinearGradient(0, 0, width, 0, param.bubbleColors[0], param.bubbleColors[1], Shader.TileMode.CLAMP));
                float radius = height / 4f;
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, bg);
            }
            float x = padding[0];
            // centerY is the middle of the area between top and bottom padding, shared by icon and
            // text.
            float centerY = padding[1] + (height - padding[1] - padding[3]) / 2f;
            if (icon != null) {
                canvas.drawBitmap(icon, x, centerY - icon.getHeight() / 2f, null);
                x += icon.getWidth() + gap;
            }
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            // This baseline centres the label font's ascent-to-descent box on centerY; the second
            // text uses the same baseline even at its other size.
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(label, x, baseline, labelPaint);
            x += labelPaint.measureText(label);
            if (!sub.isEmpty()) {
                // The gap added here matches the gap counted for the second text in the
                // constructor.
                canvas.drawText(sub, x + gap, baseline, subPaint);
            }
            return bitmap;
        }
    }
}
