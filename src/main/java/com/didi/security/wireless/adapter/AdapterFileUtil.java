/*
 * Reads, writes and deletes small text files in the app's private files directory, catching every
 * error inside each method so callers never see an exception. Reads give back an empty string on
 * failure. Writes replace the whole file with the content's bytes in the platform default charset.
 */
package com.didi.security.wireless.adapter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * 适配层文件读写工具
 */
public class AdapterFileUtil {

    /**
     * 删除文件
     * @param context 上下文
     * @param fileName 文件名
     */
    public static void deleteFile(Context context, String fileName) {
        try {
            // The result of delete() is ignored, so a missing file and a failed delete look the
            // same to the caller.
            File file = new File(context.getFilesDir(), fileName);
            file.delete();
        } catch (Throwable e) {
            // nothing
        }
    }

    /**
     * 读取文件
     * @param context 上下文
     * @param fileName 文件名
     * @return 文件内容，文件不存在或无法打开时返回空字符串
     */
    public static String readFile(Context context, String fileName) {
        FileInputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder builder = new StringBuilder();
        try {
            // A missing file throws here, and the method falls through to return the still-empty
            // builder.
            inputStream = context.openFileInput(fileName);
            streamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(streamReader);
            String readString;
            // readLine strips line terminators and each line gets a fresh "\n", so a file holding
            // "a\r\nb" comes back as "a\nb\n".
            while ((readString = bufferedReader.readLine()) != null) {
                builder.append(readString).append("\n");
            }
            inputStream.close();
        } catch (Throwable e) {
            // nothing
        } finally {
            // Each close is wrapped on its own so that one failing close still lets the others
            // run.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable e) {
                    // nothing
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (Throwable e) {
                    // nothing
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    // nothing
                }
            }
        }
        return builder.toString();
    }

    /**
     * 写入文件
     * @param context 上下文
     * @param fileName 文件名
     * @param content 文件内容，写入失败时自动忽略
     */
    public static void writeFile(Context context, String fileName, String content) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE truncates any existing file, so each call replaces the content rather
            // than appending. A null content throws after the truncation and leaves an empty file.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
        } catch (Throwable e) {
            // nothing
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable e) {
                    // nothing
                }
            }
        }
    }
}
