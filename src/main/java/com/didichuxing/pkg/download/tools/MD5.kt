/*
 * Streams a file through MessageDigest in 8 KB chunks, so large files are never held in memory
 * whole. Returns null for anything that is not a regular file, and read errors propagate as
 * IOException.
 */
package com.didichuxing.pkg.download.tools

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest

object MD5 {

    /**
     * @return 文件 md5, 32 位小写十六进制
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getFileMD5(file: File): String? {
        if (!file.isFile) {
            return null
        }
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n == -1) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest().joinToString("") { String.format("%02x", it) }
    }
}
