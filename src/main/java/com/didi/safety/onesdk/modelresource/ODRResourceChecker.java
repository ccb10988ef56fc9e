/*
 * Decides whether the on-device files for a resource type are present. Several types are first
 * answered by ModelUtil's local-model checks, and Face++ V5 also accepts a complete package found
 * by FacePlusUtil. Any other case falls back to inspecting the type's model directory, and
 * checkResourceSafely turns any exception into false.
 */
package com.didi.safety.onesdk.modelresource;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

import java.io.File;

public final class ODRResourceChecker {

    public static final String LOG_TAG = "OneSdkModelResource";

    public static boolean checkResource(ODRResourceType odrType) {
        if (odrType == null) {
            return false;
        }
        int type = odrType.getType();

        // A true local-model check ends the search; a false one falls through to the directory
        // check below, except for Face++ V5, whose branch always returns.
        if ((type == ODRResourceType.TYPE_FACE.getType() || type == ODRResourceType.TYPE_TIP_RESOURCE.getType())
                && ModelUtil.hasDiFaceLocalModel()) {
            return true;
        }
        if (type == ODRResourceType.TYPE_OCR.getType() && ModelUtil.hasDoorGodLocalModel()) {
            return true;
        }
        if (type == ODRResourceType.TYPE_CAR_FACE.getType() && ModelUtil.hasCarFaceLocalModel()) {
            return true;
        }
        if (type == ODRResourceType.TYPE_FACE_PLUS_V5.getType()) {
            return ModelUtil.hasFacePlusLocalModel() || FacePlusUtil.getResourcePaths() != null;
        }

        // A missing directory gives null from listFiles and false from isDirectory, so it counts
        // as absent either way.
        String localPath = AlgoModelTaskManager.getModelDir(OneSdkManager.getContext(), type);
        File fileDir = new File(localPath);

        // With no required-file list, any entry in the directory counts as present; with a list,
        // every file must be non-empty and the directory must exist, so an empty list needs only
        // the directory.
        String[] requiredFiles = ModelUtil.getModelFileNames(type);
        if (requiredFiles == null) {
            File[] flist = fileDir.listFiles();
            return flist != null && flist.length > 0;
        } else {
            for (String resName : requiredFiles) {
                File resFile = new File(fileDir, resName);
                if (!resFile.isFile() || resFile.length() == 0) {
                    return false;
                }
            }
            return fileDir.isDirectory();
        }
    }

    public static boolean checkResourceSafely(ODRResourceType odrType) {
        try {
            return checkResource(odrType);
        } catch (Throwable t) {
            return false;
        }
    }
}
