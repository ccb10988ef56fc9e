/*
 * Runs one image request for a web page from start to end and always finishes itself. onCreate
 * takes the callbacks parked in the static fields and reads the extras, then opens the camera, the
 * album or a choice menu. onActivityResult collects the chosen Uris. picked either sends a single
 * image to CropActivity or goes straight to deliver. deliver converts the images off the main
 * thread, then either posts them to the upload url or hands them back as Base64. Each ending
 * (success, cancel, fail, error) reports once and calls finish.
 */
package com.didi.express.ps_foundation.webview.image;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.FrameLayout;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.Constant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Takes a photo or picks images for a page, optionally crops it (CropActivity), scales it to the
 * asked width and height and compresses it at the asked quality. With an upload url (extra
 * UPLOAD_URL_KEY) the image is posted there as a multipart form, with the fields of
 * DATA_PARAMS_KEY, and the server's answer goes to the ImageUploadCallback; without one, the
 * image goes back as Base64 to the ImageCallback.
 * <p>
 * Extras: type "camera" | "photo" | "" (ask), width, height, cut, quality (1-100),
 * multigraph, max_count, UPLOAD_URL_KEY, DATA_PARAMS_KEY.
 */
public class PicUploadActivity extends Activity {

    public static final String UPLOAD_URL_KEY = "UPLOAD_URL_KEY";
    public static final String DATA_PARAMS_KEY = "DATA_PARAMS_KEY";
    public static final String IMAGE_TYPE = "jpg";

    /**
     * Tell onActivityResult which step has returned: camera, album or crop.
     */
    static final int REQUEST_CAMERA = 2001;
    static final int REQUEST_PHOTO = 2002;
    static final int REQUEST_CROP = 2003;

    /**
     * Set through the static setters before the activity is started. onCreate moves them into the
     * instance fields below and clears these, so a setter called twice before launch keeps only
     * the last callback.
     */
    private static ImageUploadCallback sUploadCallback;
    private static ImageCallback sImageCallback;

    private ImageUploadCallback uploadCallback;
    private ImageCallback imageCallback;
    /**
     * The worker thread in deliver posts every outcome here, so the callbacks and finish always
     * run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int width;
    private int height;
    private boolean cut;
    private int quality;
    private boolean multigraph;
    private int maxCount;
    private String uploadUrl;
    private String dataParams;
    /**
     * Where the camera writes the photo. It is set in openCamera and checked when the camera
     * returns, because the camera's result Intent carries no image.
     */
    private File captureFile;
    /**
     * The output path passed to CropActivity. The cropped image is read back from the path
     * CropActivity returns, not from this field.
     */
    private File cropFile;

    public static void setImageUploadCallback(ImageUploadCallback callback) {
        sUploadCallback = callback;
    }

    public static void setImageCallback(ImageCallback callback) {
        sImageCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks belong to this request; a later request sets its own.
        uploadCallback = sUploadCallback;
        imageCallback = sImageCallback;
        sUploadCallback = null;
        sImageCallback = null;

        Intent intent = getIntent();
        width = intExtra(intent, "width", 0);
        height = intExtra(intent, "height", 0);
        cut = intent.getBooleanExtra("cut", false);
        quality = intExtra(intent, "quality", 100);
        // Out-of-range values fall back to full quality; for example, 0 or 150 becomes 100.
        if (quality <= 0 || quality > 100) {
            quality = 100;
        }
        multigraph = intent.getBooleanExtra("multigraph", false);
        // Caps how many images a multiple pick keeps, 9 unless given.
        maxCount = intExtra(intent, "max_count", 9);
        uploadUrl = intent.getStringExtra(UPLOAD_URL_KEY);
        dataParams = intent.getStringExtra(DATA_PARAMS_KEY);

        FrameLayout root = new FrameLayout(this);
        setContentView(root);

        String type = intent.getStringExtra("type");
        if ("camera".equals(type)) {
            openCamera();
        } else if ("photo".equals(type)) {
            openAlbum();
        } else {
            // Posting waits until root is attached, because the menu is anchored to it.
            root.post(() -> showMenu(root));
        }
    }

    /** An int extra that callers pass either as an int or as a String such as "480" or "480.0". */
    static int intExtra(Intent intent, String key, int defaultValue) {
        // No extras, or a missing key, gives the default. A Number is truncated, so 480.7 gives
        // 480. A String is parsed as a double, so "480.0" gives 480. An unparsable or empty
        // String, or any other type, gives the default.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private void showMenu(FrameLayout anchor) {
        // Item 0 opens the camera and item 1 the album; any other item, or dismissing the menu,
        // cancels the request.
        BottomListMenu menu = new BottomListMenu(this, anchor, getResources().getStringArray(R.array.avatar_menu));
        menu.setListMenuListener((position, value) -> {
            if (position == 0) {
                openCamera();
            } else if (position == 1) {
                openAlbum();
            } else {
                cancel();
            }
        });
        menu.setDismissListener(this::cancel);
        menu.show();
    }

