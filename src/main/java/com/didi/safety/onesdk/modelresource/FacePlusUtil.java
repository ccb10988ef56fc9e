/*
 * Locates the Face++ V5 package files for the current device. getSupportedAbi picks an ARM ABI
 * matching the process bitness. getResourceFilePaths uses it to list the four relative files to
 * download, and parseResourcePaths uses it to check an unpacked model directory.
 * parseResourcePaths returns absolute paths as a ResourcePaths, or null when anything is missing
 * or empty.
 */
package com.didi.safety.onesdk.modelresource;

import android.os.Build;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

import java.io.File;

public final class FacePlusUtil {

    public static final String LOG_TAG = "OneSdkModelResource";

    public static ResourcePaths getResourcePaths() {
        // Any exception or error here yields null, the same as a missing file.
        try {
            int odrType = ODRResourceType.TYPE_FACE_PLUS_V5.getType();
            String localPath = AlgoModelTaskManager.getModelDir(OneSdkManager.getContext(), odrType);
            return parseResourcePaths(new File(localPath));
        } catch (Throwable t) {
            return null;
        }
    }

    public static String[] getResourceFilePaths() {
        String abi = getSupportedAbi();
        if (abi == null) {
            // An empty array rather than null, so callers can test length; downloadResources
            // treats it as an unsupported ABI.
            return new String[0];
        }

        // Two entries depend on the ABI: on arm64-v8a the first library is
        // Android_chinaMGFaceV5/so/arm64-v8a/libcsgface_v5.so.
        return new String[]{
                "Android_chinaMGFaceV5/" + "model/facelivemodel.bin",
                "Android_chinaMGFaceV5/" + "res/values/livenessv5_sdk_strings.xml",
                "Android_chinaMGFaceV5/so/" + abi + "/libcsgface_v5.so",
                "Android_chinaMGFaceV5/so/" + abi + "/libfinauthlivenessv5Ex.so"
        };
    }

    public static String getSupportedAbi() {
        // Only ABIs the current process can load are considered: a 64-bit process checks the
        // 64-bit list, where only arm64-v8a can match, and a 32-bit one checks the 32-bit list,
        // where only armeabi-v7a can.
        String[] supportedAbis = android.os.Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        if (supportedAbis == null) {
            return null;
        }

        // The first accepted entry in the device's listed order is returned; a list holding
        // neither of the two yields null.
        for (String abi : supportedAbis) {
            if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi)) {
                return abi;
            }
        }
        return null;
    }

    /**
     * Reports whether the current device supports any Face++ V5 ABI.
     */
    public static boolean isAbiSupported() {
        return getSupportedAbi() != null;
    }

    public static ResourcePaths parseResourcePaths(File localPathFile) {
        if (localPathFile == null || !localPathFile.isDirectory()) {
            return null;
        }

        // The files may sit in an Android_chinaMGFaceV5 subfolder or directly in the given
        // directory; the subfolder is used when it exists.
        File packageRoot = new File(localPathFile, "Android_chinaMGFaceV5");
        if (!packageRoot.isDirectory()) {
            packageRoot = localPathFile;
        }

        File resourceDir = new File(packageRoot, "res");
        File modelFile = new File(packageRoot, "model/facelivemodel.bin");
        // res must be a directory with at least one entry, and the model file must exist and be
        // non-empty.
        File[] resourceFiles = resourceDir.listFiles();
        if (!resourceDir.isDirectory() || resourceFiles == null || resourceFiles.length == 0
                || !modelFile.isFile() || modelFile.length() == 0) {
            return null;
        }

        String abi = getSupportedAbi();
        if (abi == null) {
            return null;
        }

        // Only the libraries for the current ABI are checked, and both must be non-empty files.
        File soDir = new File(packageRoot, "so/" + abi);
        File csgFaceSo = new File(soDir, "libcsgface_v5.so");
        File livenessSo = new File(soDir, "libfinauthlivenessv5Ex.so");
        if (!csgFaceSo.isFile() || csgFaceSo.length() == 0
                || !livenessSo.isFile() || livenessSo.length() == 0) {
            return null;
        }

        return new ResourcePaths(
                csgFaceSo.getAbsolutePath(),
                livenessSo.getAbsolutePath(),
                modelFile.getAbsolutePath(),
                resourceDir.getAbsolutePath(),
                packageRoot.getAbsolutePath()
        );
    }

    /**
     * Absolute paths into a package that parseResourcePaths found complete.
     */
    public static final class ResourcePaths {

        public final String csgFaceSoPath;
        public final String livenessSoPath;
        public final String modelFilePath;
        public final String resourceDirPath;
        public final String packageRootPath;

        public ResourcePaths(String csgFaceSoPath, String livenessSoPath, String modelFilePath,
                      String resourceDirPath, String packageRootPath) {
            this.csgFaceSoPath = csgFaceSoPath;
            this.livenessSoPath = livenessSoPath;
            this.modelFilePath = modelFilePath;
            this.resourceDirPath = resourceDirPath;
            this.packageRootPath = packageRootPath;
        }

        @Override
        public String toString() {
            return "packageRootPath=" + packageRootPath
                    + ", path1=" + csgFaceSoPath
                    + ", path2=" + livenessSoPath
                    + ", modelPath=" + modelFilePath
                    + ", resourceDirPath=" + resourceDirPath;
        }
    }
}
