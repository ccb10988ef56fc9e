/*
 * Provides extension helpers that read streams and files into bytes or text, check whether files
 * exist, and pack or unpack zip archives. Stream reading goes through forEachBlock, which passes
 * fixed-size chunks to a callback and by default closes the stream; asBytes, readStreamAsString
 * and asString all build on it. unZip walks the entries with forEachEntry and reads each entry's
 * bytes from a separate ZipFile opened on the same archive. zip recurses through a directory's
 * children, so nested files get entry names prefixed with their relative folder path.
 */
package com.didi.casper.core.base.util

import com.didi.casper.core.base.protocol.logDebug
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Buffers the whole stream in memory, and because forEachBlock closes by default, the receiver is
 * closed afterwards.
 */
fun InputStream.asBytes(): ByteArray = ByteArrayOutputStream().use { it ->
    forEachBlock { bytes, size ->
        it.write(bytes, 0, size)
    }
    it.toByteArray()
}

fun File?.asString(): String? {
    this ?: return null
    if (!exists()) {
        logDebug("File?.asString file:${this} is not exist")
        return null
    }
    if (!isFile) {
        logDebug("File?.asString file:${this} is a dir.not to print string")
        return null
    }

    return FileInputStream(this).use { it.readStreamAsString() }
}

fun InputStream?.readStreamAsString(): String? {
    this ?: return null
    val bs = asBytes()
    // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
    return String(bs)
}

/**
 * Exceptions are printed and swallowed, so a caller may get partial data with no error. On failure
 * the stream is not closed. With close = false the caller must close it.
 */
fun InputStream.forEachBlock(close: Boolean = true, bufferSize: Int = 1024, action: (((ByteArray, Int) -> Unit)?)) {
    try {
        val buffer = ByteArray(bufferSize)
        var size = read(buffer)
        // read returns -1 at end of stream; a 0 return also ends the loop.
        while (size > 0) {
            action?.invoke(buffer, size)
            size = read(buffer)
        }
        if (close) {
            close()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * use closes the zip stream after the last entry, even if action throws.
 */
fun ZipInputStream.forEachEntry(action: ((entry: ZipEntry) -> Unit)?) = use {
    var zipEntry: ZipEntry? = nextEntry
    while (zipEntry != null) {
        action?.invoke(zipEntry)
        zipEntry = nextEntry
    }
}


// path
@JvmName("fileFromPathNB")
fun String?.fileFromPath() = if (this.isNullOrEmpty()) {
    null
} else {
    val f = File(this)
    // Directories give null, just as missing paths do.
    if (!f.exists() || !f.isFile) {
        null
    } else {
        f
    }
}


// file
fun File?.isExistingFile() = this != null && exists()

/**
 * Like isExistingFile, this is true for directories too, unlike fileFromPath.
 */
fun String?.isExistingPath() = !isNullOrEmpty() && File(this).isExistingFile()

@JvmName("runIfExistsNB")
inline fun <R> File?.runIfExists(block: (File) -> R): R? {
    return if (isExistingFile()) {
        // isExistingFile already ruled out null, so this!! cannot throw here.
        block(this!!)
    } else {
        null
    }
}

@JvmName("runIfNoExistNB")
inline fun <R> File?.runIfMissing(block: () -> R): R? {
    return if (isExistingFile()) {
        null
    } else {
        block()
    }
}


/**
 * file.unZip(parentFile)
 */
@JvmName("unZipNB")
fun File.unZip(targetParentFile: File? = parentFile) {
    // 目标路径, 默认为 zip 所在目录
    if (targetParentFile?.exists() == false) {
        targetParentFile.mkdirs()
    }
    val zip = ZipFile(this)
    // With a null target, entries resolve against the working directory, so containment is checked
    // against that directory.
    val baseDir = targetParentFile ?: File("")
    try {
    ZipInputStream(FileInputStream(this)).forEachEntry {
        val file = File(targetParentFile, it.name)
        // Canonical paths resolve "..", so an entry such as "../x" that lands outside baseDir is
        // skipped.
        if (!file.isInsideDir(baseDir)) {
            logDebug("File.unZip entry:${it.name} is outside of $baseDir, skipped")
            return@forEachEntry
        }
        file.parentFile?.let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        if (it.isDirectory) {
            if (!file.exists()) {
                file.mkdirs()
            }
        } else {
            if (file.exists()) {
                file.delete()
            }
            FileOutputStream(file).use { fso ->
                val inputStream = zip.getInputStream(it)
                inputStream.forEachBlock {bytes, size ->
                    fso.write(bytes, 0, size)
                }
                fso.flush()
            }
        }
    }
    } finally {
    try {
        zip.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    }
}

private fun File.isInsideDir(base: File): Boolean {
    val basePath = base.canonicalPath
    val path = canonicalPath
    // The trailing separator stops a sibling such as /a/bc from matching the base /a/b.
    val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
    return path == basePath || path.startsWith(prefix)
}

/**
 * file.zip(targetFile)
 */
@JvmName("zipNB")
fun File.zip(targetFile: File) {
    // Only the receiver's children are archived; for a plain file listFiles returns null and the
    // archive is empty. A target with no parent produces no archive.
    if (exists() && !targetFile.isDirectory) {
        targetFile.parentFile?.let { p ->
            if (!p.exists()) {
                p.mkdirs()
            }
            ZipOutputStream(FileOutputStream(targetFile)).use {zos ->
                zip(listFiles(), "", zos)
                zos.closeEntry()
            }
        }
    }
}

fun zip(files: Array<File>?, baseFolder: String, zos: ZipOutputStream) {
    files?.let {
        for (file in it) {
            if (file.isDirectory) {
                file.listFiles()?.let {
                    // Nested entry names are joined with File.separator, e.g. "sub/a.txt" on Unix.
                    zip(it, "$baseFolder${file.name}${File.separator}", zos)
                }
            } else {
                zos.putNextEntry(ZipEntry(baseFolder + file.name))
                // This is the standard library's File.forEachBlock, not the InputStream one above.
                // The next putNextEntry closes the previous entry.
                file.forEachBlock { b, size ->
                    zos.write(b, 0, size)
                }
            }
        }
    }
}
