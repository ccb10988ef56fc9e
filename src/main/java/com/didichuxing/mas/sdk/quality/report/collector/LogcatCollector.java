/*
 * Produces logcat-style text in two ways: formatLog builds error lines for a given message, and
 * getLogcat runs the logcat command and returns its output. getLogcat builds the argument list
 * from a whitespace-separated config, forces dump mode, merges stderr into stdout and reads until
 * the process closes its output. Any failure is logged and returned as an empty string instead of
 * being thrown.
 */
package com.didichuxing.mas.sdk.quality.report.collector;

import android.os.Process;

import com.didichuxing.mas.sdk.quality.report.utils.CommonUtil;
import com.didichuxing.mas.sdk.quality.report.utils.OLog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogcatCollector {

    public static class LogContent {
        private final String content;

        LogContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Writes message as error lines of this process in logcat's "threadtime" layout (or as the
     * bare message when config asks for "-v brief"), one line per message line.
     */
    public static LogContent formatLog(String config, String message) {
        // Only the exact substring "-v brief" switches the layout. Any other -v option gets the
        // threadtime layout.
        boolean brief = config != null && config.contains("-v brief");
        // One timestamp is taken for the whole message, so all of its lines share it.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        StringBuilder sb = new StringBuilder();
        // String.valueOf turns a null message into the text "null", and split drops trailing empty
        // lines.
        for (String line : String.valueOf(message).split("\n")) {
            if (brief) {
                sb.append("E/DartError(").append(Process.myPid()).append("): ");
            } else {
                // Follows the threadtime layout: date and time, pid, tid, level, then the tag and
                // the message.
                sb.append(time).append(' ').append(Process.myPid()).append(' ')
                        .append(Process.myTid()).append(" E DartError: ");
            }
            sb.append(line).append('\n');
        }
        return new LogContent(sb.toString());
    }

    /**
     * The device log read by running logcat with the given arguments; "" if it can't run.
     */
    public static String getLogcat(String config) {
        List<String> cmd = new ArrayList<>();
        cmd.add("logcat");
        if (config != null) {
            // Splits on runs of whitespace. The isEmpty check drops the single empty token that an
            // all-blank config gives.
            for (String arg : config.trim().split("\\s+")) {
                if (!arg.isEmpty()) {
                    cmd.add(arg);
                }
            }
        }
        // -d makes logcat dump the log and exit. Without it, the read below would never reach end
        // of stream.
        if (!cmd.contains("-d")) {
            cmd.add("-d");
        }
        try {
            // Merging stderr stops the child from blocking on a full error pipe, and its error
            // text ends up in the result.
            java.lang.Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            try (InputStream in = process.getInputStream()) {
                // The bytes are decoded with the platform's default charset.
                return new String(CommonUtil.readStreamToBytes(in));
            } finally {
                // The process is destroyed even when the read fails, so no logcat process is left
                // running.
                process.destroy();
            }
        } catch (Throwable t) {
            OLog.logFail("logcat fail: " + t.getMessage());
            return "";
        }
    }
}
