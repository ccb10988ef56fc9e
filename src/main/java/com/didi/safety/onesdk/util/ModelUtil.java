/*
 * Manages on-disk algorithm models and their bookkeeping in the "access_algo_models_sp"
 * preferences. getModelType maps a BIZ_TYPE to a number that keys both the directory
 * filesDir/accessAlgoModels/type<N> and the preference keys ending in that number.
 * clearIncompleteModel ties these together: when the stored version equals the default, it checks
 * that each expected file exists and is non-empty, and otherwise removes that type's preferences
 * and directory. The has... and isFaceAttackModelLoaded probes wrap model library calls in catch
 * blocks, and buildDownloadInfo serialises file hashes plus every stored preference into one JSON
 * string.
 */
package com.didi.safety.onesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.modelresource.ODRResourceType;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.security.carface.CarFaceModel;
import com.didichuxing.security.diface.DiFaceModel;
import com.didichuxing.security.doorgod.DoorGodModel;
import com.didichuxing.security.model.faceplus.FacePlusV5Model;
import com.didichuxing.security.modelassist.ModelAssist;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class ModelUtil {

    /**
     * If the direct check throws, this returns true merely because the GlobalFacePlusV5Model class
     * can be loaded, without looking at any files.
     */
    public static boolean hasFacePlusLocalModel() {
        try {
            return FacePlusV5Model.hasLocalModel();
        } catch (Throwable e) {
            try {
                Class.forName("com.didichuxing.security.model.globalfaceplus.GlobalFacePlusV5Model");
                return true;
            } catch (Throwable t) {
                return false;
            }
        }
    }

    public static boolean hasCarFaceLocalModel() {
        try {
            return CarFaceModel.hasLocalModel();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasDoorGodLocalModel() {
        try {
            return DoorGodModel.hasLocalModel();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasDiFaceLocalModel() {
        try {
            return DiFaceModel.hasLocalModel();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Unlike the other probes, a throw here reports true.
     */
    public static boolean isFaceAttackModelLoaded() {
        try {
            return ModelAssist.isLoadFaceAttackModel();
        } catch (Throwable e) {
            return true;
        }
    }

    public static void clearIncompleteModel(Context context, BIZ_TYPE bizType) {
        // A missing version key reads as "1.0", so a fresh install counts as current. Any other
        // stored version skips the completeness check and cleanup entirely.
        if (!isVersionCurrent(context, bizType)) return;
        if (!hasAllModelFiles(context, getModelType(bizType))) {
            clearModel(context, bizType);
        }
    }

    public static void clearModel(Context context, BIZ_TYPE bizType) {
        try {
            int type = getModelType(bizType);
            SPHelper sp = new SPHelper(context, "access_algo_models_sp");
            // All seven keys share the type suffix, for example "model_version_type0" for type 0,
            // and each removal is applied separately.
            sp.remove("model_version_type" + type).apply();
            sp.remove("config_model_md5_type" + type).apply();
            sp.remove("config_model_url_type" + type).apply();
            sp.remove("config_sdk_version_type" + type).apply();
            sp.remove("request_config_time_type" + type).apply();
            sp.remove("model_zip_md5_type" + type).apply();
            sp.remove("model_zip_url_type" + type).apply();
            File modelDir = new File(getModelDir(context, type));
            // Any error is swallowed, so whatever was removed before the failure stays removed.
            deleteRecursively(modelDir);
        } catch (Throwable e) {
            // ignore
        }
    }

    public static void deleteLegacyCarFaceModel(Context context) {
        if (context == null) return;
        try {
            // Only the legacy type's directory is deleted; its preference entries are left in
            // place.
            int type = ODRResourceType.TYPE_LEGACY_CAR_FACE.getType();
            File legacyModelDir = new File(getModelDir(context, type));
            deleteRecursively(legacyModelDir);
        } catch (Throwable e) {
            // ignore
        }
    }

    public static boolean deleteRecursively(File target) {
        if (target == null || !target.exists()) return true;
        // A file that deletes returns true. A file that fails to delete falls through, listFiles
        // returns null for it, and one more delete attempt decides the result.
        if (target.isFile() && target.delete()) return true;
        File[] files = target.listFiles();
        // An empty or unlistable directory is deleted directly.
        if (files == null || files.length <= 0) return target.delete();
        for (File one : files) {
            if (one.isFile()) {
                // Stops at the first failure, leaving the remaining entries on disk.
                if (!one.delete()) return false;
            } else if (one.isDirectory()) {
                if (!deleteRecursively(one)) return false;
            }
        }
        return target.delete();
    }

    public static boolean isVersionCurrent(Context context, BIZ_TYPE bizType) {
        int type = getModelType(bizType);
        String modelVersion = getModelVersion(context, type);
        String defaultVersion = getDefaultVersion(type);
        return TextUtils.equals(defaultVersion, modelVersion);
    }

    public static int getModelType(BIZ_TYPE bizType) {
        if (BIZ_TYPE.TYPE_AUDIO == bizType) {
            // Audio shares the face model type, and car face maps to a fixed 4. Every other type
            // uses its enum ordinal, so reordering BIZ_TYPE renames directories and preference
            // keys.
            return BIZ_TYPE.TYPE_FACE.ordinal();
        } else if (BIZ_TYPE.TYPE_CAR_FACE == bizType) {
            return (4);
        }
        return bizType.ordinal();
    }

    public static String getDefaultVersion(int modelType) {
        // The argument is ignored, and every type expects "1.0".
        return "1.0";
    }

    public static String getModelVersion(Context context, int modelType) {
        SPHelper defaultSP = new SPHelper(context, "access_algo_models_sp");
        // A missing key reads as "1.0", which matches getDefaultVersion. The cast assumes the
        // stored value is a String.
        return (String) defaultSP.get("model_version_type" + modelType, "1.0");
    }

    public static String getModelDir(Context context, int modelType) {
        return context.getFilesDir().getAbsolutePath() + "/accessAlgoModels" + "/type" + modelType;
    }

    public static String getModelPath(Context context, int modelType) {
        return getModelDir(context, modelType) + "/model";
    }

    public static String[] getModelFileNames(int modelType) {
        String[] result = null;
        // Types 0, 4 and 1 take their name lists from AlphaOnesdk. Type 3 and any other type give
        // null, which hasAllModelFiles treats as complete.
        if (modelType == 0) {
            result = (AlphaOnesdk.FACE_PLUS_MODEL_NAMES);
        } else if (modelType == (4)) {
            result = (AlphaOnesdk.CAR_FACE_MODEL_NAMES);
        } else if (modelType == 1) {
            result = (AlphaOnesdk.DI_FACE_MODEL_NAMES);
        } else if (modelType == 3) {
            return null;
        }
        return result;
    }

    public static boolean hasAllModelFiles(Context context, int modelType) {
        try {
            String[] fileNames = getModelFileNames(modelType);
            // No list means there is nothing to verify, so the result is true; any exception gives
            // false.
            if (fileNames == null || fileNames.length <= 0) return true;
            String modelPath = getModelPath(context, modelType);
            File modelDir = new File(modelPath);
            for (String fileName : fileNames) {
                File file = new File(modelDir, fileName);
                // Files are looked up in the "model" subfolder of the type directory. A
                // zero-length file counts as missing.
                if (!file.isFile() || file.length() <= 0) return false;
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 打包模型文件信息
     */
    public static String buildDownloadInfo(Context context, int partnerCodeInt, String token) {
        try {
            JSONObject jsonObject = new JSONObject();

            // The partner code and token are joined by a comma.
            jsonObject.put("downloadInfo", partnerCodeInt + "," + token);

            // modelInfo
            JSONObject modelObject = new JSONObject();
            String path = context.getFilesDir().getAbsolutePath() + "/" + "accessAlgoModels";
            File root = new File(path);
            collectModelFiles(modelObject, root, 0);
            jsonObject.put("modelInfo", modelObject);

            // configInfo
            JSONObject configObject = new JSONObject();
            putSpEntries(context, configObject);
            jsonObject.put("configInfo", configObject);

            return jsonObject.toString();
        } catch (Throwable throwable) {
        }
        // Returns null when any step throws, for example a JSON or hashing error.
        return null;
    }

    public static void collectModelFiles(JSONObject jsonObject, File value, int deep) throws Throwable {
        // Names starting with "__" are skipped and only ".bin" files are hashed. Each directory
        // becomes a nested object keyed by its name, even if it holds no ".bin" files, so the root
        // appears as an "accessAlgoModels" key.
        if (value == null || !value.exists() || value.getName().startsWith("__")) return;
        if (value.isFile()) {
            if (value.getName().endsWith(".bin")) {
                String fileValue = FileUtils.getFileMd5(value);
                jsonObject.put(value.getName(), fileValue);
            }
        } else {
            JSONObject tmp = new JSONObject();
            File[] files = value.listFiles();
            for (File one : files) {
                collectModelFiles(tmp, one, deep);
                deep++;
            }
            jsonObject.put(value.getName(), tmp);
        }
    }

    public static void putSpEntries(Context context, JSONObject configObject) throws Throwable {
        SPHelper defaultSP = new SPHelper(context, "access_algo_models_sp");
        Map<String, ?> all = defaultSP.getAll();
        if (all != null) {
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                // Copies every preference entry as is, whatever its value type.
                configObject.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
