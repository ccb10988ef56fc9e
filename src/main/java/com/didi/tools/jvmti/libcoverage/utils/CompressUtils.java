/*
 * Static helpers with no shared state. They zlib-deflate and inflate byte arrays, and
 * Java-serialize a HashSet of strings either to raw bytes or to a single-line Base64 string.
 * decompress reverses compress.
 */
package com.didi.tools.jvmti.libcoverage.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressUtils {

    /**
     * 使用ZLIB对数据进行压缩
     */
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DeflaterOutputStream deflaterStream = new DeflaterOutputStream(byteStream);
        deflaterStream.write(data);
        // Closing finishes the deflater and flushes the remaining compressed bytes and trailer;
        // reading the buffer before this would give truncated output.
        deflaterStream.close();
        return byteStream.toByteArray();
    }

    public static byte[] serializeSet(HashSet<String> set) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(set);
        oos.flush();
        return bos.toByteArray();
    }

    public static String serializeSetToBase64(HashSet<String> set) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(set); // 序列化 Set
        oos.flush();
        byte[] serializedBytes = bos.toByteArray(); // 获取序列化字节数组
        // NO_WRAP omits line breaks, so the whole result stays on one line.
        return Base64.encodeToString(serializedBytes, Base64.NO_WRAP); // 返回 Base64 编码字符串
    }

    /**
     * 使用ZLIB对数据进行解压
     */
    public static byte[] decompress(byte[] data) throws IOException {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        InflaterInputStream inflaterStream = new InflaterInputStream(byteStream);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int bytesRead;
        // Reads 4 KB chunks until end of stream, so output of any size accumulates; corrupt input
        // raises an IOException here.
        while ((bytesRead = inflaterStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        inflaterStream.close();
        return outputStream.toByteArray();
    }
}
