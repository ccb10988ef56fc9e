package com.didi.safety.god.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Writes the keeper id into a JPEG as a comment segment (COM, 0xFFFE) right after the start of
 * image marker, so the picture carries the id of the session that took it.
 */
public class JpgUtils {

    /**
     * Returns the picture with the comment inserted, or the picture unchanged when it is not a
     * JPEG or the id is empty.
     */
    public static byte[] embedKeeperId(Context context, byte[] jpg, String keeperId) {
        if (jpg == null || jpg.length < 2 || (jpg[0] & 0xff) != 0xFF || (jpg[1] & 0xff) != 0xD8
                || keeperId == null || keeperId.isEmpty()) {
            return jpg;
        }
        byte[] text = keeperId.getBytes(Charset.forName("UTF-8"));
        int segmentLength = text.length + 2;
        if (segmentLength > 0xFFFF) {
            return jpg;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpg.length + segmentLength + 2);
        out.write(0xFF);
        out.write(0xD8);
        out.write(0xFF);
        out.write(0xFE);
        out.write((segmentLength >> 8) & 0xff);
        out.write(segmentLength & 0xff);
        out.write(text, 0, text.length);
        out.write(jpg, 2, jpg.length - 2);
        return out.toByteArray();
    }
}
