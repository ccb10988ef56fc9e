/*
 * Starts a picture pick and reads its result. openCamera resets the shared
 * IMPictureSelectionConfig to single pick, and the builder methods write options into it.
 * forResult records the activity's cache folder and launches the system camera for a result.
 * obtainMultipleResult then takes either a media list placed in the intent by putIntentResult or
 * the camera's bitmap, which it saves as a JPEG in that folder. The cache folder is static, so the
 * last forResult decides where photos are saved.
 */
package com.didi.beatles.im.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.didi.beatles.im.picture.config.IMPictureSelectionConfig;
import com.didi.beatles.im.picture.entity.IMLocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry to picking pictures: create(activity).openCamera()...forResult(code) starts the camera
 * for a result; obtainMultipleResult reads the picked pictures from the result intent.
 */
public class IMPictureSelector {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private final Activity activity;

    private IMPictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static IMPictureSelector create(Activity activity) {
        return new IMPictureSelector(activity);
    }

    public SelectionModel openCamera() {
        // Replaces the shared config, so options from an earlier pick do not carry over.
        IMPictureSelectionConfig config = IMPictureSelectionConfig.getCleanInstance();
        config.camera = true;
        // Single selection with at most one picture, as a camera shot gives one photo.
        config.selectionMode = 1;
        config.maxSelectNum = 1;
        return new SelectionModel(activity, config);
    }

    public static Intent putIntentResult(List<IMLocalMedia> medias) {
        // The list must itself be serializable, for example an ArrayList, or the cast fails.
        return new Intent().putExtra(EXTRA_RESULT_SELECTION, (Serializable) medias);
    }

    /**
     * The picked pictures: the list put by the picture screens, or the photo the camera returned
     * (saved to the cache folder). Never null.
     */
    @SuppressWarnings("unchecked")
    public static List<IMLocalMedia> obtainMultipleResult(Intent data) {
        List<IMLocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Serializable list = data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        // A list put by the picture screens wins over any camera data in the same intent.
        if (list instanceof List) {
            result.addAll((List<IMLocalMedia>) list);
            return result;
        }
        // ACTION_IMAGE_CAPTURE without an output file returns a small bitmap under the "data"
        // extra.
        Object photo = data.getExtras() != null ? data.getExtras().get("data") : null;
        // The cache folder is only set by forResult, so without that call no photo is saved and
        // the list stays empty.
        if (photo instanceof Bitmap && sCacheDir != null) {
            // The millisecond time keeps file names apart between shots.
            File file = new File(sCacheDir, "im_camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
                result.add(new IMLocalMedia(file.getAbsolutePath()));
            } catch (Exception e) {
                // nothing picked
            }
        }
        return result;
    }

    /**
     * Static, so it is shared by all selectors; each forResult overwrites it.
     */
    private static File sCacheDir;

    public static class SelectionModel {
        private final Activity activity;
        private final IMPictureSelectionConfig config;

        SelectionModel(Activity activity, IMPictureSelectionConfig config) {
            this.activity = activity;
            this.config = config;
        }

        public SelectionModel maxImageSize(int kb) {
            config.maxImageSize = kb;
            return this;
        }

        public SelectionModel glideOverride(int width, int height) {
            config.overrideWidth = width;
            config.overrideHeight = height;
            return this;
        }

        public SelectionModel compress(boolean compress) {
            config.isCompress = compress;
            return this;
        }

        public SelectionModel minimumCompressSize(int kb) {
            config.minimumCompressSize = kb;
            return this;
        }

        public void forResult(int requestCode) {
            sCacheDir = activity.getCacheDir();
            // Only camera picks launch anything; without camera set, forResult only records the
            // cache folder.
            if (config.camera) {
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
            }
        }
    }
}