    private void openCamera() {
        try {
            // The timestamp keeps each capture file unique. The write-permission flag lets the
            // camera app write to the Uri from Constant.getUriForFile.
            captureFile = new File(getCacheDir(), "pic_upload_" + System.currentTimeMillis() + ".jpg");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Constant.getUriForFile(this, captureFile));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, REQUEST_CAMERA);
        } catch (Exception e) {
            // Any failure to build the Uri or start a camera app ends the request with onError.
            error();
        }
    }

    private void openAlbum() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is offered only with multigraph; the max_count cap is applied on
        // return.
        if (multigraph) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(pick, REQUEST_PHOTO);
        } catch (Exception e) {
            error();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as backing out of the camera, album or crop, ends the
        // request with onCancel.
        if (resultCode != RESULT_OK) {
            cancel();
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            if (captureFile == null || !captureFile.exists()) {
                fail();
                return;
            }
            picked(java.util.Collections.singletonList(Uri.fromFile(captureFile)));
        } else if (requestCode == REQUEST_PHOTO) {
            List<Uri> uris = new ArrayList<>();
            // A multiple pick arrives as ClipData and a single pick as getData. For example, 12
            // chosen with maxCount 9 keeps the first 9.
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < maxCount; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            if (uris.isEmpty()) {
                fail();
                return;
            }
            picked(uris);
        } else if (requestCode == REQUEST_CROP) {
            // CropActivity returns its output path under cropPicPassKey; a missing path or file
            // ends with onFail.
            String path = data == null ? null : data.getStringExtra(CropActivity.cropPicPassKey);
            if (path == null || !new File(path).exists()) {
                fail();
                return;
            }
            // false because the crop already has the asked size, so it is not scaled again.
            deliver(java.util.Collections.singletonList(Uri.fromFile(new File(path))), false);
        }
    }

    private void picked(List<Uri> uris) {
        // Cropping needs cut, exactly one image and both sizes above 0. For example, three album
        // images with cut set skip the crop and are each scaled in deliver.
        if (cut && uris.size() == 1 && width > 0 && height > 0) {
            cropFile = new File(getCacheDir(), "pic_crop_" + System.currentTimeMillis() + ".jpg");
            Intent crop = new Intent(this, CropActivity.class);
            crop.setData(uris.get(0));
            crop.putExtra(MediaStore.EXTRA_OUTPUT, cropFile.getAbsolutePath());
            crop.putExtra("width", String.valueOf(width));
            crop.putExtra("height", String.valueOf(height));
            startActivityForResult(crop, REQUEST_CROP);
            return;
        }
        // A crop already has the asked size; anything else is scaled here.
        deliver(uris, true);
    }

    private void deliver(final List<Uri> uris, final boolean scale) {
        // Decoding and the network run on a new thread. An IOException ends with onFail and a
        // RuntimeException with onError, both reported through the ImageCallback. With an upload
        // url the first converted image is posted and only the ImageUploadCallback hears of
        // success.
        new Thread(() -> {
            try {
                List<byte[]> images = new ArrayList<>();
                for (Uri uri : uris) {
                    images.add(ImageHelper.toJpeg(this, uri, scale ? width : 0, scale ? height : 0, quality));
                }
                if (!TextUtils.isEmpty(uploadUrl)) {
                    final String answer = upload(images.get(0));
                    mainHandler.post(() -> {
                        if (uploadCallback != null) {
                            uploadCallback.onSuccess(answer);
                        }
                        finish();
                    });
                } else {
                    mainHandler.post(() -> {
                        handBack(images);
                        finish();
                    });
                }
            } catch (IOException e) {
                mainHandler.post(this::fail);
            } catch (RuntimeException e) {
                mainHandler.post(this::error);
            }
        }).start();
    }

    private void handBack(List<byte[]> images) {
        if (imageCallback == null) {
            return;
        }
        for (byte[] image : images) {
            // NO_WRAP keeps the Base64 text on one line. With multigraph, each image is reported
            // by its own call carrying the total count; with no ImageCallback the images are
            // dropped and the activity still finishes.
            String base64 = Base64.encodeToString(image, Base64.NO_WRAP);
            if (multigraph) {
                imageCallback.onSuccessWithCount(base64, IMAGE_TYPE, images.size());
            } else {
                imageCallback.onSuccessWithType(base64, IMAGE_TYPE);
            }
        }
    }

    /** Posts the image as field "file" with the page's fields; returns the answer's body. */
    private String upload(byte[] image) throws IOException {
        // The timestamped boundary separates the parts; each part starts with "--" plus the
        // boundary, and the body ends with the boundary followed by "--".
        String boundary = "----PicUpload" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream raw = connection.getOutputStream(); DataOutputStream out = new DataOutputStream(raw)) {
                // Each key of the JSON object becomes a text part. For example, {"oid":"12"} gives
                // a part named oid whose body is 12. The JSONObject constructor throws before
                // anything is written, so invalid fields add nothing and the file is still sent.
                if (!TextUtils.isEmpty(dataParams)) {
                    try {
                        JSONObject fields = new JSONObject(dataParams);
                        Iterator<String> keys = fields.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                                    + fields.optString(key) + "\r\n").getBytes(StandardCharsets.UTF_8));
                        }
                    } catch (org.json.JSONException e) {
                        // fields that are not a JSON object are not sent
                    }
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(image);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // A status outside 200 to 299 becomes an IOException, which deliver turns into onFail.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("upload answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads until the stream returns -1; the buffer is never empty, so a read never
                // returns 0.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs after success and after any exception.
            connection.disconnect();
        }
    }

    /**
     * Used when the user backs out.
     */
    private void cancel() {
        if (imageCallback != null) {
            imageCallback.onCancel();
        }
        finish();
    }

    /**
     * Used when no image came back or the conversion or upload failed with an IOException.
     */
    private void fail() {
        if (imageCallback != null) {
            imageCallback.onFail();
        }
        finish();
    }

    /**
     * Used when a picker could not be started or the conversion raised a RuntimeException.
     */
    private void error() {
        if (imageCallback != null) {
            imageCallback.onError();
        }
        finish();
    }
}
