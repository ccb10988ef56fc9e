// Stand-in for React Native's (react-android) script bundle loader. It reads the bundle text from the
// app's assets ("assets://name"), a file, or a development server URL; a missing or empty bundle is an
// IOException that the runtime stand-in reports. No script is run.
package com.facebook.react.bridge;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class JSBundleLoader {
    private static final String ASSETS_PREFIX = "assets://";

    private final String sourceUrl;

    JSBundleLoader(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /** Reads the bundle; throws for a bundle that cannot be read or is empty. */
    public String loadScript() throws IOException {
        String text;
        try (InputStream in = open()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        if (text.trim().isEmpty()) {
            throw new IOException("JS bundle is empty: " + sourceUrl);
        }
        return text;
    }

    abstract InputStream open() throws IOException;

    public static JSBundleLoader createAssetLoader(final Context context, final String assetUrl,
                                                  boolean loadSynchronously) {
        return new JSBundleLoader(assetUrl) {
            @Override
            InputStream open() throws IOException {
                String name = assetUrl.startsWith(ASSETS_PREFIX) ? assetUrl.substring(ASSETS_PREFIX.length()) : assetUrl;
                return context.getAssets().open(name);
            }
        };
    }

    public static JSBundleLoader createFileLoader(final String fileName) {
        return new JSBundleLoader(fileName) {
            @Override
            InputStream open() throws IOException {
                File file = new File(fileName.startsWith("file://") ? fileName.substring("file://".length()) : fileName);
                if (!file.isFile()) {
                    throw new IOException("JS bundle file not found: " + fileName);
                }
                return new FileInputStream(file);
            }
        };
    }

    /** Fetches the bundle from the development server at realSourceURL. */
    public static JSBundleLoader createRemoteDebuggerBundleLoader(String proxySourceURL, final String realSourceURL) {
        return new JSBundleLoader(realSourceURL) {
            @Override
            InputStream open() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(realSourceURL).openConnection();
                if (connection.getResponseCode() != 200) {
                    throw new IOException("JS bundle request failed (" + connection.getResponseCode() + "): " + realSourceURL);
                }
                return connection.getInputStream();
            }
        };
    }
}
