/*
 * Groups stateless helpers for reading whole files or streams, writing bytes or UTF-8 text with
 * optional append, copying, moving and deleting trees, and packing a directory into a jar or
 * unpacking a zip. Deletion is layered: deleteFile sends directories to deleteDirectory, which
 * empties them through clearDirectory (recursing back into deleteFile) before removing them, while
 * deleteRecursively and deleteExcept ignore failed deletions instead of throwing. moveDirectory
 * falls back from rename to copyRecursively plus deleteDirectory. The writers open files through
 * openOutputStreamAppend, which creates missing parent directories first.
 */
package com.didichuxing.pkg.download.tools

import android.text.TextUtils

import com.didichuxing.pkg.download.log.LogUtils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.HashSet
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

@Suppress("unused")
object FileUtils {

    fun readFileText(file: File?): String {
        // use closes the file even when reading fails. Kotlin's String(ByteArray) in
        // readStreamText decodes the bytes as UTF-8.
        return FileInputStream(file).use { readStreamText(it) }
    }

    /**
     * Copies the stream into memory 1024 bytes at a time until read returns -1 at end of stream,
     * then closes the given stream too, so callers must not reuse it; a 2500-byte input takes
     * reads of 1024, 1024 and 452 bytes.
     */
    fun readStreamBytes(fis: InputStream): ByteArray {
        val baos = ByteArrayOutputStream()
        val buf = ByteArray(1024)
        var len: Int = -1
        while (true) {
            len = fis.read(buf)
            if (len > 0) {
                baos.write(buf, 0, len)
            } else {
                break
            }
        }
        baos.flush()
        val data = baos.toByteArray()
        baos.close()
        fis.close()
        return data
    }

    fun readStreamText(fis: InputStream): String {
        val data = readStreamBytes(fis)
        return String(data)
    }

    fun clearDirectory(directory: File) {
        if (!directory.exists()) {
            val message = "$directory does not exist"
            LogUtils.log(message)
            return
        }
        if (!directory.isDirectory) {
            val message = "$directory is not a directory"
            LogUtils.log(message)
            return
        }
        // listFiles returns null when the directory cannot be read, which is reported as an
        // IOException rather than treated as empty.
        val file = directory.listFiles() ?: throw IOException("Failed to list contents of $directory")
        var exception: IOException? = null
        // Every child is attempted even after a failure; only the last IOException is kept and
        // rethrown after the loop, so earlier failures go unreported.
        for (childFile in file) {
            try {
                deleteFile(childFile)
            } catch (ioException: IOException) {
                exception = ioException
                continue
            }
        }
        if (exception != null) {
            throw exception
        }
    }

