/*
 * Converts between Java primitives, strings and little-endian byte arrays, and collects bytes in
 * an instance buffer. Static read methods decode fixed-width values from the start of an array or
 * from an offset. The to-bytes methods produce the same layouts, so a value from intToBytes reads
 * back with readInt. The UTF-16LE helpers handle strings ending in a two-zero-byte terminator and
 * arrays of 16-bit code units. An instance is used by writing bytes and then calling finish once.
 */
package com.didi.map.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class MapSerializeUtil {

    /**
     * UTF-16 little-endian with no byte-order mark, the same byte order as the numeric helpers.
     */
    public static final String UTF16LE_ENCODING = "UTF-16LE";
    /**
     * Public, and set to null by finish, so any write or finish after finish throws
     * NullPointerException.
     */
    public ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    public static boolean readBoolean(byte[] data) {
        // Only the first byte is read. Java bytes are signed, so 1 through 127 give true, while 0
        // or any byte with the high bit set gives false.
        return data[0] > 0;
    }

    public static double readDouble(byte[] data) {
        return Double.longBitsToDouble(readLong(data));
    }

    public static float readFloat(byte[] data) {
        return Float.intBitsToFloat(readInt(data));
    }

    public static int readInt(byte[] data) {
        // Byte 0 is the least significant. The masks drop the sign extension of the signed bytes:
        // {0x01,0x02,0x00,0x00} gives 0x0201 = 513, and four 0xFF bytes give -1. At least 4 bytes
        // are required.
        return (int) (
                (data[0] & 0xff) | ((data[1] << 8) & 0xff00) | ((data[2] << 16) & 0xff0000) | ((data[3] << 24) &
                        0xff000000));
    }

    public static int readIntAt(byte[] data, int startIndex) {
        // Same layout as readInt, starting at startIndex, so startIndex + 3 must be in range.
        return (int) (
                (data[startIndex] & 0xff) | ((data[startIndex + 1] << 8) & 0xff00) | ((data[startIndex + 2] << 16) &
                        0xff0000) | ((data[startIndex + 3] << 24) & 0xff000000));
    }

    public static long readLong(byte[] data) {
        // Each byte is masked before being widened to long, so shifts of 32 bits and more keep
        // only its eight bits.
        return (long)
                (data[0] & 0xff) | ((long) (data[1] & 0xff) << 8) | ((long) (data[2] & 0xff) << 16) | ((long) (data[3]
                & 0xff) << 24) | ((long) (data[4] & 0xff) << 32) | ((long) (data[5] & 0xff) << 40) | ((long) (data[6]
                & 0xff) << 48) | ((long) (data[7] & 0xff) << 56);
    }

    public static long readLongAt(byte[] data, int startIndex) {
        return (long)
                (data[startIndex] & 0xff) | ((long) (data[startIndex + 1] & 0xff) << 8) | ((long) (data[startIndex + 2]
                & 0xff) << 16) | ((long) (data[startIndex + 3] & 0xff) << 24) | ((long) (data[startIndex + 4] & 0xff)
                << 32) | ((long) (data[startIndex + 5] & 0xff) << 40) | ((long) (data[startIndex + 6] & 0xff) << 48
        ) | ((long) (data[startIndex + 7] & 0xff) << 56);
    }

    public static String readUtf16String(byte[] data) {
        try {
            // trim strips leading and trailing characters up to U+0020, which includes the U+0000
            // decoded from a terminator. null is returned only if decoding throws.
            return new String(data, UTF16LE_ENCODING).trim();
        } catch (Exception ex) {
            //ignore
        }
        return null;
    }

    public static String readUtf16StringRange(byte[] data, int offset, int length) {
        try {
            // All exceptions are caught, so an offset or length outside the array also yields
            // null.
            return new String(data, offset, length, UTF16LE_ENCODING).trim();
        } catch (Exception ex) {
            //ignore
        }
        return null;
    }

    public static String readUtf8StringRange(byte[] data, int offset, int length) {
        try {
            // Only the encoding exception is caught here, so a bad offset or length propagates to
            // the caller.
            return new String(data, offset, length, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a UTF-8 string from the provided byte array.
     *
     * @param data the byte array
     * @return the UTF-8 encoded string, or null if the conversion failed
     */
    public static String readUtf8String(byte[] data) {
        try {
            return new String(data, "UTF-8").trim();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static byte[] doubleToBytes(double value) {
        return longToBytes(Double.doubleToLongBits(value));
    }

    public static byte[] floatToBytes(float value) {
        return intToBytes(Float.floatToIntBits(value));
    }

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        // Low byte first, matching readInt. Each cast keeps the low eight bits of its shift.
        bytes[0] = (byte) (value);
        bytes[1] = (byte) (value >> 8);
        bytes[2] = (byte) (value >> 16);
        bytes[3] = (byte) (value >> 24);
        return bytes;
    }

    public static byte[] intsToUtf16Bytes(int[] values) {
        try {
            if (values == null) {
                return new byte[0];
            }

            // Allows one 16-bit unit per value plus two terminator bytes, then trims to the bytes
            // used. Only the low 16 bits of each value are written, and the first 0 ends the
            // input: {0x41,0x42,0,0x43} yields 41 00 42 00 00 00. A null array gives an empty
            // array with no terminator.
            byte[] ret = new byte[values.length * 2 + 2];
            int pos = 0;
            for (int i = 0; i < values.length; i++) {
                int value = values[i];
                if (value == 0) {
                    break;
                }

                ret[pos++] = (byte) (value & 0xFF);
                ret[pos++] = (byte) ((value >>> 8) & 0xFF);
            }

            ret[pos++] = 0;
            ret[pos++] = 0;

            byte[] realRet = new byte[pos];
            System.arraycopy(ret, 0, realRet, 0, pos);

            return realRet;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return new byte[0];
    }

    public static byte[] intsToUtf16BytesLimit(int[] values, int maxCount) {
        try {
            if (values == null) {
                return new byte[0];
            }

            // Caps the input at maxCount values. With a negative maxCount, either the allocation
            // or the terminator write throws, and the catch returns an empty array.
            maxCount = Math.min(values.length, maxCount);
            byte[] ret = new byte[maxCount * 2 + 2];
            int pos = 0;
            for (int i = 0; i < maxCount; i++) {
                int value = values[i];
                if (value == 0) {
                    break;
                }

                ret[pos++] = (byte) (value & 0xFF);
                ret[pos++] = (byte) ((value >>> 8) & 0xFF);
            }

            ret[pos++] = 0;
            ret[pos++] = 0;

            byte[] realRet = new byte[pos];
            System.arraycopy(ret, 0, realRet, 0, pos);

            return realRet;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return new byte[0];
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) (value);
        bytes[1] = (byte) (value >> 8);
        bytes[2] = (byte) (value >> 16);
        bytes[3] = (byte) (value >> 24);
        bytes[4] = (byte) (value >> 32);
        bytes[5] = (byte) (value >> 40);
        bytes[6] = (byte) (value >> 48);
        bytes[7] = (byte) (value >> 56);
        return bytes;
    }

    public static byte[] stringToUtf16Bytes(String str) {
        try {
            if (str != null) {
                return str.getBytes(UTF16LE_ENCODING);
            }
        } catch (Exception exception) {
            /*IGNORE*/
        }

        return new byte[0];
    }

    public static byte[] stringToTerminatedUtf16Bytes(String str) {
        try {
            if (str != null) {
                byte[] strBuffer = str.getBytes(UTF16LE_ENCODING);
                // New arrays are zero-filled, and the two extra bytes hold a 16-bit zero
                // terminator after the text.
                byte[] buffer = new byte[strBuffer.length + 2];
                System.arraycopy(strBuffer, 0, buffer, 0, strBuffer.length);
                buffer[strBuffer.length] = 0;
                buffer[strBuffer.length + 1] = 0;
                return buffer;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return new byte[0];
    }

    public static int[] utf16ToInts(String str, int maxCount) {
        try {
            if (str != null) {
                byte[] buffer = str.getBytes(UTF16LE_ENCODING);
                byte[] buffer1 = new byte[buffer.length + 2];
                System.arraycopy(buffer, 0, buffer1, 0, buffer.length);
                buffer1[buffer.length] = 0;
                buffer1[buffer.length + 1] = 0;

                // Each 16-bit unit, including the appended zero terminator, fills one slot, and
                // unused slots stay 0. For example, "AB" with maxCount 4 gives {0x41,0x42,0,0}. A
                // string needing more than maxCount−1 units overruns ret, and the catch then
                // returns an empty array, as it does for null.
                int[] ret = new int[maxCount];

                int pos = 0;
                int index = 0;
                while (pos < buffer1.length - 1) {
                    int low = buffer1[pos++] & 0xFF;
                    int high = buffer1[pos++] & 0xFF;
                    int value = low | (high << 8);
                    ret[index++] = value;
                }

                return ret;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new int[0];
    }

    public void writeByte(byte b) {
        outputStream.write(b);
    }

    public void writeBytes(byte[] bb) {
        outputStream.write(bb, 0, bb.length);
    }

    public byte[] finish() {
        byte[] bytes = null;

        try {
            // Closing a ByteArrayOutputStream leaves its contents intact. The bytes are copied
            // out, then the field is cleared so this instance cannot collect more.
            outputStream.close();

            bytes = outputStream.toByteArray();
            outputStream = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return bytes;
    }
}
