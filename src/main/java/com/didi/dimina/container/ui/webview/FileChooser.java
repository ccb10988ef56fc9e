/*
 * Turns a WebView file-chooser request into a media chooser for images or videos, opened through
 * the injected FileChooserOpener. The request is answered with null unless it has exactly one
 * accept type that names image or video. The opener then receives the chooser type, an adapter
 * onto the WebView's callback, and a params object that builds capture or pick intents and passes
 * mode and title through from the WebView's own params.
 */
package com.didi.dimina.container.ui.webview;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.didi.dimina.container.util.LogUtil;

public final class FileChooser {

    public final WebView webView;
    public final FileChooserOpener opener;

    public FileChooser(WebView webView, FileChooserOpener opener) {
        this.webView = webView;
        this.opener = opener;
    }

    public void handleFileChooser(final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // A null or empty accept list, or one with several types, is refused by sending null to
        // the callback.
        if (acceptTypes == null || acceptTypes.length != 1) {
            filePathCallback.onReceiveValue(null);
            return;
        }
        String type = acceptTypes[0];
        int createIntent = -1;
        if (type.contains("image")) {
            createIntent = 0;
        }
        if (type.contains("video")) {
            createIntent = 1;
        }
        if (createIntent != 0 && createIntent != 1) {
            filePathCallback.onReceiveValue(null);
            return;
        }
        // The method reference adapts the engine's callback type to the WebView's ValueCallback,
        // so the picked URIs reach the WebView unchanged.
        opener.openChooser(createIntent, filePathCallback::onReceiveValue, new FileChooserParams() {
            @Override
            public Intent createIntent(int fileChooserType, final int index) {
                LogUtil.info("alex.doe", "----createIntent -->  createIntent:" + fileChooserType + "   index:" + index);
                // For either type, index 0 builds a capture intent that writes to the output URI
                // prepared by createMediaFile. Any other index builds a pick intent over external
                // media of that kind.
                if (fileChooserType == 0) {
                    if (index == 0) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        createMediaFile(fileChooserType);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputUri());
                        return intent;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        return intent;
                    }
                } else if (fileChooserType == 1) {
                    if (index == 0) {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        createMediaFile(fileChooserType);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputUri());
                        return intent;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                        return intent;
                    }
                }
                // Any chooser type other than 0 or 1 yields no intent.
                return null;
            }

            @Override
            public int getMode() {
                return fileChooserParams.getMode();
            }

            @Override
            public CharSequence getTitle() {
                return fileChooserParams.getTitle();
            }
        });
    }
}
