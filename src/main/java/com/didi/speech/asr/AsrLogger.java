/*
 * Writes log lines to a pair of alternating files, not to logcat. Level-checked methods compare
 * logLevel with an Android Log level and prefix the message with logTag and the caller's file and
 * line, while the tagged and write methods skip that check. Every path ends in appendToLogFile,
 * which does nothing while logFilePath is null. All settings are static fields shared by every
 * caller.
 */
package com.didi.speech.asr;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志类
 */
public class AsrLogger {
    public static String logFilePath; // 为空不写日志文件，否则为log文件路径名(无后缀)，文件名.log与文件名_1.log两个文件交替使用
    public static int maxLogSizeMb = 3;
    public static int logLevel = Log.ERROR; // 见Log中的level
    public static String logTag = "Speech";
    /**
     * Selects which file of the pair receives writes: false for path.log, true for path_1.log.
     */
    public static boolean useAlternateFile;

    /**
     * 返回调用公共日志方法的代码位置（文件名:行号）
     */
    public static String callerLocation() {
        // The fixed index 4 depends on the exact call depth, so this must be called straight from
        // one of the level-checked log methods; an extra wrapper would report the wrong frame.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        return elements[4].getFileName() + ":" + elements[4].getLineNumber();
    }

    public static void appendToLogFile(final String tagDotMessage) {
        if (logFilePath != null) {
            String appendedPath = logFilePath + (useAlternateFile ? "_1" : "") + ".log";
            long fileLength = (new File(appendedPath)).length();
            // With the default of 3 MB the limit is 3,145,728 bytes; once the current file reaches
            // it, writing moves to the other file after emptying it, and a limit of 0 makes every
            // call switch and empty the other file.
            if (fileLength >= maxLogSizeMb * 1024 * 1024) {
                useAlternateFile = !useAlternateFile;
                PrintWriter btw = null;
                try {
                    // Opening a PrintWriter on the path truncates it, clearing the old contents of
                    // the file about to be reused.
                    btw = new PrintWriter(logFilePath + (useAlternateFile ? "_1" : "") + ".log");
                    btw.print("");
                } catch (FileNotFoundException e) {
                    // ignored
                } finally {
                    if (btw != null) {
                        btw.close();
                    }
                }
            }
            BufferedWriter writer = null;
            try {
                // Append mode keeps earlier lines; each line is a timestamp, a tab, then tag and
                // message already joined by a tab, and an I/O failure here does not reach the
                // caller.
                writer = new BufferedWriter(
                        new FileWriter(logFilePath + (useAlternateFile ? "_1" : "") + ".log", true));
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS", Locale.US);
                Date curDate = new Date(System.currentTimeMillis());
                writer.append(formatter.format(curDate) + "\t" + tagDotMessage + "\n");
            } catch (IOException e) {
                // ignored
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * @param logTagS 日志信息
     */
    public static void logWarning(String logTagS) {
        // Android levels rise from VERBOSE 2 to ERROR 6, so with logLevel at INFO (4) warnings
        // pass (4 <= 5) but debug does not (4 <= 3 fails); with the default ERROR only logError
        // passes, unless Log.isLoggable reports DEBUG for logTag, which lets every level through.
        if (logLevel <= Log.WARN || Log.isLoggable(logTag, Log.DEBUG)) {
            writeWarning(logTag + "|" + callerLocation(), logTagS);
        }
    }


    public static void writeWarning(String tag, String logTagS) {
        appendToLogFile(tag + "\t" + logTagS);
    }


    public static void logError(String logTagS) {
        if (logLevel <= Log.ERROR || Log.isLoggable(logTag, Log.DEBUG)) {
            writeError(logTag + "|" + callerLocation(), logTagS);
        }
    }


    public static void writeError(String tag, String logTagS) {
        appendToLogFile(tag + "\t" + logTagS);
    }


    /**
     * Tagged variants use the tag as given and write with no level check and no caller location.
     */
    public static void logInfoTagged(String tag, String logTagS) {
        writeInfo(tag, logTagS);
    }


    public static void logVerboseTagged(String tag, String logTagS) {
        writeVerbose(tag, logTagS);
    }

    public static void writeVerbose(String tag, String logTagS) {
        appendToLogFile(tag + "\t" + logTagS);
    }

    /**
     * 无条件判断
     */
    public static void logDebugTagged(String tag, String logTagS) {
        writeDebug(tag, logTagS);
    }




    /**
     * @param logTagS 日志信息
     */
    public static void logInfo(String logTagS) {
        if (logLevel <= Log.INFO || Log.isLoggable(logTag, Log.DEBUG)) {
            writeInfo(logTag + "|" + callerLocation(), logTagS);
        }
    }


    public static void writeInfo(String tag, String logTagS) {
        appendToLogFile(tag + "\t" + logTagS);
    }


    public static void logVerbose(String logTagS) {
        if (logLevel <= Log.VERBOSE || Log.isLoggable(logTag, Log.DEBUG)) {
            writeVerbose(logTag + "|" + callerLocation(), logTagS);
        }
    }

    /**
     * @param logTagS 日志信息
     */
    public static void logDebug(String logTagS) {
        if (logLevel <= Log.DEBUG || Log.isLoggable(logTag, Log.DEBUG)) {
            writeDebug(logTag + "|" + callerLocation(), logTagS);
        }
    }

    public static void writeDebug(String tag, String logTagS) {
        appendToLogFile(tag + "\t" + logTagS);
    }

    /**
     * 日志文件路径， 为空时不写入日志文件，不为空时生成路径名.log，路径名_1.log两个文件循环写入
     */
    public static void setLogFilePath(String _logFilePath) {
        // A null path turns off all output, since appendToLogFile is the only sink.
        logFilePath = _logFilePath;
    }

    /**
     * 日志文件最大大小(MB)
     */
    public static void setMaxLogSizeMb(int _maxLogSizeMb) {
        // Read on every append, so a change applies from the next write.
        maxLogSizeMb = _maxLogSizeMb;
    }

    /**
     * level日志等级 int型，见Log.VERBOSE, Log.INFO等
     */
    public static void setLogLevel(int level) {
        // Expects one of the Log level constants; lower values let more of the level-checked
        // methods write.
        logLevel = level;
    }




    public static void logErrorTagged(String tag, String message) {
        writeError(tag, message);
    }


    public static void recordVerbose(String tag, String message) {
        writeVerbose(tag, message);
    }


}
