/*
 * Handles only the save_picture platform. It takes the in-memory bitmap, or decodes imagePath when
 * there is none. It then inserts a new MediaStore image row and writes the bitmap into it as PNG.
 * Any exception during the insert or the write becomes onError, and completion is reported only
 * after the stream closes.
 */
package com.didi.onekeyshare.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import java.io.OutputStream;

/** Saves the share's picture to the gallery. */
@ServiceProvider(IPlatform.class)
public class SaveImagePlatForm implements IPlatform {
    @Override
    public boolean supportsPlatform(String platform) {
        return SharePlatform.SAVE_PICTURE.getPlatformName().equals(platform);
    }

    @Override
    public void share(Context context, OneKeyShareInfo info, ICallback.IPlatformShareCallback callback) {
        Bitmap bitmap = info.imageData;
        // imageData takes precedence over imagePath; because imageData is transient, a
        // deserialized info falls back to the path.
        if (bitmap == null && !TextUtils.isEmpty(info.imagePath)) {
            bitmap = BitmapFactory.decodeFile(info.imagePath);
        }
        // Also reached when the file at imagePath cannot be decoded.
        if (bitmap == null) {
            if (callback != null) callback.onError(info.platform);
            return;
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives saves made at different times distinct names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // try-with-resources closes the stream before onComplete, so the image is fully
            // written by the time success is reported.
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            if (callback != null) callback.onError(info.platform);
            return;
        }
        if (callback != null) {
            callback.onComplete(info.platform);
        }
    }
}
