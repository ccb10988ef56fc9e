/*
 * Contract for opening a media chooser of type 0 (image) or 1 (video) and reporting the picked
 * URIs.
 */
package com.didi.dimina.container.ui.webview;

import android.net.Uri;

import com.didi.dimina.container.webengine.WebViewEngine;

public interface FileChooserOpener {
    void openChooser(int type, WebViewEngine.WebViewEngineValueCallback<Uri[]> filePathsCallback, FileChooserParams fileChooserParams);
}
