package com.didi.sec.mark.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Callers own both streams: nothing here closes or flushes them. BUFFER_SIZE is 1024 << 2 = 4096
 * bytes or chars.
 */
public class IOUtils {

    /**
     * 默认缓存大小
     */
    final public static int BUFFER_SIZE = 1024 << 2;
    /**
     * 数据流末尾
     */
    final public static int EOF = -1;

    /**
     * 关闭<br>
     * 关闭失败不会抛出异常
     *
     * @param closeable 被关闭的对象
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                //静默关闭
            }
        }
    }

    /**
     * 将InputStream中的内容复制到OutputStream中 使用默认缓存大小
     *
     * @param input 输入流
     * @param out   输出流
     * @return 传输的byte数
     * @throws IOException if an I/O error occurs
     */
    public static int copy(InputStream input, OutputStream out) throws IOException {
        long count = copyLong(input, out);
        // Counts above Integer.MAX_VALUE (2147483647) return -1 instead of a wrapped negative int.
        // The data is still copied in full.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * 将InputStream中的内容复制到OutputStream中 使用默认缓存大小
     *
     * @param input 输入流
     * @param out   输出流
     * @return 传输的byte数
     * @throws IOException if an I/O error occurs
     */
    public static long copyLong(InputStream input, OutputStream out) throws IOException {
        return copyWithBuffer(input, out, new byte[BUFFER_SIZE]);
    }

    /**
     * 将InputStream中的内容复制到OutputStream中 使用指定的缓存
     *
     * @param input  输入流
     * @param out    输出流
     * @param buffer 缓存
     * @return 传输的byte数
     * @throws IOException if an I/O error occurs
     */
    public static long copyWithBuffer(InputStream input, OutputStream out, byte[] buffer) throws IOException {
        long count = 0;
        int n;
        // Only EOF ends the loop. An empty input copies nothing and returns 0.
        while (EOF != (n = input.read(buffer))) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    //read

    /**
     * 读取流中的内容，使用系统默认编码
     *
     * @param in {@link InputStream}
     * @return 内容
     * @throws IOException 异常
     * @deprecated 请使用 {@link IOUtils#readToString(InputStream, Charset)}
     */
    @Deprecated
    public static String readToStringDefault(InputStream in) throws IOException {
        // The result depends on the device's default charset.
        return readToString(in, Charset.defaultCharset());
    }

    /**
     * 读取流中的内容
     *
     * @param in      {@link InputStream}
     * @param charset 字符集
     * @return 内容
     * @throws IOException 异常
     */
    public static String readToString(InputStream in, Charset charset) throws IOException {
        StringBuilder builder = new StringBuilder();
        // A null charset falls back to the platform default. The reader is never closed, so the
        // caller must close in.
        Reader reader = new InputStreamReader(in, charset == null ? Charset.defaultCharset() : charset);
        char[] buffer = new char[BUFFER_SIZE];
        int readCount;
        while (EOF != (readCount = reader.read(buffer))) {
            builder.append(buffer, 0, readCount);
        }
        return builder.toString();
    }

}
