/*
 * Holds an ordered list of named parts and writes them as multipart/form-data. Each part opens
 * with "--" plus the boundary, then its headers and a blank line, then its bytes and a CRLF; the
 * body ends with "--boundary--". The Builder gathers the parts and picks a random UUID as the
 * boundary. The body is built in memory on each getContent call, so files are read at that moment,
 * not when they are added.
 */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body of text fields and files.
 */
public class MultipartBody extends HttpBody {

    private final String mBoundary;
    /**
     * Each entry is {name, value}, where the value is a File, byte[] or String as added by the
     * Builder. The order of addition is the order on the wire.
     */
    private final List<Object[]> mParts;
    private final MimeType mContentType;

    MultipartBody(String boundary, List<Object[]> parts) {
        mBoundary = boundary;
        mParts = parts;
        // The boundary is placed in the content type so the receiver can split the parts; e.g.
        // boundary abc gives "multipart/form-data; boundary=abc".
        mContentType = MimeType.parse("multipart/form-data; boundary=" + boundary);
    }

    @Override
    public MimeType getContentType() {
        return mContentType;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] part : mParts) {
            String name = (String) part[0];
            Object value = part[1];
            out.write(("--" + mBoundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            // File parts use the file's own name as filename and are always labelled
            // application/octet-stream.
            if (value instanceof File) {
                File file = (File) value;
                out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                // The file is read whole into memory and closed in finally. A missing or
                // unreadable file makes getContent throw.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else if (value instanceof byte[]) {
                // A byte array has no file name of its own, so the part name doubles as the
                // filename.
                out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                        + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write((byte[]) value);
            } else {
                // Any other value becomes a plain text field with no filename or content type,
                // written as UTF-8.
                out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            }
            // Ends the part's data; the next boundary line follows directly.
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter is the boundary with a trailing "--". With no parts, the body is
        // only this line.
        out.write(("--" + mBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static class Builder {

        private final List<Object[]> mParts = new ArrayList<Object[]>();
        /**
         * A fresh random UUID per Builder gives bodies from different builders different
         * boundaries.
         */
        private final String mBoundary = UUID.randomUUID().toString();

        public Builder addPart(String name, File file) {
            mParts.add(new Object[]{name, file});
            return this;
        }

        public Builder addPart(String name, String value) {
            mParts.add(new Object[]{name, value});
            return this;
        }

        public Builder addPart(String name, byte[] value) {
            mParts.add(new Object[]{name, value});
            return this;
        }

        public MultipartBody build() {
            // The part list is copied, so later additions to the Builder do not change a built
            // body. The File and byte[] values themselves are shared.
            return new MultipartBody(mBoundary, new ArrayList<Object[]>(mParts));
        }
    }
}
