/*
 * Static helpers over Android system services: the brightness of one activity's window,
 * music-stream volume, NFC presence, data-partition size, requested permissions, running process
 * names and CPU ABIs. Each call queries the framework afresh and nothing is cached.
 * raiseVolumeIfLow is built from the two volume getters and setMusicVolume. Several methods return
 * strings for reporting, where "" means the value could not be read. formatFileStorageSize is the
 * one instance method and needs a SystemUtils object.
 */
package com.didichuxing.diface.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;
import java.util.List;

public class SystemUtils {

    // 设置当前activity的亮度
    public static void setScreenBrightness(Activity activity, int value) {
        Window localWindow = activity.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // 跟随系统
        if (value == -1) {
            // A brightness of -1f tells the window to follow the system brightness setting.
            localLayoutParams.screenBrightness = -1f;
        } else {
            // Other values at or below 0 are raised to 1, so the lowest manual level is 1/255,
            // about 0.004, not 0; for example 128 gives about 0.502.
            if (value <= 0) {
                value = 1;
            }
            localLayoutParams.screenBrightness = (float) value / 255;
        }
        // Changes to the returned params take effect only once they are written back with
        // setAttributes.
        localWindow.setAttributes(localLayoutParams);
    }

    // 设置系统媒体音量
    public static void setMusicVolume(@NonNull Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 sets the volume without showing the system volume panel or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0/*不显示音量面板*/);
    }

    //应用私有文件目录
    public static String getFilesDirPath(Context context) {
        File fileDir = context.getFilesDir();
        return fileDir.getPath();
    }


    //应用申请的权限
    public static String getRequestedPermissions(Context context) {
        // Permissions are joined with a comma after each one, so "A" and "B" give "A,B,"; no
        // permissions or an unknown package give "".
        String requestedPermissions = "";
        PackageManager pm = context.getPackageManager();
        try {
            // The package name is supplied by WsgSecInfo, not by context.getPackageName().
            PackageInfo packageInfo = pm.getPackageInfo(WsgSecInfo.packageName(context), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;

            if (permissions != null) {
                for (int i = 0, size = permissions.length; i < size; i++) {
                    requestedPermissions += (permissions[i] + ",");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return requestedPermissions;
    }

    // 最大媒体音量
    public static int getMaxMusicVolume(@NonNull Context context) {
        AudioManager am = (android.media.AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    // 当前媒体音量
    public static int getMusicVolume(@NonNull Context context) {
        AudioManager am = (android.media.AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getRunningProcessNames(@NonNull Context context) {
        // Process names are appended with no separator between them.
        String runningAppPackageNames = "";
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningAppProcesses = activityManager
                .getRunningAppProcesses();
        for (RunningAppProcessInfo app : runningAppProcesses) {
            runningAppPackageNames += app.processName;
        }
        return runningAppPackageNames;
    }

    // 总共存储空间
    public static String getTotalStorageSize(@NonNull Context context) {
        // Gives the total size of the filesystem holding the data directory, formatted for
        // display, or "" if that directory does not exist.
        String totalStorageSize = "";
        File path = Environment.getDataDirectory();
        if (path != null && path.exists()) {
            StatFs stat = new StatFs(path.getPath());
            // Both counts are held as long before multiplying; 4096-byte blocks times 15,000,000
            // blocks is about 61 GB, which would overflow an int.
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            totalStorageSize = Formatter.formatFileSize(context, totalBlocks
                    * blockSize);
        }
        return totalStorageSize;
    }

    // 音量过低时，提高音量
    public static void raiseVolumeIfLow(@NonNull Context context) {
        int maxVolume = getMaxMusicVolume(context);
        int currVolume = getMusicVolume(context);
        // Integer half of the maximum: with a maximum of 15 the target is 7, so a current volume
        // of 5 is raised to 7 while 7 or more is left alone.
        int fitVolume = maxVolume / 2;
        if (currVolume < fitVolume) {
            setMusicVolume(context, fitVolume);
        }
    }

    public static boolean isNfcEnabled(Context context) {
        // A null adapter means the device has no NFC hardware, so NFC counts as disabled.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hasNfc(Context context) {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    /**
     * StatFs describes the whole filesystem that holds the file, so the result is that
     * filesystem's total size, not the file's length.
     */
    public final String formatFileStorageSize(File file, @NonNull Context context) {
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize();
        long totalSize = statFs.getBlockCount();
        return Formatter.formatFileSize(context, totalSize * blockSize);
    }

    /** The processor as the log reports name it: its ABIs and core count. */
    public static String getCpuInfo() {
        // The result has the form "arm64-v8a,armeabi-v7a/8": ABIs in preference order, a slash,
        // then the count of available processors.
        return android.text.TextUtils.join(",", Build.SUPPORTED_ABIS) + "/" + Runtime.getRuntime().availableProcessors();
    }
}
