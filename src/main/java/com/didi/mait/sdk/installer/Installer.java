/*
 * Unpacks a staged bundle directory into its install directory. installBundle reads config.json
 * from the source and extracts each non-lazy module's zip through installZip into
 * targetDir/moduleName/version. It copies config.json into place only after
 * BundleUtil.verifyBundle passes. installZip clears the destination, extracts into it and writes a
 * ".SUCCESS" marker file. Both methods are static synchronized, so they hold the Installer class
 * lock and calls from LocalInstaller and ModuleInstallTask never overlap.
 */
package com.didi.mait.sdk.installer;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.utils.BundleUtil;
import com.didi.mait.sdk.utils.FilesUtil;
import com.didi.mait.sdk.utils.LogUtil;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.ZipFile;

public class Installer {
    public static final String TAG = "Installer";

    /**
     * Returns the config read from srcDir on success, or null when it is missing or verification
     * fails. installZip's return value is not checked here, so only verifyBundle decides the
     * outcome. Example: module "home" at version "2" is extracted from srcDir/home.zip into
     * targetDir/home/2.
     */
    public synchronized static BundleConfig installBundle(String srcDir, String targetDir) {
        LogUtil.d(TAG, "install, srcDir: " + srcDir + ", dstDir: " + targetDir);
        BundleConfig localConfig = BundleUtil.readBundleConfig(srcDir);
        LogUtil.d(TAG, "install, local config: " + localConfig);
        if (localConfig != null) {
            for (BundleConfig.Module module : localConfig.modules) {
                if (module.lazy_download == 1) {
                    continue;// lazy download 不安装
                }
                installZip(srcDir + "/" + module.moduleName + ".zip",
                        targetDir + "/" + module.moduleName + "/" + module.version);
            }
            // config.json is copied last, so targetDir gets the new config only after its modules
            // pass verification.
            if (BundleUtil.verifyBundle(localConfig, targetDir)) {
                FilesUtil.copyFile(srcDir + "/config.json",
                        targetDir + "/config.json");
                LogUtil.d(TAG, "install, success!");
            } else {
                localConfig = null;
            }
        }
        // srcDir is deleted on every path, including a missing config and failed verification.
        FilesUtil.delete(srcDir);
        return localConfig;
    }

    /**
     * Returns false without touching dstDir when the zip file does not exist. Otherwise dstDir is
     * deleted before extraction so no files from an earlier install stay mixed in.
     */
    public synchronized static boolean installZip(String srcFilePath, String dstDir) {
        LogUtil.d(TAG, "installZip, zipPath: " + srcFilePath + ", dstDir = " + dstDir);

        boolean success = false;

        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            return false;
        }

        // 清空文件夹
        FilesUtil.delete(dstDir);
        try {
            ZipFile zipFile = new ZipFile(srcFilePath);
            zipFile.extractAll(dstDir);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "installZip, extractAll e: " + e);
            success = false;
        }

        // The marker is written only after extractAll completes. If the marker cannot be created,
        // the install also counts as failed.
        if (success) {
            try {
                // 写入安装完成标记
                File successSentinel = new File(dstDir, ".SUCCESS");
                successSentinel.createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.error(TAG, "installZip, createNewFile e: " + ex);
                success = false;
            }
        }
        return success;
    }
}
