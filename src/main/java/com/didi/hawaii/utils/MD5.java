/*
 * Computes MD5 digests in two ways: by a hand-written implementation that keeps its progress in
 * instance fields, and by thin wrappers around the platform MessageDigest. The hand-written path
 * runs in a fixed order. reset comes first, then update or updateFromStream feed the bytes, and
 * finalizeDigest pads the input and writes the output. transformBlock mixes each full 64-byte
 * block into the four state words, and a partial block waits in buffer between calls. All of these
 * methods share state, count, buffer and result, so one instance serves one digest at a time, and
 * its next digest overwrites the returned result array. Hex output is uppercase from getStringMd5
 * and getBytesMd5 but lowercase from getFileMd5 and getBytesMd5Hex.
 */
package com.didi.hawaii.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MD5 {
    /**
     * Four chaining words, loaded by reset and added to by transformBlock. Only their low 32 bits
     * carry meaning, because the step functions truncate through int and wordsToBytes keeps four
     * bytes of each.
     */
    public long[] state = new long[4];
    /**
     * Total input length in bits, with count[0] as the low part. count[1] is incremented when
     * count[0] ends below the amount just added. Bits 3 to 8 of count[0] give how many bytes are
     * waiting in buffer.
     */
    public long[] count = new long[2];
    /**
     * Holds the bytes of an unfinished 64-byte block between calls to update or updateFromStream.
     */
    public byte[] buffer = new byte[64];
    /**
     * Receives the 16-byte digest from finalizeDigest; digestBytes and digestStream return this
     * same array rather than a copy.
     */
    public byte[] result = new byte[16];
    public String digest;
    /**
     * Source of the end padding: finalizeDigest feeds its first padLen bytes, a single 0x80
     * followed by zeros, through update.
     */
    public final static byte[] PADDING = new byte[] {        // > useful static data
            (byte)0x80, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Left-rotation amounts passed as S to the step functions. The first digit picks the round
     * (stepF, stepG, stepH, stepI) and the second cycles through four values within that round.
     */
    public static final int S11 = 7;
    public static final int S12 = 12;
    public static final int S13 = 17;
    public static final int S14 = 22;
    public static final int S21 = 5;
    public static final int S22 = 9;
    public static final int S23 = 14;
    public static final int S24 = 20;
    public static final int S31 = 4;
    public static final int S32 = 11;
    public static final int S33 = 16;
    public static final int S34 = 23;
    public static final int S41 = 6;
    public static final int S42 = 10;
    public static final int S43 = 15;
    public static final int S44 = 21;

    /**
     * Starts ready for input, since reset loads the state words and zeroes the bit count.
     */
    public MD5(){
        reset();
    }

    /**
     * Runs one full digest on a fresh instance, so the returned array belongs to this call alone.
     */
    public static byte[] computeDigest(byte[] bytes) {
        MD5 md5 = new MD5();
        return md5.digestBytes(bytes);
    }

    /**
     * Widens a byte without sign extension: (byte)0xFF, which is -1 as a signed byte, becomes 255.
     */
    public static long toUnsignedLong(byte value) {
        return value < 0 ? (long)(value & 0xFF) : (long)value;
    }

    /**
     * Returns two uppercase hex digits for one byte. The byte is sign-extended to int before the
     * shift, so the mask is what isolates the high nibble. For example, (byte)0xAB becomes
     * 0xFFFFFFAB, shifts to 0x0FFFFFFA, masks to A, and the result is "AB".
     */
    public static String byteToHex(byte b) {
        char[] hexDigit = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        char[] array = { hexDigit[(b >>> 4) & 0x0f], hexDigit[b & 0x0f] };
        return new String(array);
    }

    /**
     * Streams the file through the platform MD5 in 1024-byte reads and returns 32 lowercase hex
     * digits. A missing file throws from the constructor, before the try block; any later failure
     * is printed and yields null.
     */
    public static String getFileMd5(File file) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(file);
        MessageDigest digest;
        int len;
        byte buffer[] = new byte[1024];
        char hexDigits[] = { '0','1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            digest = MessageDigest.getInstance("MD5");

            while ((len = in.read(buffer, 0, 1024)) != -1)
                digest.update(buffer, 0, len);
            in.close();

            byte[] md = digest.digest();
            char str[] = new char[32];
            int index = 0;
            byte byte0;

            for (int i = 0; i < 16; i++) {
                byte0 = md[i]; // 取第 i 个字节
                str[index++] = hexDigits[byte0 >>> 4 & 0xf];  // 取字节中高 4 位的数字转换,
                // >>>
                // 为逻辑右移，将符号位一起右移
                str[index++] = hexDigits[byte0 & 0xf];  // 取字节中低 4 位的数字转换
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the stream is closed even when
            // reading throws.
            IO.closeQuietly(in);
        }
        return null;
    }

    /**
     * One-shot platform MD5 of bytes as 32 lowercase hex digits, or null if the digest throws.
     */
    public static String getBytesMd5Hex(byte[] bytes) {
        String result = null;
        MessageDigest digest;
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] md = digest.digest();
            char str[] = new char[32];
            int index = 0;
            byte byte0;

            for (int i = 0; i < 16; i++) {
                byte0 = md[i]; // 取第 i 个字节
                str[index++] = hexDigits[byte0 >>> 4 & 0xf];  // 取字节中高 4 位的数字转换,
                // >>>
                // 为逻辑右移，将符号位一起右移
                str[index++] = hexDigits[byte0 & 0xf];  // 取字节中低 4 位的数字转换
            }
            result = new String(str);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

    }

    /**
     * Hashes the string with the hand-written implementation and returns 32 uppercase hex digits,
     * so the same bytes give a differently cased string than getBytesMd5Hex.
     */
    public static String getStringMd5(String str) {
        byte[] array;
        try {
            // UTF-8 encodes every char, including those outside Latin-1. The fallback uses the
            // platform default charset.
            array = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            array = str.getBytes();
        }
        MD5 md5 = new MD5();
        byte[] _result = md5.digestBytes(array);
        String result = "";
        for (int i = 0; i < 16; i++) {
            result += byteToHex(_result[i]);
        }
        return result;
    }
    /**
     * Same as getStringMd5 but for raw bytes, again 32 uppercase hex digits.
     */
    public static String getBytesMd5(byte[] bytes) {
        MD5 md5 = new MD5();
        byte[] _result = md5.digestBytes(bytes);
        String result = "";
        for (int i = 0; i < 16; i++) {
            result += byteToHex(_result[i]);
        }
        return result;
    }
    /**
     * Digests exactly length bytes from the stream; if fewer can be read, 16 zero bytes come back
     * instead of a digest.
     */
    public static byte[] getStreamMd5(InputStream stream, long length) {
        MD5 md5 = new MD5();
        return md5.digestStream(stream, length);
    }
    /**
     * Raw 16-byte digest of the string's UTF-8 bytes, with the same charset fallback as
     * getStringMd5.
     */
    public static byte[] getStringDigest(String str) {
        byte[] array;
        try {
            array = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            array = str.getBytes();
        }
        MD5 md5 = new MD5();
        return md5.digestBytes(array);
    }
    /**
     * Packs bytes into words little-endian, so bytes 01 02 03 04 become 0x04030201. Each iteration
     * consumes four bytes starting at shift, and the only caller passes 64, which gives 16 words.
     */
    public final void bytesToWords(long[] dst, byte[] src, int length) {
        int i = 0;
        int shift = 0;

        while (shift < length) {
            dst[i] =
                    toUnsignedLong(src[shift]) |
                            (toUnsignedLong(src[shift + 1]) << 8) |
                            (toUnsignedLong(src[shift + 2]) << 16) |
                            (toUnsignedLong(src[shift + 3]) << 24);
            i ++;
            shift = shift + 4;
        }
    }
    /**
     * Inverse of bytesToWords: writes the low 32 bits of each word as four bytes, least
     * significant first, which also drops any higher bits the word has gathered. finalizeDigest
     * uses it for both the 8-byte length and the 16-byte result.
     */
    public final void wordsToBytes(byte[] dst, long[] src, int length) {
        int i = 0;
        int shift = 0;

        while (shift < length) {
            long value = src[i];

            dst[shift] = (byte)(value & 0xFF);
            dst[shift + 1] = (byte)((value >>> 8) & 0xFF);
            dst[shift + 2] = (byte)((value >>> 16) & 0xFF);
            dst[shift + 3] = (byte)((value >>> 24) & 0xFF);
            i ++;
            shift = shift + 4;
        }
    }
    /**
     * Bitwise choice: where B has a 1 the bit comes from C, otherwise from D.
     */
    public final long auxF(long B, long C, long D) {
        return ((B & C) | ((~B) & D));
    }
    /**
     * One round-1 step. It sums A, the F mix of B, C and D, the message word X and the constant T,
     * then truncates the sum to 32 bits through the int cast. It rotates the result left by S
     * within 32 bits and adds B. transformBlock stores the return value in place of A.
     */
    public final long stepF(
            long A, long B, long C, long D,
            long X, long S, long T
    ) {
        int shift = (int)(32L - S);
        int num = (int)(auxF(B, C, D) + X + T + A);
        // num is an int, so << and >>> act on 32 bits. With S=7, shift is 25, and the two parts
        // together form a 32-bit left rotation by 7.
        long result = ((num << S) | (num >>> shift)) + B;

        return result;
    }
    /**
     * Bitwise choice driven by D: takes B where D is 1 and C where D is 0.
     */
    public final long auxG(long B, long C, long D) {
        return ((B & D) | (C & (~D)));
    }
    /**
     * Same shape as stepF, with auxG as the mixing function; used for round 2.
     */
    public final long stepG(
            long A, long B, long C, long D,
            long X, long S, long T
    ) {
        int shift = (int)(32L - S);
        int num = (int)(auxG(B, C, D) + X + T + A);
        long result = ((num << S) | (num >>> shift)) + B;

        return result;
    }
    /**
     * Bitwise parity of the three words.
     */
    public final long auxH(long B, long C, long D) {
        return (B ^ C ^ D);
    }
    /**
     * Round-3 step, identical to stepF apart from using auxH.
     */
    public final long stepH(
            long A, long B, long C, long D,
            long X, long S, long T
    ) {
        int shift = (int)(32L - S);
        int num = (int)(auxH(B, C, D) + X + T + A);
        long result = ((num << S) | (num >>> shift)) + B;

        return result;
    }
    /**
     * The ~ also sets the high 32 bits of the long, which the int cast in stepI discards.
     */
    public final long auxI(long B, long C, long D) {
        return (C ^ (B | (~D)));
    }
    /**
     * Round-4 step using auxI, otherwise as stepF.
     */
    public final long stepI(
            long A, long B, long C, long D,
            long X, long S, long T
    ) {
        int shift = (int)(32L - S);
        int num = (int)(auxI(B, C, D) + X + T + A);
        long result = ((num << S) | (num >>> shift)) + B;

        return result;
    }
    /**
     * Resets first, so earlier input never affects this digest. If the stream ends or fails before
     * length bytes are read, the state is left half-updated and a new zero array is returned
     * instead of result.
     */
    public byte[] digestStream(InputStream stream, long length) {
        reset();
        boolean result = updateFromStream(stream, length);

        if (!result) {
            return new byte[16];
        } else {
            finalizeDigest();
            return this.result;
        }
    }
    /**
     * A ByteArrayInputStream holds exactly bytes.length bytes, so updateFromStream can read all of
     * them.
     */
    public byte[] digestBytes(byte[] bytes) {
        reset();
        updateFromStream(new ByteArrayInputStream(bytes), bytes.length);
        finalizeDigest();

        return result;
    }
    /**
     * Must follow all input. It pads until the buffered count is 56 bytes mod 64, appends the
     * original bit length, and writes the state words into result.
     */
    public final void finalizeDigest() {
        byte[] bits = new byte[8];
        int index = 0;
        int padLen = 0;

        // The length is captured before padding because the update calls below also add to count.
        wordsToBytes(bits, count, 8);

        index = ((int)(count[0] >>> 3)) & 0x3F;
        // Padding adds between 1 and 64 bytes. With 36 bytes buffered, padLen is 20, reaching 56.
        // With 60 buffered, padLen is 60, crossing one block to reach 120, which is 56 into the
        // next block.
        padLen = (index < 56) ? (56 - index) : (120 - index);
        update(PADDING, padLen);
        //附加计算结果的长度
        update(bits, 8);
        //数据的摘要从result中返回
        wordsToBytes(result, state, 16);
    }
    /**
     * Clears the bit count and loads the fixed starting words. buffer is left as is: with index
     * back at 0, its old bytes are overwritten before any block is transformed.
     */
    public final void reset() {
        count[0] = 0L;
        count[1] = 0L;

        // Load magic initialization constants
        state[0] = 0x67452301L;
        state[1] = 0xEFCDAB89L;
        state[2] = 0x98BADCFEL;
        state[3] = 0x10325476L;
    }
    /**
     * Plain forward copy from src at srcOffs into dst at dstOffs; note that both arrays come
     * before both offsets in the argument order.
     */
    public final void copyBytes(byte[] dst, byte[] src, int dstOffs, int srcOffs, int length) {
        for (int i = 0; i < length; i++) {
            dst[dstOffs + i] = src[srcOffs + i];
        }
    }

    /**
     * Mixes one 64-byte block into state. The block becomes 16 little-endian words, then 64 steps
     * run in four rounds of 16; each step uses one message word, one rotation amount and one
     * additive constant. Each step updates one of a, b, c and d, and the argument order rotates so
     * every variable takes each role in turn.
     */
    public final void transformBlock(byte[] block) {
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];
        long[] x = new long[16];

        bytesToWords(x, block, 64);
        // Round 1
        a = stepF(a, b, c, d, x[0],   S11, 3614090360L); // 1
        d = stepF(d, a, b, c, x[1],   S12, 3905402710L); // 2
        c = stepF(c, d, a, b, x[2],   S13,  606105819L); // 3
        b = stepF(b, c, d, a, x[3],   S14, 3250441966L); // 4
        a = stepF(a, b, c, d, x[4],   S11, 4118548399L); // 5
        d = stepF(d, a, b, c, x[5],   S12, 1200080426L); // 6
        c = stepF(c, d, a, b, x[6],   S13, 2821735955L); // 7
        b = stepF(b, c, d, a, x[7],   S14, 4249261313L); // 8
        a = stepF(a, b, c, d, x[8],   S11, 1770035416L); // 9
        d = stepF(d, a, b, c, x[9],   S12, 2336552879L); // 10
        c = stepF(c, d, a, b, x[10],  S13, 4294925233L); // 11
        b = stepF(b, c, d, a, x[11],  S14, 2304563134L); // 12
        a = stepF(a, b, c, d, x[12],  S11, 1804603682L); // 13
        d = stepF(d, a, b, c, x[13],  S12, 4254626195L); // 14
        c = stepF(c, d, a, b, x[14],  S13, 2792965006L); // 15
        b = stepF(b, c, d, a, x[15],  S14, 1236535329L); // 16
        // Round 2
        a = stepG(a, b, c, d, x[1],   S21, 4129170786L); // 17
        d = stepG(d, a, b, c, x[6],   S22, 3225465664L); // 18
        c = stepG(c, d, a, b, x[11],  S23,  643717713L); // 19
        b = stepG(b, c, d, a, x[0],   S24, 3921069994L); // 20
        a = stepG(a, b, c, d, x[5],   S21, 3593408605L); // 21
        d = stepG(d, a, b, c, x[10],  S22,   38016083L); // 22
        c = stepG(c, d, a, b, x[15],  S23, 3634488961L); // 23
        b = stepG(b, c, d, a, x[4],   S24, 3889429448L); // 24
        a = stepG(a, b, c, d, x[9],   S21,  568446438L); // 25
        d = stepG(d, a, b, c, x[14],  S22, 3275163606L); // 26
        c = stepG(c, d, a, b, x[3],   S23, 4107603335L); // 27
        b = stepG(b, c, d, a, x[8],   S24, 1163531501L); // 28
        a = stepG(a, b, c, d, x[13],  S21, 2850285829L); // 29
        d = stepG(d, a, b, c, x[2],   S22, 4243563512L); // 30
        c = stepG(c, d, a, b, x[7],   S23, 1735328473L); // 31
        b = stepG(b, c, d, a, x[12],  S24, 2368359562L); // 32
        // Round 3
        a = stepH(a, b, c, d, x[5],   S31, 4294588738L); // 33
        d = stepH(d, a, b, c, x[8],   S32, 2272392833L); // 34
        c = stepH(c, d, a, b, x[11],  S33, 1839030562L); // 35
        b = stepH(b, c, d, a, x[14],  S34, 4259657740L); // 36
        a = stepH(a, b, c, d, x[1],   S31, 2763975236L); // 37
        d = stepH(d, a, b, c, x[4],   S32, 1272893353L); // 38
        c = stepH(c, d, a, b, x[7],   S33, 4139469664L); // 39
        b = stepH(b, c, d, a, x[10],  S34, 3200236656L); // 40
        a = stepH(a, b, c, d, x[13],  S31,  681279174L); // 41
        d = stepH(d, a, b, c, x[0],   S32, 3936430074L); // 42
        c = stepH(c, d, a, b, x[3],   S33, 3572445317L); // 43
        b = stepH(b, c, d, a, x[6],   S34,   76029189L); // 44
        a = stepH(a, b, c, d, x[9],   S31, 3654602809L); // 45
        d = stepH(d, a, b, c, x[12],  S32, 3873151461L); // 46
        c = stepH(c, d, a, b, x[15],  S33,  530742520L); // 47
        b = stepH(b, c, d, a, x[2],   S34, 3299628645L); // 48
        // Round 4
        a = stepI(a, b, c, d, x[0],   S41, 4096336452L); // 49
        d = stepI(d, a, b, c, x[7],   S42, 1126891415L); // 50
        c = stepI(c, d, a, b, x[14],  S43, 2878612391L); // 51
        b = stepI(b, c, d, a, x[5],   S44, 4237533241L); // 52
        a = stepI(a, b, c, d, x[12],  S41, 1700485571L); // 53
        d = stepI(d, a, b, c, x[3],   S42, 2399980690L); // 54
        c = stepI(c, d, a, b, x[10],  S43, 4293915773L); // 55
        b = stepI(b, c, d, a, x[1],   S44, 2240044497L); // 56
        a = stepI(a, b, c, d, x[8],   S41, 1873313359L); // 57
        d = stepI(d, a, b, c, x[15],  S42, 4264355552L); // 58
        c = stepI(c, d, a, b, x[6],   S43, 2734768916L); // 59
        b = stepI(b, c, d, a, x[13],  S44, 1309151649L); // 60
        a = stepI(a, b, c, d, x[4],   S41, 4149444226L); // 61
        d = stepI(d, a, b, c, x[11],  S42, 3174756917L); // 62
        c = stepI(c, d, a, b, x[2],   S43,  718787259L); // 63
        b = stepI(b, c, d, a, x[9],   S44, 3951481745L); // 64

        // Adds the round output to the values held before this block, so each block builds on all
        // earlier ones.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
    /**
     * Feeds length bytes of the argument array into the digest. index is how many bytes are
     * already waiting; once those plus the new bytes reach 64, the block is transformed, and later
     * whole 64-byte runs go straight to transformBlock. For example, index 36 and length 100 give
     * firstpart 28. The filled buffer is transformed, then bytes 28 to 91, and 8 bytes stay
     * buffered at position 0.
     */
    public final void update(byte[] buffer, int length) {
        int index = 0;
        int shift = 0;
        byte[] block = new byte[64];

        index = ((int)(count[0] >>> 3)) & 0x3F;

        // 更新位数，判断更新后的数据量是否溢出
        long tmp = length << 3;
        count[0] += tmp;
        // count[0] ending below tmp signals that the sum wrapped, so one is carried into count[1].
        if(count[0] < tmp) { count[1] ++;}
        // length >>> 29 equals (length × 8) >>> 32, the part of the bit count that belongs in the
        // high word.
        count[1] += (long)(length >>> 29);
        //  转换并更新状态标志
        int firstpart = 64 - index;
        if (length >= firstpart) {
            copyBytes(this.buffer, buffer, index, 0, firstpart);
            //处理一个512位的块
            transformBlock(this.buffer);

            // shift + 63 < length holds exactly when a whole 64-byte block remains from shift
            // onward.
            for (shift = firstpart; (shift + 63) < length; shift += 64) {
                copyBytes(block, buffer, 0, shift, 64);
                transformBlock(block);
            }
            // The leftover bytes now start a fresh block at position 0.
            index = 0;
        } else {
            shift = 0;
        }
        //把剩下的输人缓冲起来
        copyBytes(this.buffer, buffer, index, shift, length - shift);
    }
    /**
     * Same bookkeeping as update, but reads exactly length bytes from the stream. On a read
     * failure it prints the error and returns false after count has already been advanced, so the
     * instance needs reset before it is used again.
     */
    public final boolean updateFromStream(InputStream stream, long length) {
        int index = 0;
        int shift = 0;
        byte[] block = new byte[64];
        index = ((int)(count[0] >>> 3)) & 0x3F;
        // 更新位数，判断更新后的数据量是否溢出
        long tmp = length << 3;
        count[0] += tmp;
        if(count[0] < tmp) { count[1] ++;}
        count[1] += (length >>> 29);
        //  转换并更新状态标志
        int firstpart = 64 - index;
        if (length >= firstpart) {
            // Reads only enough bytes to top the buffered ones up to 64.
            byte[] tempBuffer = new byte[firstpart];
            try {
                readFully(stream, tempBuffer, firstpart);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            copyBytes(buffer, tempBuffer, index, 0, firstpart);
            //处理一个512位的块
            transformBlock(buffer);

            for (shift = firstpart; (shift + 63) < length; shift += 64) {
                try {
                    readFully(stream, block, 64);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                transformBlock(block);
            }
            index = 0;
        } else {
            shift = 0;
        }
        // At most 63 bytes remain here: the loop stops once shift + 63 ≥ length, and the other
        // branch has length below firstpart. So the int cast keeps the full value.
        int tempLength = (int)(length - shift);
        //把剩下的输人缓冲起来
        byte[] tempBuffer = new byte[tempLength];
        try {
            readFully(stream, tempBuffer, tempLength);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        copyBytes(buffer, tempBuffer, index, 0, tempLength );
        return true;
    }

    /**
     * Keeps reading until len bytes are in dst, because a single read may return fewer. Reaching
     * end of stream first throws IOException, which both callers turn into false.
     */
    private static void readFully(InputStream stream, byte[] dst, int len) throws IOException {
        int off = 0;
        while (off < len) {
            int n = stream.read(dst, off, len - off);
            if (n < 0) {
                throw new IOException("unexpected end of stream");
            }
            off += n;
        }
    }
}
