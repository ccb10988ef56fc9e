/*
 * Appends formatted log lines to one text file per day under a directory, doing all file writes on
 * a single background handler thread. The constructor sets the static directory and starts the
 * thread if none exists. The info, warn and error methods build a line with formatLog, and
 * writeLog then posts a task that opens the day's file in append mode, writes the line and a
 * newline as UTF-8, and closes it. The handler and directory are static, so all instances share
 * them, and after releaseHandler lines are dropped until initHandler runs again. The trace and
 * debug methods, the Throwable form of info, the event methods and the header and name setters do
 * nothing.
 */
package com.didi.common.map.tracelog;

import android.os.Handler;
import android.os.HandlerThread;

import com.didi.sdk.logging.HeaderType;
import com.didi.sdk.logging.Level;
import com.didi.sdk.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class DidiMapFileLogger implements Logger {

    /**
     * Shared write thread's handler; null means not started yet or already released, and every
     * logging path checks it before posting.
     */
    public static Handler handler = null;
    /**
     * Static, so each constructor call redirects the output of every existing instance to the new
     * directory.
     */
    public static File logDir;

    public DidiMapFileLogger(File logDir) {
        this.logDir = logDir;
        initHandler();
    }

    public static File getLogFile() {
        return getDailyLogFile();
    }

    /**
     * Creates the thread only when none exists, so repeated constructor calls reuse one thread
     * instead of starting more.
     */
    public static void initHandler() {
        if (handler == null) {
            HandlerThread mTrackLogThread = new HandlerThread("PoiBaseFileLoggerThread");
            mTrackLogThread.start();
            handler = new Handler(mTrackLogThread.getLooper());
        }
    }

    /**
     * Removing all callbacks first discards queued lines not yet written; quitting the looper then
     * ends the thread.
     */
    public static void releaseHandler(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * SimpleDateFormat keeps mutable state, so formatLog locks timeFormat while formatting because
     * callers may log from several threads at once.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * Returns null for a null level or message, or when String.format throws (for example a "%d"
     * with no matching argument); otherwise it builds time, level initial and the formatted text,
     * so WARN with "x=%d" and 5 at 14:03:07.250 gives "14:03:07.250 W/x=5".
     */
    public static String formatLog(Level level, String msg, Object... arguments) {
        if (level == null || msg == null) {
            return null;
        }

        try {
            String time;
            synchronized (timeFormat) {
                time = timeFormat.format(new Date());
            }
            return time
                    + " "
                    + level.name().charAt(0)
                    + "/"
                    + String.format(Locale.getDefault(), msg, arguments);
        } catch (Exception e) {
            return null;
        }
    }

    public static File getDailyLogFile() {
        // The eight-digit date part changes with the local date, so a new file starts each day;
        // the name is "_poibase_", then that date, then ".txt".
        String fileName = "_poibase_" + dateFormat.format(new Date()) + ".txt";
        return new File(logDir, fileName);
    }

    /**
     * Does nothing when the handler is null. The level methods also check that before calling.
     */
    public static void writeLog(final String message) {
        // Reads the field once into a local so that a releaseHandler on another thread between the
        // null check and post cannot cause a NullPointerException.
        Handler h = handler;
        if (h == null) {
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;

                try {
                    // The file is resolved when the task runs, not when it is posted, so a line
                    // queued just before the date changes goes to the next day's file; true opens
                    // it for appending.
                    fos = new FileOutputStream(getLogFile(), true);
                    OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
                    // A null message from formatLog makes this write throw, and the catch swallows
                    // it, so no line is added.
                    osw.write(message);
                    osw.write("\n");
                    osw.flush();
                    osw.close();
                } catch (Exception e) {
                    // do nothing
                } finally {
                    // Closes the stream when the writer was never closed, for example when
                    // creating the writer or writing threw first.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public HeaderType getHeaderType() {
        return null;
    }

    @Override
    public void setHeaderType(HeaderType headerType) {

    }

    @Override
    public String getName() {
        return "TrackFileLogger";
    }

    @Override
    public void setName(String s) {

    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public void trace(String s, Throwable throwable) {

    }

    @Override
    public void trace(String s, Object... objects) {

    }

    @Override
    public void debug(String s, Throwable throwable) {

    }

    @Override
    public void debug(String s, Object... objects) {

    }

    @Override
    public void info(String s, Throwable throwable) {

    }

    @Override
    public void info(String msg, Object... arguments) {
        // Both the handler and the directory must be set; otherwise the call is silently dropped.
        if( handler != null ){
            if( logDir != null ){
                writeLog(formatLog(Level.INFO, msg, arguments));
            }
        }
    }

    @Override
    public void warn(String s, Throwable throwable) {
        if( handler != null ){
            if( logDir != null ){
                // The throwable is not written, and the message is formatted with no arguments.
                writeLog(formatLog(Level.WARN, s));
            }
        }
    }

    @Override
    public void warn(String msg, Object... arguments) {
        if( handler != null ){
            if( logDir != null ){
                writeLog(formatLog(Level.WARN, msg, arguments));
            }
        }
    }

    @Override
    public void error(String s, Throwable throwable) {
        if( handler != null ){
            if( logDir != null ){
                writeLog(formatLog(Level.ERROR, s));
            }
        }
    }

    @Override
    public void error(String msg, Object... arguments) {
        if( handler != null ){
            if( logDir != null ){
                writeLog(formatLog(Level.ERROR, msg, arguments));
            }
        }
    }

    @Override
    public void write(byte[] bytes) {

    }

    @Override
    public void println(String s) {

    }

    @Override
    public void traceEvent(String s, Map<?, ?> map) {

    }

    @Override
    public void traceEvent(String s, Object... objects) {

    }

    @Override
    public void debugEvent(String s, Map<?, ?> map) {

    }

    @Override
    public void debugEvent(String s, Object... objects) {

    }

    @Override
    public void infoEvent(String s, Map<?, ?> map) {

    }

    @Override
    public void infoEvent(String s, Object... objects) {

    }

    @Override
    public void warnEvent(String s, Map<?, ?> map) {

    }

    @Override
    public void warnEvent(String s, Object... objects) {

    }

    @Override
    public void errorEvent(String s, Map<?, ?> map) {

    }

    @Override
    public void errorEvent(String s, Object... objects) {

    }
}