    /**
     * Only IOException from close is swallowed; a null argument does nothing.
     */
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {

        }
    }

    /**
     * Removes the old cache directory best-effort, then renames the temp directory into its place;
     * the result is the rename's success.
     */
    fun replaceCacheDir(moduleCacheDir: File, moduleTempDir: File): Boolean {
        if (moduleCacheDir.exists()) {
            try {
                deleteDirectory(moduleCacheDir)
            } catch (e: IOException) {
                // 忽略删除失败，继续重命名
            }
        }
        return moduleTempDir.renameTo(moduleCacheDir)
    }

    /**
     * A missing directory is a no-op; children are removed first because File.delete only removes
     * empty directories.
     */
    fun deleteDirectory(directory: File) {
        if (!directory.exists()) {
            return
        }
        clearDirectory(directory)
        if (!directory.delete()) {
            throw IOException("Unable to delete directory $directory.")
        }
    }

    /**
     * A missing plain file is ignored, while one that exists but cannot be deleted throws.
     */
    fun deleteFile(file: File) {
        if (file.isDirectory) {
            deleteDirectory(file)
        } else {
            if (!file.exists()) {
                return
            }
            if (!file.delete()) {
                throw IOException("Unable to delete file: " + file)
            }
        }
    }

    fun isFileExists(path: String): Boolean {
        // Empty paths return false without touching the file system.
        if (TextUtils.isEmpty(path)) return false
        return File(path).exists()
    }


    /**
     * Writes the tree under dir into outFile at the fastest deflate level; entry names are
     * relative to dir, so dir's own name is not part of them. A missing dir leaves outFile
     * uncreated.
     */
    fun zipDirectory(dir: File, outFile: File) {
        if (!dir.exists()) return
        if (!outFile.exists()) {
            outFile.createNewFile()
        }
        val outStream = JarOutputStream(BufferedOutputStream(FileOutputStream(outFile)))
        try {
            outStream.setLevel(Deflater.BEST_SPEED)
            addToJar(outStream, dir, "")
        } finally {
            // Closing finishes the archive and releases the file even when adding entries throws.
            outStream.close()
        }
    }

    /**
     * Plain files become one entry with their bytes and modification time; directories recurse,
     * appending the child's name after a slash, or using the bare name when entryName is empty, so
     * dir/a/b.txt is stored as a/b.txt.
     */
    private fun addToJar(outStream: JarOutputStream, file: File, entryName: String?) {
        if (!file.isDirectory) {
            val entry = JarEntry(entryName)
            entry.time = file.lastModified()
            outStream.putNextEntry(entry)
            val fis = FileInputStream(file)
            val inStream = BufferedInputStream(fis)
            try {
                val buf = ByteArray(1024)
                var size = 0
                while (inStream.read(buf).also { size = it } > 0) {
                    outStream.write(buf, 0, size)
                }
                outStream.flush()
            } finally {
                inStream.close()
                fis.close()
            }
            outStream.closeEntry()
        } else {
            val files = file.listFiles()
            if (null != files) {
                // An empty directory gets an explicit entry ending in a slash so it is kept in the
                // archive; non-empty ones are implied by their children's paths.
                if (files.size == 0) {
                    outStream.putNextEntry(JarEntry("$entryName/"))
                }
                for (i in files.indices) {
                    val name = if (entryName == null || entryName == "") files[i].name else entryName + "/" + files[i].name
                    addToJar(outStream, files[i], name)
                }
            }
        }
    }

    /**
     * Tries a rename first; when that fails (for example across file systems) the tree is copied
     * and the source deleted, and a source that still exists afterwards raises IOException.
     */
    fun moveDirectory(srcDir: File, destDir: File) {
        if (!srcDir.renameTo(destDir)) {
            copyRecursively(srcDir, destDir)
            deleteDirectory(srcDir)
            if (srcDir.exists()) {
                throw IOException("Failed to delete original directory '$srcDir' after copy to '$destDir'")
            }
        }
    }

    fun copyFileContent(src: File?, dist: File?): Boolean {
        // require throws IllegalArgumentException for null arguments or directories.
        require(src != null && dist != null && !src.isDirectory && !dist.isDirectory)
        var `is`: DataInputStream? = null
        var os: OutputStream? = null
        var copySuccess = false
        try {
            `is` = DataInputStream(BufferedInputStream(FileInputStream(src)))
            val allBytes = ByteArray(`is`.available())
            `is`.read(allBytes)
            os = DataOutputStream(BufferedOutputStream(FileOutputStream(dist)))
            os.write(allBytes)
            // Closing here flushes the buffered output so write errors surface and copySuccess
            // stays false; the quiet closes in finally cover the path where something already
            // threw.
            os.close()
            copySuccess = true
        } finally {
            StreamUtils.closeQuietly(`is`)
            StreamUtils.closeQuietly(os)
        }
        return copySuccess
    }

    /**
     * Copies in 4096-byte chunks until end of stream and flushes, leaving both streams open for
     * the caller.
     */
    private fun copyStream(input: InputStream, output: OutputStream) {
        val buf = ByteArray(4096)
        var len: Int
        while (input.read(buf).also { len = it } != -1) {
            output.write(buf, 0, len)
        }
        output.flush()
    }

    /**
     * Nested try blocks close the output before the input, and the input is closed even if opening
     * the output fails; the destination is truncated, not appended.
     */
    fun copyFile(src: File?, dist: File?) {
        val fis = FileInputStream(src)
        try {
            val fos = FileOutputStream(dist)
            try {
                copyStream(fis, fos)
            } finally {
                fos.close()
            }
        } finally {
            fis.close()
        }
    }


    /**
     * Copies a file or tree, stopping and returning false at the first child that reports failure.
     * distExisted records whether dist was already there, so on failure only a destination this
     * call created is removed and a pre-existing directory is kept.
     */
    fun copyRecursively(src: File?, dist: File?): Boolean {
        require(src != null && dist != null && src.exists())

        //标记移动是否成功
        var copySuccess = true
        // 目标原本已存在时，失败后不删除
        var distExisted = true
        try {
            if (src.isDirectory) {

                // A plain file where the directory should go is removed so the directory can be
                // created.
                if (dist.exists() && !dist.isDirectory) {
                    deleteRecursively(dist)
                }

                if (!dist.exists()) {
                    //创建此目录
                    dist.mkdirs()
                    distExisted = false
                }
                //递归拷贝子目录
                val files = src.listFiles()
                if (files != null) for (file in files) {
                    copySuccess = copyRecursively(file, File(dist, file.name))
                    if (!copySuccess) {
                        break
                    }
                }
            } else {
                // Any existing destination is removed first, so for a file copy distExisted is
                // always false and a failed copy deletes the partial file.
                deleteRecursively(dist)
                distExisted = false
                //防止父文件夹不存在
                dist.parentFile?.mkdirs()
                dist.createNewFile()
                //直接拷贝
                copySuccess = copyFileContent(src, dist)
            }
        } catch (e: IOException) {
            // Set before rethrowing so the finally block still cleans up a destination this call
            // created.
            copySuccess = false
            throw e
        } finally {
            //拷贝失败
            if (!distExisted && !copySuccess && dist.exists()) {
                deleteRecursively(dist)
            }
        }
        return copySuccess
    }


    /**
     * Results of File.delete are ignored throughout, so callers cannot tell whether anything was
     * left behind.
     */
    fun deleteRecursively(file: File?) {
        file ?: return
        if (!file.exists()) {
            return
        }
        if (file.isFile) {
            file.delete()
            return
        }
        if (file.list().isNullOrEmpty()) {
            file.delete()
        } else {
            val files = file.listFiles()
            // listFiles can still return null here, so a direct delete is tried and recursion
            // stops.
            if (files == null) {
                file.delete()
                return
            }
            for (i in files.indices) {
                deleteRecursively(files[i])
                files[i].delete()
            }
            // The directory is deleted only after its children, since File.delete fails on
            // non-empty directories.
            if (file.exists())
                file.delete()
        }
    }

    /**
     * Deletes each file whose absolute path is not in hashSet and removes directories that are
     * empty when visited; a directory that had children is kept even if all of them were deleted.
     * Paths in the set must be absolute to match.
     */
    fun deleteExcept(file: File?, hashSet: HashSet<String>) {
        file ?: return
        if (!file.exists()) {
            return
        }
        if (file.isFile) {
            if (!hashSet.contains(file.absolutePath)) {
                file.delete()
            }
            return
        }
        val subFiles = file.listFiles()
        if (subFiles.isNullOrEmpty()) {
            file.delete()
        } else {
            for (f in subFiles) {
                deleteExcept(f, hashSet)
            }
            return
        }
    }

    @JvmOverloads
    fun writeBytesToPathAppend(data: ByteArray, path: String, append: Boolean = false) {
        val file = File(path)
        writeBytesToFileAppend(data, file, append)
    }

    @JvmOverloads
    fun writeBytesToFileAppend(data: ByteArray, file: File, append: Boolean = false) {
        var os: OutputStream? = null
        try {
            // Creates missing parent directories and rejects directories or unwritable files
            // before opening.
            os = openOutputStreamAppend(file, append)
            writeToStream(data, os)
            // Closing inside try lets a flush failure propagate; closeQuietly only matters when
            // writing already threw.
            os.close()
        } finally {
            closeQuietly(os)
        }
    }

    @Throws(IOException::class)
    fun writeToStream(data: ByteArray?, ops: OutputStream?) {
        // A null stream throws NullPointerException through the !! operator.
        ops!!.write(data)
    }


    @JvmOverloads
    fun writeStringToPathAppend(content: String, path: String, append: Boolean = false) {
        // Strings are encoded as UTF-8 before writing.
        writeBytesToPathAppend(content.toByteArray(Charset.forName("utf-8")), path, append)
    }

    @JvmOverloads
    fun writeStringToFileAppend(content: String, file: File, append: Boolean = false) {
        writeBytesToFileAppend(content.toByteArray(Charset.forName("utf-8")), file, append)
    }

    /**
     * Overwrites file with the given bytes without throwing IOException: open and write errors are
     * printed and the call returns; a null file is ignored.
     */
    fun writeBytesQuietly(base64Data: ByteArray?, file: File?) {
        val file = file ?: return
        val bs: BufferedOutputStream
        try {
            bs = BufferedOutputStream(FileOutputStream(file))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        }
        try {
            bs.write(base64Data)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            closeQuietly(bs)
        }
    }

    @Throws(IOException::class)
    @JvmOverloads
    fun openOutputStreamAppend(file: File, append: Boolean = false): OutputStream {
        if (file.exists()) {
            if (file.isDirectory) {
                throw IOException("File '$file' exists but is a directory")
            }
            if (!file.canWrite()) {
                throw IOException("File '$file' cannot be written to")
            }
        } else {
            val parent = file.parentFile
            // mkdirs returns false both on failure and when the directory already exists, so
            // isDirectory tells the two apart; a file with no parent skips the check.
            if (parent != null && !parent.mkdirs() && !parent.isDirectory) {
                throw IOException("Directory '$parent' could not be created")
            }
        }
        return BufferedOutputStream(FileOutputStream(file, append))
    }

    /**
     * Returns null for a null, missing or directory file and also when reading throws IOException,
     * so null does not say which case occurred.
     */
    fun readBytes(file: File?): ByteArray? {
        var fis: FileInputStream? = null
        var bytes: ByteArray? = null
        if (file == null || !file.exists() || file.isDirectory) {
            return null
        }
        try {
            fis = file.inputStream()
            bytes = StreamUtils.readBytes(fis)
        } catch (io: IOException) {
        } finally {
            StreamUtils.closeQuietly(fis)
        }
        return bytes
    }


    fun readString(file: File?): String? {
        var fis: FileInputStream? = null
        var text: String? = null
        // Same null cases as readBytes, with the text decoded by StreamUtils.readTextWithCharset.
        if (file == null || !file.exists() || file.isDirectory) {
            return null
        }
        try {
            fis = file.inputStream()
            text = StreamUtils.readTextWithCharset(fis)
        } catch (io: IOException) {
        } finally {
            StreamUtils.closeQuietly(fis)
        }
        return text
    }

    /**
     * Extracts every entry of zipFile under outDir, creating directories as needed and overwriting
     * existing files; setup problems return false with a message, read, write and path failures
     * are thrown, and success returns true with an empty message.
     */
    fun unzip(zipFile: File, outDir: File): Pair<Boolean, String> {
        if (!zipFile.exists()) {
            return Pair(false, "需要解压的压缩包不存在")
        }
        if (!zipFile.isFile) {
            return Pair(false, "需要解压的压缩包不是file类型")
        }
        if (!outDir.exists()) {
            if (!outDir.mkdirs()) {
                return Pair(false, "创建解压路径失败")
            }
        }
        val buffer = ByteArray(8192)
        val fis = ZipInputStream(BufferedInputStream(FileInputStream(zipFile)))
        try {
            var entry: ZipEntry?
            while (fis.nextEntry.also { entry = it } != null) {
                val filePath = entry?.name ?: continue
                // Any entry name containing ../ aborts the whole extraction with an exception,
                // leaving already extracted files in place.
                if (filePath.contains("../")) {
                    throw Exception("insecurity zipFile!")// 不安全的，阻断并抛异常
                }

                // 构建解压后的文件路径
                val file = File(outDir, filePath)
                // 文件夹取自身，文件取其父目录
                val dirFile = if (entry?.isDirectory == true) file else file.parentFile
                // 确保路径存在
                if (dirFile?.isDirectory == false && !dirFile.mkdirs()) {
                    throw FileNotFoundException("Failed to ensure directory: " + dirFile.absolutePath)
                }
                // 文件夹 则不需要复制文件
                if (entry?.isDirectory == true) {
                    continue
                }
                val dos = FileOutputStream(file)
                try {
                    var count: Int
                    // read on the zip stream returns -1 at the end of the current entry, so this
                    // loop copies exactly one entry.
                    while (fis.read(buffer).also { count = it } != -1) {
                        dos.write(buffer, 0, count)
                    }
                } finally {
                    dos.close()
                }
            }
        } finally {
            fis.close()
        }
        return Pair(true, "")
    }

    interface FileFilter {
        fun filter(path: String?): Boolean
    }

}
