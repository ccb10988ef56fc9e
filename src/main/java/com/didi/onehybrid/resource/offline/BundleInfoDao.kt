/*
 * Stores offline bundle records in the "hybridmodules" SQLite table through one FusionDbHelper.
 * Updates and deletes find rows by bundle_name, and inserts replace a row on conflict. loadAll
 * rebuilds an OfflineBundleInfo from every row. All methods share the helper, and close releases
 * its database.
 */
package com.didi.onehybrid.resource.offline

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.didi.onehybrid.util.log.FusionLog

class BundleInfoDao(context: Context) {

    private val dbHelper : FusionDbHelper = FusionDbHelper(context)

    /**
     * 插入
     */
    public fun insert(bundleInfo: OfflineBundleInfo?) {
        // A null record is ignored rather than treated as an error.
        if (bundleInfo == null) return
        val db = dbHelper.writableDatabase
        val values = ContentValues()
        values.put("bundle_name", bundleInfo.bundleName)
        values.put("origin_url", bundleInfo.originUrl)
        values.put("download_url", bundleInfo.downloadUrl)
        values.put("version", bundleInfo.version)
        values.put("md5", bundleInfo.md5)
        values.put("state", bundleInfo.state)
        values.put("download_mode", bundleInfo.downloadMode)
        // With CONFLICT_REPLACE, an insert that breaks a table constraint deletes the clashing row
        // and writes this one. If the schema makes bundle_name unique, inserting the same bundle
        // twice acts as an upsert.
        db?.insertWithOnConflict("hybridmodules", null, values, SQLiteDatabase.CONFLICT_REPLACE)

    }

    /**
     * 删除
     */
    public fun delete(bundleInfo: OfflineBundleInfo) {
        val db = dbHelper.writableDatabase
        // Removes every row whose bundle_name matches. Nothing happens when no row matches.
        db.delete(
            "hybridmodules",
            "bundle_name= ?",
            arrayOf(bundleInfo.bundleName)
        )
    }

    /**
     * 更新
     */
    public fun update(newBundleInfo: OfflineBundleInfo) {
        // Only the columns listed here change. bundle_name is the match key and is never
        // rewritten, so renaming a bundle needs a delete followed by an insert.
        val db = dbHelper.writableDatabase
        val values = ContentValues()
        values.put("origin_url", newBundleInfo.originUrl)
        values.put("download_url", newBundleInfo.downloadUrl)
        values.put("version", newBundleInfo.version)
        values.put("md5", newBundleInfo.md5)
        values.put("state", newBundleInfo.state)
        values.put("download_mode", newBundleInfo.downloadMode)
        db.update(
            "hybridmodules",
            values,
            "bundle_name= ?",
            arrayOf(newBundleInfo.bundleName)
        )
    }

    /**
     * 关闭
     */
    public fun close() {
        dbHelper.close()
    }

    /**
     * 加载所有
     */
    public fun loadAll(): List<OfflineBundleInfo> {
        val bundleInfos: MutableList<OfflineBundleInfo> = mutableListOf()
        val db = dbHelper.readableDatabase
        try {
            db.query(
                "hybridmodules",
                arrayOf(
                    "_id",
                    "bundle_name",
                    "origin_url",
                    "download_url",
                    "version",
                    "md5",
                    "state",
                    "download_mode"
                ),
                null,
                null,
                null,
                null,
                null
            ).use { cursor ->
                if (cursor != null && cursor.count > 0) {
                    // Column indexes follow the projection order above, and index 0 (_id) is
                    // skipped. If the projection is reordered, these reads must be reordered to
                    // match.
                    while (cursor.moveToNext()){
                        val info = OfflineBundleInfo()
                        info.bundleName = cursor.getString(1)
                        info.originUrl = cursor.getString(2)
                        info.downloadUrl = cursor.getString(3)
                        info.version = cursor.getString(4)
                        info.md5 = cursor.getString(5)
                        info.state = cursor.getInt(6)
                        info.downloadMode = cursor.getInt(7)
                        bundleInfos.add(info)
                    }
                }
            }
        } catch (e: Throwable) {
            // Any query or read error is logged, and the rows read so far are returned. The result
            // may therefore be partial or empty, but it is never null.
            FusionLog.logMessage("loadAllBundleInfos error ${e.message}")
            e.printStackTrace()
        }

        return bundleInfos
    }


}
