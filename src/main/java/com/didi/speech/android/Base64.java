/*
 * Converts between bytes and Base64 text using the standard 64-character alphabet in MAP. encode
 * packs each 3 input bytes into 4 characters, inserts a newline after every 76 output characters
 * and pads the tail with '='. decode skips whitespace, rebuilds 24-bit groups from 4 characters
 * and uses the trailing '=' count to emit the last one or two bytes. Both are stateless static
 * calls; only encode reads MAP, while decode maps characters back arithmetically.
 */
package com.didi.speech.android;

import java.io.UnsupportedEncodingException;

public final class Base64 {

    /**
     * The mapping between a 6 bit number and a visible (readable) ASCII
     * character.
     */
    private final static byte[] MAP = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', // 0-6
            'H', 'I', 'J', 'K', 'L', 'M', 'N', // 7-13
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', // 14-20
            'V', 'W', 'X', 'Y', 'Z', // 21-25
            'a', 'b', 'c', 'd', 'e', 'f', 'g', // 26-32
            'h', 'i', 'j', 'k', 'l', 'm', 'n', // 33-39
            'o', 'p', 'q', 'r', 's', 't', 'u', // 40-46
            'v', 'w', 'x', 'y', 'z', // 47-51
            '0', '1', '2', '3', '4', '5', // 52-57
            '6', '7', '8', '9', '+', '/' // 58-63
    };

    /**
     * Decodes the whole array; the two-argument form holds the rules for whitespace, padding and
     * invalid characters.
     */
    public static byte[] decode(byte buf[]) {
        return decode(buf, buf.length);
    }

    public static String encode(byte buf[], String chanerSet) throws UnsupportedEncodingException {
        // Sized at about 4/3 of the input, plus one slot per 76 characters for newlines and a few
        // spare slots for the padded tail.
        int base64Length = buf.length * 4 / 3;
        byte[] base64 = new byte[base64Length + (base64Length / 76 + 3)];
        int baseIdx = 0;
        int lineCount = 0;
        // maxIdx marks the end of the last complete 3-byte group; the 0, 1 or 2 leftover bytes are
        // handled by the switch below.
        int maxIdx = buf.length - (buf.length % 3);


        for (int i = 0; i < maxIdx; i += 3) {
            // Each group of three bytes is split into four 6-bit indices; for example 0x4D 0x61
            // 0x6E gives 19, 22, 5, 46, written as "TWFu".
            base64[baseIdx] = MAP[(buf[i] & 0xff) >> 2];
            base64[baseIdx + 1] = MAP[((buf[i] & 0x03) << 4) | ((buf[i + 1] & 0xff) >> 4)];
            base64[baseIdx + 2] = MAP[((buf[i + 1] & 0x0f) << 2) | ((buf[i + 2] & 0xff) >> 6)];
            base64[baseIdx + 3] = MAP[(buf[i + 2] & 0x3f)];
            // Subtracting lineCount removes earlier newlines from the count, so a newline follows
            // every 76 encoded characters, that is, every 19 groups.
            if (((baseIdx + 4 - lineCount) % 76 == 0) && (baseIdx + 4) != 0) {
                base64[baseIdx + 4] = '\n';
                lineCount += 1;
                baseIdx += 1;
            }
            baseIdx += 4;
        }

        // One leftover byte yields two characters plus "=", "=", two leftover bytes yield three
        // characters plus one "="; with no remainder nothing is added.
        switch (buf.length % 3) {
            case 1:
                base64[baseIdx] = MAP[(buf[maxIdx] & 0xff) >> 2];
                base64[baseIdx + 1] = MAP[(buf[maxIdx] & 0x03) << 4];
                base64[baseIdx + 2] = '=';
                base64[baseIdx + 3] = '=';
                baseIdx += 4;
                break;
            case 2:
                base64[baseIdx] = MAP[(buf[maxIdx] & 0xff) >> 2];
                base64[baseIdx + 1] = MAP[((buf[maxIdx] & 0x03) << 4) | ((buf[maxIdx + 1] & 0xff) >> 4)];
                base64[baseIdx + 2] = MAP[((buf[maxIdx + 1] & 0x0f) << 2)];
                base64[baseIdx + 3] = '=';
                baseIdx += 4;
                break;
        }

        // Only the filled prefix up to baseIdx becomes the string, so unused spare slots are
        // dropped; an unknown charset name raises UnsupportedEncodingException.
        return new String(base64, 0, baseIdx, chanerSet);
    }

    public static byte[] decode(byte buf[], int length) {
        // Capacity is three bytes per four input characters; with fewer than four characters len
        // is zero and an empty array is returned at once.
        int len = 3 * (length / 4);
        byte[] d;
        int maxIdx = length;
        int bytesCount = 0;
        int padFlag = 0;

        if (len == 0) {
            return new byte[0];
        }

        // Skip trailing whitespace and '=' padding, counting the padding characters
        while (true) {
            // Walks back from the end, moving maxIdx past whitespace and '=' until a data
            // character is found, so padding never enters the main loop.
            byte last = buf[maxIdx - 1];
            if (last == '=') {
                padFlag++;
            } else if (last != '\n' && last != '\r' && last != ' ' && last != '\t') {
                break;
            }
            maxIdx--;
        }
        d = new byte[len];

        int sourceIdx = 0;
        int destIdx = 0;
        for (int i = 0; i < maxIdx; i++) {
            byte sbiDecode = buf[i];

            // Whitespace inside the text is skipped without counting toward bytesCount, so the
            // line breaks encode writes do not shift the 4-character grouping.
            if (sbiDecode == '\n' || sbiDecode == '\r' || sbiDecode == ' ' || sbiDecode == '\t') {
                continue;
            }
            // Letters, digits, '+' and '/' become their 6-bit values by subtracting each range's
            // start and adding its offset; any other character makes decode return null.
            if (sbiDecode >= 'A' && sbiDecode <= 'Z') {
                sbiDecode -= 'A';
            } else if (sbiDecode >= 'a' && sbiDecode <= 'z') {
                sbiDecode -= ('a' - 26);//  'a'在ASCII码的97

            } else if (sbiDecode >= '0' && sbiDecode <= '9') {
                sbiDecode -= '0' - 52;

            } else if (sbiDecode == '+') {
                sbiDecode = 62;

            } else if (sbiDecode == '/') {
                sbiDecode = 63;

            } else {
                return null;
            }

            // sourceIdx gathers 6 bits per character; after every fourth character its low 24 bits
            // hold three bytes, and the masks ignore older bits shifted above them.
            sourceIdx = (sourceIdx << 6) | (byte) sbiDecode;
            if (bytesCount % 4 == 3) {
                d[destIdx++] = (byte) ((sourceIdx & 0xFF0000) >> 16);
                d[destIdx++] = (byte) ((sourceIdx & 0xFF00) >> 8);
                d[destIdx++] = (byte) (sourceIdx & 0xFF);
            }
            bytesCount++;
        }

        if (padFlag > 0) {
            // The shift fills the missing 6-bit slots so a partial group lines up as a full 24-bit
            // one; for "TWE=" the values 19, 22, 4 shifted by 6 give 0x4D 0x61, since one '='
            // keeps two bytes and two keep one.
            sourceIdx = sourceIdx << 6 * padFlag;
            d[destIdx++] = (byte) ((sourceIdx & 0xFF0000) >> 16);
            if (padFlag == 1) {
                d[destIdx++] = (byte) ((sourceIdx & 0xFF00) >> 8);
            }
        }

        // The result is trimmed to destIdx because d was sized from the input length, which also
        // counted padding and whitespace.
        byte[] temp = new byte[destIdx];
        System.arraycopy(d, 0, temp, 0, destIdx);
        return temp;
    }
}
