/*
 * Turns a WebView file-chooser request into a picker or capture intent, and turns what the picker
 * returns into URIs for the page. Subclasses supply the mode, title and intent. createMediaFile
 * prepares an empty capture target in captureFile, getOutputUri exposes it as a FileProvider
 * content URI, and resolveResultUris prefers that file once it holds data before falling back to
 * parseResultUris. captureFile is the state these calls share, so getOutputUri returns null until
 * createMediaFile has run.
 */
package com.didi.dimina.container.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FileChooserParams {

    /**
     * JPEG quality given to Bitmap.compress when a bitmap from the result's "data" extra is saved;
     * 100 is the top of the 0–100 range.
     */
    public static final int QUALITY = 100;

    /**
     * Taken from the container singleton when the object is built; used for the cache directories
     * and the FileProvider lookup.
     */
    public final Context context = Dimina.getInstance().getContext();

    /**
     * Set by createMediaFile; while it is null, getOutputUri returns null and resolveResultUris
     * goes straight to parsing the intent.
     */
    public File captureFile;

    /**
     * Second-resolution timestamps used as file names, so two files made in the same second get
     * the same name.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public abstract int getMode();

    public abstract CharSequence getTitle();

    public abstract Intent createIntent(int mode, int acceptTypes);

    /**
     * Checks three result shapes in order: one URI from getData, a ClipData list from a multiple
     * selection, or a bitmap under the "data" extra. A non-OK result code, a null intent or none
     * of the shapes yields null; for example, two picked files with no getData give a two-element
     * array.
     */
    public static Uri[] parseResultUris(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Uri result = data.getData();
        if (result != null) return new Uri[]{result};
        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            final int numSelectedFiles = data.getClipData().getItemCount();
            final Uri[] uris = new Uri[numSelectedFiles];
            for (int i = 0; i < numSelectedFiles; i++) {
                Uri uri = data.getClipData().getItemAt(i).getUri();
                uris[i] = uri;
            }
            return uris;
        }
        if (data.hasExtra("data")) {
            // The bitmap is written to a timestamped temp JPEG so the caller still gets a file
            // URI; an IOException while creating or writing it yields null.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap == null) return null;
            File file = null;
            OutputStream os = null;
            try {
                file = File.createTempFile(dateFormat.format(new Date()), ".jpg");
                os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
                return new Uri[]{Uri.fromFile(file)};
            } catch (IOException e) {
                return null;
            } finally {
                // Closing in finally releases the stream on both return paths; a failed close is
                // ignored because the result is already decided.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }

    public void createMediaFile(int accept) {
        // accept 0 means an image (.jpg) and any other value means a video (.mp4).
        String imgName = dateFormat.format(new Date()) + (accept == 0 ? ".jpg" : ".mp4");
        File imgDir = context.getExternalCacheDir();
        // Falls back to the internal cache when the external cache is absent or not writable.
        if (imgDir == null || !imgDir.canWrite()) {
            imgDir = context.getCacheDir();
        }
        captureFile = new File(imgDir, imgName);
        // Any leftover file with the same name is deleted so the capture target starts empty,
        // which resolveResultUris relies on; if createNewFile fails, captureFile still points at
        // the path.
        captureFile.getParentFile().mkdirs();
        if (captureFile.exists()) {
            captureFile.delete();
        }
        try {
            captureFile.createNewFile();
        } catch (IOException ignored) {
        }
    }

    public Uri getOutputUri() {
        if (captureFile == null) {
            return null;
        }
        String authority = Dimina.getInstance().getFileProviderAuthority();
        Uri outputUri = FileProvider.getUriForFile(context, authority, captureFile);
        LogUtil.info("jane.doe", "provider name :" + authority);
        return outputUri;
    }

    public Uri[] resolveResultUris(int resultCode, Intent data) {
        // A non-empty capture file means the capture wrote into it, so it is returned whatever
        // resultCode is; an empty or missing file falls through to parsing the intent.
        if (captureFile != null && captureFile.exists() && captureFile.length() > 0) {
            return new Uri[]{Uri.fromFile(captureFile)};
        }
        return parseResultUris(resultCode, data);
    }
}
