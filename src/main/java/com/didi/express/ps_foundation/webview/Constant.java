package com.didi.express.ps_foundation.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Constants of the web pages.
 */
public final class Constant {

    /**
     * The salt of the "susig" signature (MD5 of the suuid and this salt), shared with the server;
     * set by the system property pulsar.susig.salt.
     */
    public static final String SUSIG_SALT = System.getProperty("pulsar.susig.salt", "");

    private Constant() {
    }

    /**
     * The scheme host of an order's product; the product name is the scheme host, so "" or null
     * gives "".
     */
    public static String getSchemeByProduct(String product) {
        return TextUtils.isEmpty(product) ? "" : product;
    }

    /**
     * A content URI that other apps (camera, gallery) may write or read, through the app's file
     * provider (authority: package name + ".com.didi.sdk.fileprovider").
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".com.didi.sdk.fileprovider", file);
    }
}
