/*
 * Builds the whole multipart body in memory and returns it as one stream, so a File value is read
 * completely before anything is sent. Parts follow the map's iteration order, each opened by "--"
 * plus the boundary, and the body always ends with the closing delimiter, so a null or empty map
 * gives only "--" + BOUNDARY + "--\r\n".
 */
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.foundation.io.AbstractSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes a parameter map as multipart/form-data with the fixed boundary that the security
 * requests name in their content type. {@link MemJpg} values become JPEG file parts, File and
 * byte[] values binary file parts, the rest text fields.
 */
public class MultiSerializerForAccessSecurity extends AbstractSerializer<Map<String, Object>> {

    /**
     * This string must not occur inside any part's content, or the receiver would split the body
     * there.
     */
    public static final String BOUNDARY = "a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK";

    /** A picture held in memory, sent as a file part with the given file name. */
    public static class MemJpg {
        public final byte[] data;
        public final String fileName;

        public MemJpg(byte[] data, String fileName) {
            this.data = data;
            this.fileName = fileName;
        }
    }

    @Override
    public InputStream serialize(Map<String, Object> params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                // Null values, like a MemJpg without data, produce no part at all rather than an
                // empty one.
                if (v == null) {
                    continue;
                }
                String name = e.getKey();
                if (v instanceof MemJpg) {
                    MemJpg jpg = (MemJpg) v;
                    if (jpg.data == null) {
                        continue;
                    }
                    filePart(out, name, jpg.fileName, "image/jpeg", jpg.data);
                } else if (v instanceof byte[]) {
                    // Raw bytes carry no file name of their own, so the field name is used as the
                    // file name too.
                    filePart(out, name, name, "application/octet-stream", (byte[]) v);
                } else if (v instanceof File) {
                    filePart(out, name, ((File) v).getName(), "application/octet-stream", read((File) v));
                } else {
                    // Any other value is written through its toString; for {"a": 1} this gives the
                    // delimiter line, the header name="a", a blank line, then 1 and CRLF.
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                            + "\"\r\n\r\n" + v + "\r\n");
                }
            }
        }
        write(out, "--" + BOUNDARY + "--\r\n");
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static void filePart(ByteArrayOutputStream out, String name, String fileName, String type, byte[] data)
            throws IOException {
        write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n");
        out.write(data);
        // This CRLF ends the content so the next delimiter starts on its own line.
        write(out, "\r\n");
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies up to 8 KiB per read until read returns -1 at end of file; the finally closes
            // the stream even when reading throws.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
