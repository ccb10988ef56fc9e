package com.didi.express.ps_foundation.webview.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick one image from the gallery for a page and hands it back as Base64 JPEG,
 * scaled down to fit the asked size. The hosting activity forwards its result to
 * handleActivityResult.
 */
public class ImageHelper {

    public static final int REQUEST_PICK_IMAGE = 100;

    public interface IImg2StrListener {
        void onResult(String result);
    }

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IImg2StrListener listener;
    private int width;
    private int height;
    private int quality = 100;

    public ImageHelper(Activity activity) {
        this.activity = activity;
    }

    /** Picks an image, handed back at its own size. */
    public void pickImage(IImg2StrListener listener) {
        pickAndResize(0, 0, 100, listener);
    }

    /** Picks an image, scaled down to fit width x height (0: as is), at JPEG quality 1-100. */
    public void pickAndResize(int width, int height, int quality, IImg2StrListener listener) {
        this.width = width;
        this.height = height;
        this.quality = quality <= 0 || quality > 100 ? 100 : quality;
        this.listener = listener;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(pick, REQUEST_PICK_IMAGE);
    }

    /** Both callers hand the request code first, as onActivityResult does. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || listener == null) {
            return;
        }
        final IImg2StrListener target = listener;
        listener = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            target.onResult(null);
            return;
        }
        final Uri uri = data.getData();
        new Thread(() -> {
            String result = null;
            try {
                result = Base64.encodeToString(toJpeg(activity, uri, width, height, quality), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final String answer = result;
            mainHandler.post(() -> target.onResult(answer));
        }).start();
    }

    /**
     * The image at uri as JPEG bytes at the given quality, scaled down (keeping its ratio) to fit
     * width x height when both are positive and the image is larger.
     */
    public static byte[] toJpeg(Context context, Uri uri, int width, int height, int quality) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
