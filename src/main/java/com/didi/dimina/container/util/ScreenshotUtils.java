package com.didi.dimina.container.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures a view into a PNG file in the app's cache.
 */
public class ScreenshotUtils {

    private static final String TAG = "ScreenshotUtils";

    /** Draws the view at its width and the given height; answers the file path, or null. */
    public static String captureView(Context context, View view, int height) {
        int width = view.getWidth();
        int h = height > 0 ? height : view.getHeight();
        if (width <= 0 || h <= 0) {
            LogUtil.e(TAG, "nothing to capture: " + width + "x" + h);
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(context.getCacheDir(), "dimina_screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "capture failed: " + e);
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
