/*
 * Turns downloaded or in-memory script payloads into a cached .js file and builds the cache paths
 * those files live under. Both converters inspect the first byte: a zipMagicByte payload is
 * unpacked and the first entry whose path contains .js is returned. The download converter
 * otherwise accepts only utf8BomByte, while the byte-array converter renames anything that is not
 * zip. Cache paths nest as rootDir/CasperCache/CardsCache/md5(url), and the lookup helpers all
 * derive from getCachePath.
 */
package com.didi.casper.core.util

import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.util.encodeMD5
import com.didi.casper.core.base.util.isExistingFile
import com.didi.casper.core.base.util.isNotNullOrEmpty
import com.didi.casper.core.base.util.unZip
import com.didi.casper.core.network.CAResponse
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal const val jsExtension = ".js"
internal const val zipExtension = ".zip"
internal const val cardsCacheDirName = "CardsCache"
internal const val casperCacheDirName = "CasperCache"

internal const val zipMagicByte: Int = 0x50
internal const val utf8BomByte: Int = 0xEF

/**
 * Treats bodyText of a successful response as the path of the already downloaded temp file, not as
 * its content. A failure or an empty bodyText yields a failure result, and exceptions in the I/O
 * block are captured by runCatching. The file result is null when the first byte matches neither
 * marker.
 */
internal suspend fun Result<CAResponse>.convertDownloadToJSFile(filePath: String): Result<File?> {
    if (isFailure) {
        return Result.failure(this.exceptionOrNull() ?: Exception("download error"))
    }

    val response = getOrDefault(CAResponse())
    if (response.bodyText.isEmpty()) {
        return Result.failure(this.exceptionOrNull() ?: Exception("download error"))
    }

    return runCatching {
        withContext(Dispatchers.IO) {

            val file = File(response.bodyText)
            val cacheFile = File(filePath)
            val cacheDir = cacheFile.parentFile
            if (!cacheDir.isExistingFile()) {
                cacheFile.parentFile?.mkdirs()
            }

            var byte = ByteArray(1)

            FileInputStream(file).use {
                it.read(byte, 0, 1)
            }

            var resultFile: File? = null
            // Masking with 0xFF makes the signed byte compare as 0 to 255, which is needed because
            // utf8BomByte is above 127.
            when (byte[0].toInt() and 0xFF) {
                zipMagicByte -> {
                    val zipFile = File(filePath + zipExtension)
                    file.renameTo(zipFile)
                    //解压缩后删除压缩包
                    zipFile.unZip()
                    zipFile.delete()
                    // Picks the first entry of the parent folder whose path contains .js, in
                    // listFiles order.
                    resultFile = zipFile.parentFile?.listFiles()?.firstOrNull {
                        it.absolutePath.contains(jsExtension)
                    }
                }

                utf8BomByte -> {
                    // UTF-8 BOM
                    val jsFile = File(filePath + jsExtension)
                    file.renameTo(jsFile)
                    resultFile = jsFile
                }

                else -> {}
            }
            resultFile
        }
    }
}

/**
 * Writes the bytes to a timestamp-named temp file inside fileDirPath, then renames or unzips it
 * there. Returns null for null, empty or under-16-byte input.
 */
internal suspend fun ByteArray?.convertBytesToJSFile(fileDirPath: String): File? {
    if (this == null || this.isEmpty()) {
        return null
    }

    // 至少有16个字节
    if (this.size < 16) {
        logDebug("js文件异常，无法使用")
        return null
    }

    return withContext(Dispatchers.IO) {
        val fileDir = File(fileDirPath).apply { if (!exists()) mkdirs() }
        val file = File(fileDir, System.currentTimeMillis().toString()).apply { writeBytes(this@convertBytesToJSFile) }
        // Compared without masking, which matches only because zipMagicByte is below 128.
        if (this@convertBytesToJSFile.first().toInt() != zipMagicByte) {
            // 无需解压缩 js文件名为md5
            val fileName = fileDirPath.substring(fileDirPath.lastIndexOf(File.separatorChar) + 1)
            val jsFile = File(fileDir, "$fileName$jsExtension")
            file.renameTo(jsFile)
            return@withContext jsFile
        }

        // 解压后的路径固定，在当前路径下
        CAZipUtils.unzip(file, fileDir.absolutePath)
        val jsFile = fileDir.listFiles()?.firstOrNull { it.absolutePath.contains(jsExtension) }
        //解压缩后删除压缩包
        file.delete()
        return@withContext jsFile
    }
}

internal fun getCasperCachePath(rootDir: String): String {
    return "$rootDir${File.separator}$casperCacheDirName"
}

/**
 * Returns "" unless both rootDir and url are non-empty. For example, rootDir "/r" gives
 * "/r/CasperCache/CardsCache/" followed by the MD5 of url.
 */
internal fun getCachePath(rootDir: String, url: String?): String {
    return if (rootDir.isNotNullOrEmpty() && url.isNotNullOrEmpty()) "${getCardsCachePath(rootDir)}${File.separator}${url?.encodeMD5()}" else ""
}

/**
 * 缓存下载的js文件
 * @param rootDir String
 * @param url String？
 * @return File？
 */
internal fun getJSFile(rootDir: String, url: String?): File? {
    val path = getCachePath(rootDir, url)
    // Null when getCachePath returned "", otherwise the directory as a File, which may not exist
    // yet.
    return if (path.isNotNullOrEmpty()) File(path) else null
}

internal fun findJSFile(cacheDir: String, url: String?): File? {
    val dir = getCachePath(cacheDir, url) + File.separator
    // Null when the directory is absent or holds no entry whose path contains .js.
    return File(dir).listFiles()?.firstOrNull { it.absolutePath.contains(jsExtension) }
}

/**
 * 缓存文件夹
 * @param rootDir
 * @return File
 */
internal fun getCardsCacheDir(rootDir: String): File {
    return File(getCardsCachePath(rootDir))
}

/**
 * 卡片缓存总路径
 * @param rootDir String
 * @return String
 */
internal fun getCardsCachePath(rootDir: String): String {
    return "${getCasperCachePath(rootDir)}${File.separator}$cardsCacheDirName"
}

/**
 * 检测字节数组是否是zip
 */
internal fun ByteArray?.isZipData(): Boolean {
    // Same first-byte test the converters use, so null or empty input counts as not zip.
    return this != null && this.isNotEmpty() && this.first().toInt() == zipMagicByte
}
