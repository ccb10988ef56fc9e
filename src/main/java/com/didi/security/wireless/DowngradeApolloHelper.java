/*
 * Holds four downgrade flags that other code reads through the is...Enabled getters. initConfig
 * first loads the flags from a JSON file in app-private storage, so values saved by an earlier run
 * take effect at once. Five seconds later, a one-shot timer reads the current remote toggle and
 * writes its result to the same file. That new result is only seen when loadConfig runs again.
 * Every read and write swallows all Throwables, so a missing or corrupt file leaves all flags
 * false.
 */
package com.didi.security.wireless;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DowngradeApolloHelper {

    public static final String CONFIG_FILE_NAME = "wsg_downgrade_apollo";

    /**
     * Null until initConfig runs, and each getter treats null as all flags false. It is volatile
     * so that a reference written on one thread is seen by reader threads.
     */
    public static volatile DowngradeApolloConfig config = null;

    /**
     * Every field defaults to false, which is also what an empty or unreadable file yields.
     */
    public static class DowngradeApolloConfig {

        public boolean sdkDowngradeEnabled = false;
        public boolean downgradeLogEnabled = false;
        public boolean reportLogEnabled = false;
        public boolean collectLogEnabled = false;
    }

    public static void saveToggle(Context context, IToggle toggle, String configFileName) {
        writeToggleConfig(context, toggle, configFileName);
    }

    /**
     * Removes the same file that initConfig reads. Any failure is ignored, including a null
     * context. The in-memory config is left unchanged.
     */
    public static void deleteConfigFile(Context context) {
        try {
            new File(context.getFilesDir(), CONFIG_FILE_NAME).delete();
        } catch (Throwable t) {
        }
    }

    public static void initConfig(final Context context) {
        config = loadConfig(context, CONFIG_FILE_NAME);

        // The task cancels its own timer first, so the timer thread ends after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // The toggle read here only reaches the file; the in-memory config keeps the
                // values loaded above.
                IToggle toggle = Apollo.getToggle("wsg_sdk_downgrade_new", false);
                // 保存Apollo的结果到本地文件
                saveToggle(context, toggle, CONFIG_FILE_NAME);
            }
        }, 5 * 1000);
    }

    public static boolean isSdkDowngradeEnabled() {
        if (config == null) {
            return false;
        }

        return config.sdkDowngradeEnabled;
    }

    public static boolean isDowngradeLogEnabled() {
        if (config == null) {
            return false;
        }

        return config.downgradeLogEnabled;
    }

    public static boolean isReportLogEnabled() {
        if (config == null) {
            return false;
        }

        return config.reportLogEnabled;
    }

    public static boolean isCollectLogEnabled() {
        if (config == null) {
            return false;
        }

        return config.collectLogEnabled;
    }

    /**
     * Starts from all-false and overwrites each flag with optBoolean, so a missing key stays
     * false. An empty file, a read failure or malformed JSON returns the all-false config, never
     * null. Example: a file holding only {"wsg_sdk_downgrade_new":true} gives sdkDowngradeEnabled
     * true and the other three false.
     */
    public static DowngradeApolloConfig loadConfig(Context context, String configFileName) {
        DowngradeApolloConfig config = new DowngradeApolloConfig();

        String data = readFile(context, configFileName);
        if (!TextUtils.isEmpty(data)) {
            try {
                // {"wsg_sdk_downgrade_new":true,"downgrade_log_new":true,"report_log_new":true,"collect_log_new":true}
                JSONObject json = new JSONObject(data);
                config.sdkDowngradeEnabled = json.optBoolean("wsg_sdk_downgrade_new", false);
                config.downgradeLogEnabled = json.optBoolean("downgrade_log_new", false);
                config.reportLogEnabled = json.optBoolean("report_log_new", false);
                config.collectLogEnabled = json.optBoolean("collect_log_new", false);

            } catch (Throwable t) {
            }
        }

        return config;
    }

    /**
     * Reads the file line by line and appends a newline after each line, so a one-line file "abc"
     * comes back as "abc\n". On any failure it returns what was read so far, which is an empty
     * string if opening failed. Each stream is then closed separately, and each close is guarded.
     */
    public static String readFile(Context context, String fileName) {
        StringBuilder buf = new StringBuilder();
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            fis = context.openFileInput(fileName);
            isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                buf.append(line).append("\n");
            }
            fis.close();
        } catch (Throwable t) {
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable t) {
            }
        }
        if (isr != null) {
            try {
                isr.close();
            } catch (Throwable t) {
            }
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (Throwable t) {
            }
        }

        return buf.toString();
    }

    /**
     * With a null toggle or allow() false, all four flags are false. The three log flags can
     * become true only when allow() is true and an experiment exists. Each one needs its integer
     * parameter to equal exactly 1, so a value of 2 or the default 0 gives false. An exception
     * before writeFile skips the write and leaves the old file in place.
     */
    public static void writeToggleConfig(Context context, IToggle toggle, String configFileName) {
        try {
            boolean sdkDowngradeEnabled = false;
            boolean downgradeLogEnabled = false;
            boolean reportLogEnabled = false;
            boolean collectLogEnabled = false;

            if (toggle != null) {
                sdkDowngradeEnabled = toggle.allow();
                if (sdkDowngradeEnabled) {
                    IExperiment experiment = toggle.getExperiment();
                    if (experiment != null) {
                        downgradeLogEnabled = 1 == experiment.getIntParam("downgrade_log_new", 0);
                        reportLogEnabled = 1 == experiment.getIntParam("report_log_new", 0);
                        collectLogEnabled = 1 == experiment.getIntParam("collect_log_new", 0);
                    }
                }
            }

            // {"wsg_sdk_downgrade_new":true,"downgrade_log_new":true,"report_log_new":true,"collect_log_new":true}
            JSONObject json = new JSONObject();
            json.put("wsg_sdk_downgrade_new", sdkDowngradeEnabled);
            json.put("downgrade_log_new", downgradeLogEnabled);
            json.put("report_log_new", reportLogEnabled);
            json.put("collect_log_new", collectLogEnabled);
            String data = json.toString();

            writeFile(context, configFileName, data);
        } catch (Throwable t) {
        }
    }

    /**
     * MODE_PRIVATE replaces any existing contents of the file. getBytes uses the platform default
     * charset. Errors are swallowed, so the caller cannot tell whether the write succeeded.
     */
    public static void writeFile(Context context, String fileName, String data) {
        FileOutputStream fos = null;

        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
        } catch (Throwable t) {
        }

        if (fos != null) {
            try {
                fos.close();
            } catch (Throwable t) {
            }
        }
    }
}
