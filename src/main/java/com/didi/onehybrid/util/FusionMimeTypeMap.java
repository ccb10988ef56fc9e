/*
 * Maps a URL or path to a MIME type. It strips the query, then the fragment, and reads the text
 * after the last dot of what remains. html, htm, js and css are fixed here; any other extension is
 * looked up in Android's MimeTypeMap.
 */
package com.didi.onehybrid.util;

import android.webkit.MimeTypeMap;

/**
 * The MIME type of a URL from its file extension (query and fragment ignored).
 */
public final class FusionMimeTypeMap {

    private FusionMimeTypeMap() {
    }

    public static String getMimeTypeFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut != -1) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut != -1) {
            path = path.substring(0, cut);
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "a.b/c" gives null. By contrast,
        // "x/page.HTML?v=1" gives text/html after lowercasing.
        if (dot == -1 || dot < path.lastIndexOf('/')) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase();
        switch (ext) {
            case "html":
            case "htm":
                return "text/html";
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            default:
                // MimeTypeMap returns null for an extension it does not know.
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
    }
}
