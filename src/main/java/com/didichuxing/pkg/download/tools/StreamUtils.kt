/*
 * Small stream helpers for closing without exceptions, copying through a buffer, and reading a
 * whole stream into bytes or text. Every copy loops until read returns -1, so each read blocks
 * until end of stream. The byte and text readers size their output from available(). When the data
 * exactly fills that array, it is used directly instead of being copied again. No helper closes
 * the input stream it reads.
 */
package com.didichuxing.pkg.download.tools

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.max

object StreamUtils {
    val EMPTY_BYTES = ByteArray(0)

    fun flushAndClose(stream: OutputStream?) {
        // Flush and close are tried separately, so a failed flush still lets close run.
        // IOExceptions from either are dropped.
        stream?.apply {
            try {
                flush()
            } catch (ex: IOException) {
            }
            try {
                close()
            } catch (ex: IOException) {
            }
        }
    }

    fun closeQuietly(c: Closeable?) {
        c?.apply {
            try {
                close()
            } catch (e: Exception) {
            }
        }
    }

    fun copy(input: InputStream, output: OutputStream) {
        copyWithBufferSize(input,output)
    }


    /**
     * data transmit
     * @param input source data
     * @param output destination data area
     * @param bufferSize the size of buffer which copyed data at once time
     */
    fun copyWithBufferSize(
        input: InputStream,
        output: OutputStream,
        bufferSize: Int = DEFAULT_BUFFER_SIZE
    ) {
        val buffer = ByteArray(bufferSize)
        var count = 0
        // Only the bytes read are written, so a short final read never writes stale bytes left in
        // the buffer.
        while (input.read(buffer).also { count = it } != -1) output.write(buffer, 0, count)
    }

    fun readAllBytes(input: InputStream): ByteArray {
        return readBytes(input)
    }

    fun copyWithBuffer(input: InputStream, out: OutputStream, buffer: ByteArray?) {
        // A null buffer falls back to copy with the default 8K buffer.
        if (buffer != null) {
            var count = 0
            while (input.read(buffer).also { count = it } != -1) out.write(buffer, 0, count)
        } else
            copy(input, out)
    }

    /**
     * size is only an initial capacity. Negative values become 0, and the output still grows past
     * it when needed.
     */
    fun readBytes(input: InputStream, size: Int = input.available()): ByteArray {
        val output = OptimizedByteArrayOutputStream(max(0, size))
        copy(input, output)
        return output.toByteArray()
    }

    fun readText(input: InputStream) = readTextWithCharset(input, charsetName = "UTF-8")

    fun readTextOfSize(input: InputStream, size: Int) =
        readTextWithCharset(input = input, size = size, charsetName = "UTF-8")

    fun readTextWithCharset(
        input: InputStream,
        size: Int = input.available(),
        charsetName: String = "UTF-8"
    ): String {
        val output = OptimizedByteArrayOutputStream(max(0, size))
        // Example: available() of 300 gives a 300-byte buffer, while 0 falls back to 8K.
        val buffer = if (size > 0) size else DEFAULT_BUFFER_SIZE
        copyWithBufferSize(input, output, buffer)
        // Decodes straight from the internal array up to size(), which avoids the copy toByteArray
        // would make.
        return String(output.buffer, 0, output.size(), charset(charsetName))
    }

    class OptimizedByteArrayOutputStream(size: Int) : ByteArrayOutputStream(size) {
        val buffer: ByteArray
            get() = buf

        @Synchronized
        override fun toByteArray(): ByteArray {
            // When count equals the array length, the stream's own array is returned rather than a
            // copy.
            return if (count == buf.size) {
                buf
            } else {
                super.toByteArray()
            }
        }
    }

    private const val DEFAULT_BUFFER_SIZE = 0x2000 // 8K buffer
}
