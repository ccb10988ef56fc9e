/*
 * Lets the user pick one picture through the system content picker and turns the result into a
 * stored JPEG. handleImageChoose starts the picker under a fixed request code, and the host
 * activity must pass its result to handleActivityResult. That method decodes the picture in two
 * passes, first a power-of-two sample and then an exact scale into the size bounds. It then writes
 * the JPEG at the set quality and reports either the bitmap or an error code. The chosen uri and
 * the saved path are kept until cleanCompressImage clears both.
 */
package com.didi.sdk.keyreport.media.galleryimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The photo of a report: opens the system picker, then scales the chosen picture down to the set
 * size, stores it as a JPEG in the report's media folder and hands the bitmap to the callback.
 */
public class ImageHelper {
    /**
     * handleActivityResult acts only on results carrying this code and RESULT_OK.
     */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 201;
    /**
     * Error codes passed to onImageCompressError: no uri, no decodable picture, or the file could
     * not be written.
     */
    public static final int ERROR_NO_IMAGE = 1;
    public static final int ERROR_DECODE = 2;
    public static final int ERROR_SAVE = 3;
    private static final String TAG = "ImageHelper";

    private final Activity activity;
    private final ImageCompressCallback callback;
    private final boolean isDriverClient;
    /**
     * Defaults are 600×600 pixel bounds and JPEG quality 60, on the 0 to 100 scale of
     * Bitmap.compress.
     */
    private int maxWidth = 600;
    private int maxHeight = 600;
    private int quality = 60;
    /**
     * The last chosen picture, reused when a result arrives without data; setTokenPictureUri can
     * restore it after the page is recreated.
     */
    private Uri tokenPictureUri;
    private String compressImagePath;

    public ImageHelper(Activity activity, ImageCompressCallback callback, boolean isDriverClient) {
        this.activity = activity;
        this.callback = callback;
        this.isDriverClient = isDriverClient;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ImageHelper setImageSize(int maxWidth, int maxHeight, int quality) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.quality = quality;
        return this;
    }

    /** Opens the picker for one picture. */
    public void handleImageChoose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CHOOSE_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Prefers the uri in the result and falls back to the stored one.
        Uri uri = data != null && data.getData() != null ? data.getData() : tokenPictureUri;
        if (uri == null) {
            callback.onImageCompressError(ERROR_NO_IMAGE);
            return;
        }
        tokenPictureUri = uri;
        Bitmap bitmap;
        try {
            // An IOException and a null bitmap both end as ERROR_DECODE.
            bitmap = decodeScaled(uri);
        } catch (IOException e) {
            LogUtils.e(TAG, e, "decode %s", uri);
            bitmap = null;
        }
        if (bitmap == null) {
            callback.onImageCompressError(ERROR_DECODE);
            return;
        }
        File dir = CommonUtil.getMediaDir(activity, "gallery");
        // If the folder cannot be made, opening the stream fails and the result is ERROR_SAVE.
        dir.mkdirs();
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtils.e(TAG, e, "save %s", file);
            callback.onImageCompressError(ERROR_SAVE);
            return;
        }
        // The path is published only after the stream has been written and closed.
        compressImagePath = file.getAbsolutePath();
        callback.onImageCompressFinish(bitmap);
    }

    private Bitmap decodeScaled(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the picture's size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        // Doubles the sample while both halved sides still reach the bounds: 2400×1800 with
        // 600×600 stops at 2, since 1800/4 is below 600.
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        // The stream is opened again because the first pass consumed it.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        // The factor fits both bounds and never enlarges: 1200×900 gives min(0.5, 0.667) = 0.5, so
        // 600×450.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max keeps each side at least one pixel for very narrow pictures.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    public String getCompressImagePath() {
        return compressImagePath;
    }

    /** Forgets the stored picture and deletes its file. */
    public void cleanCompressImage() {
        if (compressImagePath != null) {
            new File(compressImagePath).delete();
            compressImagePath = null;
        }
        // The stored uri is cleared as well, so a later result without data gives ERROR_NO_IMAGE.
        tokenPictureUri = null;
    }

    public Uri getTokenPictureUri() {
        return tokenPictureUri;
    }

    public void setTokenPictureUri(Uri uri) {
        this.tokenPictureUri = uri;
    }

    /** The picker needs no permission; nothing waits on one here. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Gets either the scaled bitmap, whose JPEG path is then in getCompressImagePath, or one of
     * the ERROR codes.
     */
    public interface ImageCompressCallback {
        void onImageCompressFinish(Bitmap image);

        void onImageCompressError(int errorCode);
    }
}
