/*
 * Records a hot-patch status code for each module, patch version and app version, writing it both
 * to a private preferences store and to an in-memory map. One lazily created instance holds both.
 * setPatchStatus writes to both, while getPatchStatus checks the map first and then falls back to
 * the store. Callers must build read keys with genKey.
 */
package com.didi.sdk.onehotpatch.commonstatic;

import android.content.Context;

import com.didi.dynamic.manager.utils.SharedPreferencesWrapper;

import java.util.HashMap;
import java.util.Map;

public class PatchStatusManager {
    private static final String SP_HOTPATCH_PATCH_STATUS = "hotpatch_patch_status";
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PatchStatusManager instance;
    private final SharedPreferencesWrapper mSp;
    //缓存已设置的patch状态数据
    private final Map<String, Integer> patchStatusMaps;

    private PatchStatusManager(Context context) {
        mSp = SharedPreferencesWrapper.create(context, SP_HOTPATCH_PATCH_STATUS, Context.MODE_PRIVATE);
        patchStatusMaps = new HashMap<>();
    }

    /**
     * Only the context passed on the first call is used; later contexts are ignored.
     */
    public static PatchStatusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PatchStatusManager.class) {
                if (instance == null) {
                    instance = new PatchStatusManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置 patch 状态
     *
     * @param moduleCode
     * @param version
     * @param curAppVersion
     * @param status
     */
    public void setPatchStatus(String moduleCode, String version, String curAppVersion, EStatus status) {
        final String key = genKey(moduleCode, version, curAppVersion);
        // apply persists asynchronously, so the map update lets reads in this process see the new
        // status at once.
        mSp.edit().putInt(key, status.getIndex()).apply();
        patchStatusMaps.put(key, status.getIndex());
    }

    public static String genKey(String moduleCode, String version, String curAppVersion) {
        // For example, "map", "3", "6.1" gives "map&3&6.1".
        return moduleCode + "&" + version + "&" + curAppVersion;
    }

    /**
     * @param patchKey key=moduleCode&version&curAppVersion
     * @return EStatus 对应的 index; -1: 未知状态
     */
    public int getPatchStatus(String patchKey) {
        Integer status = patchStatusMaps.get(patchKey);
        if (status == null) {
            // Values read from the store are not copied into the map. The -1 default equals
            // PATCH_UNKNOWN's index.
            return mSp.getInt(patchKey, -1);
        }
        return status;
    }

    /**
     * 补丁包的状态枚举
     */
    public enum EStatus {
        /**
         * These indices are what gets persisted, so changing one alters how stored statuses read
         * back.
         */
        PATCH_UNKNOWN(-1),
        PATCH_LOADER_SUCCESS(0),
        PATCH_DOWNLOADING(201),
        PATCH_DOWNLOAD_SUCCESS(202),
        PATCH_DOWNLOAD_FAILED(203),
        PATCH_LOADER_FAILED(304);

        private final int index;

        EStatus(int index) {
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }
    }
}
