/*
 * Static helpers that return a fixed version string, derive an 8-byte key from a seed, build an
 * ampersand-joined platform string from device information, return device and package identifiers,
 * convert bytes to little-endian 16-bit values, read a stream in throttled blocking steps, and
 * gzip a byte array. The methods share no mutable state and can be called in any order.
 */
package com.didi.speech.android;

import android.content.Context;
import android.os.SystemClock;

import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPOutputStream;

public class CFun {

    public static String ver(Context context)
    {
        return sSdkVersion;
    }

    /**
     * Maps each seed byte into the printable ASCII range 32 to 126 with abs(b*127)%95+32; for
     * example a seed byte of 1 gives 127%95+32 = 64.
     */
    public static byte[] getDESKey()
    {
        // placeholder key seed
        byte[] seed = { 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] rets = new byte[8];
        for (int i = 0; i < 8; ++i)
        {
            int w = Math.abs(seed[i] * 127) % 95 + 32;
            rets[i] = ((byte)w);
        }

        return rets;
    }

    public static String pfm(Context context)
    {
        return generatePlatformString(context);
    }

    /**
     * Reads pairs of bytes as little-endian 16-bit values, so {0x34, 0x12} becomes 0x1234; integer
     * halving of the length drops an odd trailing byte.
     */
    public static short[] byteToShortArray(byte[] data)
    {
        short[] shorts = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    /**
     * Loops until length bytes are read or the stream ends, sleeping 5 ms after each read; the
     * return value is the count read, which is below length only when the stream ended first.
     */
    public static final int readFully(InputStream stream, byte[] buffer, int offset, int length)
            throws IOException
    {
        if (length < 0)
            throw new IndexOutOfBoundsException();
        int i;
        int read;
        for (i = 0; i < length; i += read)
        {
            read = stream.read(buffer, offset + i, length - i);
            if (read < 0)
                break;
            SystemClock.sleep(5L);
        }
        return i;
    }

    /**
     * Returns null when compression fails; finish writes the gzip trailer before the buffer is
     * copied out.
     */
    public static byte[] zip(byte[] data)
    {
        byte[] zipdata = null;
        try
        {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(arrayOutputStream);
            gzipStream.write(data);
            gzipStream.finish();
            gzipStream.close();
            zipdata = arrayOutputStream.toByteArray();

            arrayOutputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return zipdata;
    }

    /**
     * Builds Android&model&deviceInfo&osVersion; the model and device info are URL-encoded so an
     * ampersand inside them cannot split a field, while the OS version is appended as is.
     */
    private static String generatePlatformString(Context context)
    {
        StringBuilder builder = new StringBuilder("Android");

        try {
            builder.append('&');
            builder.append(URLEncoder.encode(WsgSecInfo.getModel(context), "utf-8"));
            builder.append('&');
            builder.append(URLEncoder.encode(WsgSecInfo.getDeviceInfo(context), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.append('&');
        builder.append(WsgSecInfo.osVersion(context));



        return builder.toString();
    }

    public static String devid(Context ctx) {
        return WsgSecInfo.deviceId(ctx);
    }

    public static String app(Context ctx) {
        return  WsgSecInfo.packageName(ctx);
    }

    private static final String sSdkVersion = "2.1.22";
}
