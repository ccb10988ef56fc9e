/*
 * Wraps the WebChromeClient file chooser parameters behind IFileChooserParams. Getters return the
 * platform values when params is present. Otherwise they return null, false for capture, or -1 for
 * the mode. parseResult is the exception: it calls the static platform helper and so works the
 * same whether or not params is null.
 */
package com.didi.onehybrid.android.wrapper;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;

import androidx.annotation.RequiresApi;

import com.didi.onehybrid.api.wrapper.IFileChooserParams;

import org.jetbrains.annotations.Nullable;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class FileChooserParamsImpl implements IFileChooserParams {

    @Nullable
    public final WebChromeClient.FileChooserParams params;

    public FileChooserParamsImpl(@Nullable WebChromeClient.FileChooserParams fileChooserParams) {
        this.params = fileChooserParams;
    }

    @Override
    @Nullable
    public String getFilenameHint() {
        return params != null ? params.getFilenameHint() : null;
    }

    @Override
    public boolean isCaptureEnabled() {
        // Without params, capture is reported as disabled.
        return params != null ? params.isCaptureEnabled() : false;
    }

    @Override
    @Nullable
    public Uri[] parseResult(int resultCode, @Nullable Intent intent) {
        // The wrapped params are not consulted here. The static helper turns an activity result
        // code and returned Intent into the chosen file Uris, so this method works even on a
        // wrapper built around null.
        return WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
    }

    @Override
    public int getMode() {
        // -1 marks "no params" and lies outside the chooser mode constants the platform returns.
        return params != null ? params.getMode() : -1;
    }

    @Override
    @Nullable
    public CharSequence getTitle() {
        return params != null ? params.getTitle() : null;
    }

    @Nullable
    public final WebChromeClient.FileChooserParams getNativeParams() {
        return params;
    }

    @Override
    @Nullable
    public Intent createIntent() {
        // Null means there are no params to build a chooser Intent from, so callers must check
        // before starting an activity.
        return params != null ? params.createIntent() : null;
    }

    @Override
    @Nullable
    public String[] getAcceptTypes() {
        return params != null ? params.getAcceptTypes() : null;
    }

    @Override
    @Nullable
    public Object getTag() {
        return params;
    }
}
