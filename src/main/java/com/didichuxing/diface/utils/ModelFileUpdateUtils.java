/*
 * Lists, fingerprints, deletes and renames model files, where a model file is any name ending in
 * ".bin" that does not start with "."; isModelFileName delegates to isBinModelName, so the
 * listing, deleting and renaming methods share one rule. getModelFilesJson reads the app-private
 * "dfalpha_models" directory and maps each model file name to its MD5 from FileUtils.
 * renameModelFiles moves files to and from a ".old" suffix, pairing isBinModelName with
 * isOldFileName. No state is kept between calls.
 */
package com.didichuxing.diface.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.core.DiFaceFacade;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模型Model文件更新相关的工具类。<br/>
 * 注意：<b>所有.bin后缀（且不以"."开头）的文件，均视为模型文件。</b>
 * 后面有变更请在此处统一修改<br/>
 */
public class ModelFileUpdateUtils {

    public static boolean acceptAllFiles(File dir, File file) {
        return true;
    }

    public static boolean acceptAllFilePairs(File dir, File file) {
        return true;
    }

    /**
     * Only direct entries of rootDir are matched, not subdirectories.
     */
    public static void deleteModelFiles(File rootDir) {
        File[] files = rootDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return isModelFileName(name);
            }
        });
        // listFiles returns null when rootDir is not a directory or cannot be read; nothing is
        // deleted then.
        if (files != null) {
            DFileUtils.deleteFiles(Arrays.asList(files));
        }
    }

    public static String getModelFilesJson() {
        File rootDirFile = DiFaceFacade.getInstance().getContext().getDir("dfalpha_models",
                Context.MODE_PRIVATE);
        File[] files = rootDirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return isModelFileName(name);
            }
        });
        // An unreadable or missing directory gives "", while an existing directory with no model
        // files gives "{}".
        if (files == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        for (File file : files) {
            // A JSONException from put is logged, that file is left out, and the loop goes on with
            // the rest.
            try {
                String md5 = FileUtils.getFileMd5(file);
                jsonObject.put(file.getName(), md5);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
        return jsonObject.toString();
    }

    /**
     * For example "face.bin" matches, ".bin" is rejected by the dot check, and "face.bin.old" is
     * rejected because it no longer ends in ".bin".
     */
    public static boolean isBinModelName(@NonNull String name) {
        // 模型文件以.bin为后缀，后面有变更请在此处统一修改
        return !name.startsWith(".") && name.endsWith(".bin");
    }

    public static boolean isModelFileName(String name) {
        return isBinModelName(name);
    }

    /**
     * Only the suffix is checked, so any name ending in ".old" counts, whatever comes before it.
     */
    public static boolean isOldFileName(@NonNull String name) {
        return name.endsWith(".old");
    }

    public static void logDirContents(File dir) {
        new StringBuilder().append("dir contents======").append(Arrays.toString(dir.listFiles()));
    }

    /**
     * 重命名模型文件，增加或删除命名后缀（目前为".old"）
     */
    public static boolean renameModelFiles(File[] files, boolean isToOld) {
        // A null array reports failure, but an empty array passes the loop untouched and returns
        // true.
        if (null == files) {
            return false;
        }

        boolean renameAllSuccess = true;
        for (File file : files) {
            String fileName = file.getName();
            boolean renameOneSuccess = true;
            if (isToOld) {
                if (isBinModelName(fileName)) {
                    // The rename stays in the same parent directory: "face.bin" becomes
                    // "face.bin.old".
                    File targetFile = new File(file.getParentFile(),
                            fileName + ".old");
                    renameOneSuccess = file.renameTo(targetFile);
                } else {
                    continue;
                }
            } else {
                if (isOldFileName(fileName)) {
                    // Cutting 4 characters removes ".old": "face.bin.old" becomes "face.bin".
                    File targetFile = new File(file.getParentFile(), fileName.substring(0, fileName.length() - 4));
                    renameOneSuccess = file.renameTo(targetFile);
                } else {
                    continue;
                }
            }
            // A failed rename clears the result but does not stop the loop, so later files are
            // still renamed; skipped files never affect it.
            renameAllSuccess &= renameOneSuccess;
        }
        return renameAllSuccess;
    }

}
