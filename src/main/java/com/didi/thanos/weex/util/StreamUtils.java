package com.didi.thanos.weex.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流操作工具类
 */
public class StreamUtils {

    /**
     * Used as the copy buffer size when no size is given, and when the expected length passed to
     * copyStreamToString is zero or negative.
     */
    public static final int DEFAULT_BUFFER_SIZE = 8192;

    public static final byte[] EMPTY_BYTES = new byte[]{};

    /**
     * 关闭流,不会抛出异常
     *
     * @param stream 可关闭流 可传null
     */
    public static void closeQuietly(Closeable stream) {
        // Null is a no-op, so callers can pass a stream that may never have been opened.
        if (stream == null) {
            return;
        }
        // Catches every Exception, runtime ones included, so nothing ever reaches the caller.
        try {
            stream.close();
        } catch (Exception ignore) {
        }
    }

    /**
     * 拷贝流
     *
     * @param in  输入流 不能为null 否则会抛出空指针异常
     * @param out 输出流 不能为null 否则会抛出空指针异常
     *
     * @throws IOException 输入输出异常
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copyStream(in, out, DEFAULT_BUFFER_SIZE);
    }

    /**
     * 将流拷贝为字节数组 需要知道流的长度
     *
     * @param in 输入流 不能为null 否则会抛出空指针异常
     *
     * @return 字节数组
     *
     * @throws IOException 输入输出异常
     */
    public static byte[] copyStreamToByteArray(InputStream in) throws IOException {
        // available() is only an estimate that may be 0, so it sizes the starting buffer and the
        // copy still reads to end of stream.
        return copyStreamToByteArray(in, in.available());
    }

    /**
     * 将流转为字符串 需要知道流的长度
     *
     * @param in 输入流 不能为null 否则会抛出空指针异常
     *
     * @return 字符串 默认UTF-8编码
     *
     * @throws IOException 输入输出异常
     */
    public static String copyStreamToString(InputStream in) throws IOException {
        return copyStreamToString(in, in.available(), "UTF-8");
    }

    /**
     * 刷新并关闭流,不会抛出异常
     *
     * @param stream 输出流 可传null
     */
    public static void flushAndCloseStream(OutputStream stream) {
        if (stream == null) {
            return;
        }

        // Flush and close are tried separately, so a failed flush still lets the stream close.
        try {
            stream.flush();
        } catch (IOException ignore) {

        }

        try {
            stream.close();
        } catch (IOException ignore) {

        }
    }

    /**
     * 拷贝流
     *
     * @param in         输入流 不能为null 否则会抛出空指针异常
     * @param out        输出流 不能为null 否则会抛出空指针异常
     * @param bufferSize 缓冲区大小
     *
     * @throws IOException 输入输出异常
     */
    public static void copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
        // Neither stream is closed here. A negative bufferSize throws NegativeArraySizeException.
        byte[] buff = new byte[bufferSize];
        int read;
        while ((read = in.read(buff)) != -1) {
            out.write(buff, 0, read);
        }
    }

    /**
     * 将流拷贝为字节数组
     *
     * @param in             输入流 不能为null 否则会抛出空指针异常
     * @param expectedLength 预计流大小 用于准备缓冲区长度 负数和正数都可用
     *
     * @return 字节数组
     *
     * @throws IOException           输入输出异常
     * @throws OutOfMemoryError      预计流大小太大 导致OOM
     */
    public static byte[] copyStreamToByteArray(InputStream in, int expectedLength) throws IOException {
        // Negative lengths are clamped to 0 because ByteArrayOutputStream rejects a negative size.
        // The buffer still grows past the estimate.
        ByteArrayOutputStream out = new OptimizedByteArrayOutputStream(Math.max(0, expectedLength));
        copyStream(in, out);
        return out.toByteArray();
    }

    /**
     * 将流拷贝为字符串
     *
     * @param in             输入流 不能为null 否则会抛出空指针异常
     * @param expectedLength 预计流大小 用于准备缓冲区长度
     * @param charset        字符串编码
     *
     * @return 字符串
     *
     * @throws IOException              输入输出异常 charset不支持时也会抛出
     * @throws OutOfMemoryError         预计流大小太大 导致OOM
     */
    public static String copyStreamToString(InputStream in, int expectedLength, String charset) throws IOException {
        OptimizedByteArrayOutputStream out = new OptimizedByteArrayOutputStream(Math.max(0, expectedLength));
        // The read buffer takes expectedLength when it is positive. A large estimate therefore
        // allocates two arrays of that size.
        copyStream(in, out, expectedLength <= 0 ? DEFAULT_BUFFER_SIZE : expectedLength);
        // Reads the backing array directly to skip a copy. size() bounds the decode because buf
        // can be longer than the data.
        return new String(out.getBuffer(), 0, out.size(), charset);
    }

    /**
     * 拷贝流
     *
     * @param in     输入流 不能为null 否则会抛出空指针异常
     * @param out    输出流 不能为null 否则会抛出空指针异常
     * @param buffer 缓冲区 可传null 需要自行管理
     *
     * @throws IOException 抛出的输入输出异常
     */
    public static void copyStream(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        // A null buffer falls back to a fresh buffer of DEFAULT_BUFFER_SIZE.
        if (buffer == null) {
            copyStream(in, out);
            return;
        }
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * 优化后的ByteArrayOutputSteam流，支持获取流中的 buffer，避免大数据量下多余的一遍数据拷贝
     */
    public static class OptimizedByteArrayOutputStream extends ByteArrayOutputStream {

        public OptimizedByteArrayOutputStream(int size) {
            super(size);
        }

        /**
         * 获取原始真实的buff
         */
        public byte[] getBuffer() {
            // Returns the live backing array, not a copy. Only the first size() bytes hold data.
            return buf;
        }

        /**
         * 获取流数据
         * <ul>
         * <li>如果流大小和原始buffer大小一致，返回原始buffer</li>
         * <li> 否则会有一次数据的拷贝</li>
         * </ul>
         */
        @Override
        public synchronized byte[] toByteArray() {
            byte[] buf = this.buf;
            // When the data fills the array exactly, the stream's own array is returned rather
            // than a copy.
            if (count == buf.length) {
                return this.buf;
            } else {
                return super.toByteArray();
            }
        }
    }
}
