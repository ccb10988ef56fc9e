/*
 * File and stream helpers that report failure through return values (false, null, 0 or -1), and
 * mostly not through exceptions. It covers iterative tree deletion, directory creation, stream
 * copying and reading, byte writes, and private internal files reached through HWContextProvider's
 * context. writeBytesToPath hands off to writeBytesToFile, and readStreamToBytes and
 * writeBytesToFile release their streams through closeQuietly.
 */
package com.didi.hawaii.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.didi.hawaii.basic.HWContextProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class IO {

    /**
     * A 4 KiB chunk size shared by copyStream and readStreamToBytes.
     */
    public static final int BUFFER_SIZE = 1024 * 4;

    /**
     * 递归删除文件夹或文件
     */
    public static boolean deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Depth-first deletion uses an explicit stack instead of recursion, so deep trees cannot
        // overflow the call stack. The visited set records each directory whose subdirectories
        // have already been pushed.
        Stack<String> stack = new Stack<>();
        Set<String> visited = new HashSet<>();
        stack.push(path);
        while (!stack.isEmpty()) {
            // Peek, not pop: a directory stays on the stack until it is revisited after its
            // children, and only then is it deleted.
            String pop = stack.peek();
            File popFile = new File(pop);
            if (popFile.exists()) {
                if (popFile.isDirectory()) {
                    File[] files = popFile.listFiles();
                    // A directory is deleted when listing fails, when it is empty, or when it is
                    // on top for the second time. Example with a/ holding b/ and f: the first pass
                    // deletes f, pushes a/b and marks a. Then b is empty, so it is deleted and
                    // popped. When a is peeked again, add returns false, so a is deleted. The
                    // second visit always pops, so the loop ends even if delete returns false.
                    if (files == null || files.length == 0 || !visited.add(pop)) {
                        popFile.delete();
                        stack.pop();
                    } else {
                        for (File file : files) {
                            if (file.isDirectory()) {
                                stack.push(file.getAbsolutePath());
                            } else {
                                // Plain files are removed at once and never pushed.
                                file.delete();
                            }
                        }
                    }
                } else {
                    popFile.delete();
                    stack.pop();
                }
            } else {
                // A missing path, including a missing starting path, is simply dropped.
                stack.pop();
            }
        }
        // Returns true for any non-empty path, whatever the individual delete calls returned.
        return true;
    }

    /**
     * 创建文件夹或文件目录
     */
    public static boolean makeDirectories(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File targetDir = new File(path);
            if (targetDir.exists() && targetDir.isDirectory()) {
                return true;
            }
            // A regular file at the target path is removed so that mkdirs can create a directory
            // with that name.
            if (targetDir.exists() && targetDir.isFile()) {
                targetDir.delete();
            }
            // mkdirs returns false when it creates nothing, for example when a parent cannot be
            // made.
            return targetDir.mkdirs();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 开始读取本地文件
     */
    public static final InputStream openFileInputStream(String localFile) {
        if (TextUtils.isEmpty(localFile)) {
            return null;
        }
        try {
            File file = new File(localFile);
            // Returns null for a missing, non-regular or unreadable file. Otherwise the caller
            // owns the open stream and must close it.
            return file.exists() && file.isFile() && file.canRead() ?
                    new FileInputStream(file) :
                    null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 拷贝输入流数据到输出流
     *
     * @param inputStream  输入数据源
     * @param outputStream 输出数据源
     * @return 已拷贝的字节数, -1: 输入或输出为空
     */
    public static final long copyStream(InputStream inputStream, OutputStream outputStream) {
        // -1 means a null argument and stays separate from 0, which means nothing was copied.
        long total = -1;
        if (inputStream != null && outputStream != null) {
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                total = 0;
                // Stops when read returns 0 or -1. After an IOException it returns the count
                // written so far. Neither stream is closed here.
                while ((count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                    total += count;
                }
            } catch (IOException e) {
            }
        }
        return total;
    }

    public static void writeInternalFile(String fileName, String content) {
        FileOutputStream fileOutputStream = null;
        BufferedWriter writer = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name in the app's private storage.
            // Closing the writer flushes the text and closes the underlying stream.
            fileOutputStream = HWContextProvider.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readInternalFileToString(String fileName) {
        FileInputStream fileInputStream = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            fileInputStream = HWContextProvider.getContext().openFileInput(fileName);
            reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so the lines are joined without separators:
                // the text "a\nb" comes back as "ab". On failure this gives a partial or empty
                // string, never null.
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    public static boolean renameFile(String oldFile, String newFile) {
        File file = new File(oldFile);
        if (file.exists()) {
            // Returns renameTo's result. It is false when oldFile does not exist.
            return file.renameTo(new File(newFile));
        }
        return false;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * inputStream must not be null because read is called on it directly, and it is left open. An
     * IOException yields null, not partial data.
     */
    public static final byte[] readStreamToBytes(InputStream inputStream) {
        ByteArrayOutputStream bos = null;
        byte[] data = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[BUFFER_SIZE];
            int size;
            while ((size = inputStream.read(buf, 0, BUFFER_SIZE)) != -1) {
                bos.write(buf, 0, size);
            }
            bos.flush();
            data = bos.toByteArray();
        } catch (IOException e) {
            data = null;
        } finally {
            IO.closeQuietly(bos);
        }
        return data;
    }

    /**
     * 写入文件到指定路径
     */
    public static int writeBytesToFile(byte[] content, File target, boolean append) {
        int len = 0;
        // Null or empty content returns 0, the same value as a failed write.
        if (content == null || content.length == 0) {
            return len;
        }
        // A target that does not exist is allowed, because FileOutputStream creates it when its
        // parent directory exists.
        if (target == null || target.isDirectory()) {
            return len;
        }
        FileOutputStream fos = null;
        try {
            // With append set to true, bytes go after the existing content. With false, the file
            // is truncated first.
            fos = new FileOutputStream(target, append);
            fos.write(content);
            fos.flush();
            len = content.length;
        } catch (IOException e) {
            len = 0;
        } finally {
            IO.closeQuietly(fos);
        }
        return len;
    }

    public static int writeBytesToPath(byte[] content, String path, boolean append) {
        // An empty path returns 0 without creating a File.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File target = new File(path);
        return writeBytesToFile(content, target, append);
    }
}
