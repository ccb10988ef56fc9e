/*
 * Parses a media type once into a lowercase type and subtype plus an optional charset, and keeps
 * the trimmed original text. Equality and hashing use that original text, so "text/plain" and
 * "TEXT/plain" are different values even though their getType and getSubtype agree.
 */
package com.didichuxing.foundation.net;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * A media type such as "application/json; charset=utf-8".
 */
public final class MimeType {

    public static final MimeType APPLICATION_OCTET_STREAM = parse("application/octet-stream");

    private final String mValue;
    private final String mType;
    private final String mSubtype;
    private final String mCharset;

    private MimeType(String value, String type, String subtype, String charset) {
        mValue = value;
        mType = type;
        mSubtype = subtype;
        mCharset = charset;
    }

    /**
     * Parses "type/subtype; param=value..."; null when the text has no "type/subtype".
     */
    public static MimeType parse(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(";");
        String main = parts[0].trim();
        int slash = main.indexOf('/');
        // Text with no slash, a slash first, or a slash last is rejected: "text", "/plain" and
        // "text/" all give null.
        if (slash <= 0 || slash == main.length() - 1) {
            return null;
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            int eq = p.indexOf('=');
            // Only the charset parameter is kept, and quotes are stripped, so charset="UTF-8"
            // gives UTF-8. A later charset overrides an earlier one. Other parameters, such as
            // boundary, survive only in the original text.
            if (eq > 0 && "charset".equalsIgnoreCase(p.substring(0, eq).trim())) {
                charset = p.substring(eq + 1).trim().replace("\"", "");
            }
        }
        return new MimeType(value.trim(), main.substring(0, slash).toLowerCase(Locale.US),
                main.substring(slash + 1).toLowerCase(Locale.US), charset);
    }

    public String getType() {
        return mType;
    }

    public String getSubtype() {
        return mSubtype;
    }

    /** The charset parameter, or null. */
    public Charset getCharset() {
        // An unknown or malformed charset name gives null instead of throwing, so callers fall
        // back to their own default.
        try {
            return mCharset == null ? null : Charset.forName(mCharset);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MimeType && ((MimeType) o).mValue.equals(mValue);
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public String toString() {
        return mValue;
    }
}
