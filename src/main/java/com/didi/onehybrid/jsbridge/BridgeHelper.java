/*
 * Reads a script from the app's assets in 4 KB chunks, decodes it as UTF-8 and runs it in the
 * given web view, ignoring the script's result. Any failure, from opening the asset to evaluating
 * it, is only logged.
 */
package com.didi.onehybrid.jsbridge;

import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.util.log.FusionLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Injects the page half of the bridge, a script kept in the app's assets.
 */
public final class BridgeHelper {

    private BridgeHelper() {
    }

    public static void injectScript(IWebView webView, String assetPath) {
        try (InputStream in = webView.getView().getContext().getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding waits until all the bytes are collected, so a multi-byte character split
            // across two reads stays intact.
            webView.evaluateJavascript(out.toString("UTF-8"), null);
        } catch (Exception e) {
            FusionLog.logWithTag("BridgeHelper", "inject " + assetPath + " failed: " + e);
        }
    }
}
