package com.didi.safety.onesdk.util;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

/** Text with simple HTML marks (the guide and dialog texts the server sends). */
public class HtmlUtils {

    public static Spanned fromHtml(String text) {
        if (text == null) {
            return new SpannedString("");
        }
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
}
