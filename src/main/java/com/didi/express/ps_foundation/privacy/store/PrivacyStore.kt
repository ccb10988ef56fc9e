/*
 * Keeps agreed privacy agreement documents in an in-memory map keyed by the doc_id string, and
 * mirrors each one as a JSON string in the privacy_model_store_sp_name preferences file, so reads
 * come from memory or are rebuilt from disk. Launch flags live in a separate preferences file,
 * privacy_sp_first_launch. saveModel and removeAgreement update memory and disk together.
 * clearCache wipes both, and clearAll also drops the launch flags. Methods without a Context
 * parameter reach preferences through PulsarContext's application context.
 */
package com.didi.express.ps_foundation.privacy.store

import android.content.Context
import android.content.SharedPreferences
import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.privacy.gson.PSGsonUtil
import com.didi.express.ps_foundation.privacy.net.AgreementUpdateData
import com.didi.express.ps_foundation.utils.PSLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object PrivacyStore {

    const val appLaunchModelSpName = "app_launch_privacy_model_store_sp_name"
    const val privacyModelSpName = "privacy_model_store_sp_name"
    const val modelListStoreName = "privacy_model_list_store"
    private val gson: Gson = PSGsonUtil.gson

    /**
     * Uses the same doc_id.toString() key as the preferences file, so a single key removes an
     * entry from both stores.
     */
    val agreementMap = mutableMapOf<String, AgreementUpdateData.Data.DocData>()

    fun getAppLaunchPrefs(context: Context): SharedPreferences {
        return getPrefs(appLaunchModelSpName, context)
    }

    fun clearCache() {
        agreementMap.clear()
        getPrivacyStorePrefs(PulsarContext.getApplicationContext()).edit().clear().apply()
    }

    /**
     * Builds a JSON array by calling toString on the list of stored strings: two entries become
     * [{...}, {...}] and an empty file becomes [], which Gson parses as an empty list. Every
     * stored value is cast to String, so a non-String entry throws ClassCastException. Only models
     * with nativeSignStatus == 1 are returned.
     */
    fun getAllAgreedModels(): List<AgreementUpdateData.Data.DocData> {
        val modelType = object : TypeToken<List<AgreementUpdateData.Data.DocData>>() {}.type
        val modelList: List<AgreementUpdateData.Data.DocData> = gson.fromJson(
            getPrivacyStorePrefs(PulsarContext.getApplicationContext()).all.values.map { it as String }.toString(),
            modelType
        )
        return modelList.filter {
            it.nativeSignStatus == 1
        }
    }

    /**
     * 存入内存缓存，并持久化到本地磁盘
     */
    fun saveModel(model: AgreementUpdateData.Data.DocData) {
        // Memory is updated first and the disk write is applied asynchronously; saving an existing
        // doc_id replaces the earlier entry in both stores.
        agreementMap[model.doc_id.toString()] = model
        val json = gson.toJson(model)
        val preferences = getPrivacyStorePrefs(PulsarContext.getApplicationContext())
        preferences.edit().putString(model.doc_id.toString(), json).apply()
    }

    fun getAgreedModels(): List<AgreementUpdateData.Data.DocData> {
        // Memory is used whenever it holds at least one entry, so disk-only entries are not
        // returned then; the disk path does not refill agreementMap.
        return if (agreementMap.values.isNotEmpty()) {
            PSLog.logError("读取内存缓存协议")
            agreementMap.values.toMutableList()
        } else {
            val modelList = mutableListOf<AgreementUpdateData.Data.DocData>()
            // Each value is parsed on its own, and values that parse to null are skipped.
            getPrivacyStorePrefs(PulsarContext.getApplicationContext()).all.values.forEach { json ->
                val model: AgreementUpdateData.Data.DocData? =
                    gson.fromJson(json.toString(), AgreementUpdateData.Data.DocData::class.java)
                if (model != null) {
                    modelList.add(model)
                }
            }
            PSLog.logError("读取磁盘缓存协议")
            modelList
        }
    }

    fun findBySceneName(scene: String): AgreementUpdateData.Data.DocData? {
        return getAgreedModels().firstOrNull { it.scene == scene }
    }

    fun loadModel(key: String): AgreementUpdateData.Data.DocData? {
        // A missing key gives a null string, and Gson returns null for null input, so the result
        // is null.
        val modelJson = getPrivacyStorePrefs(PulsarContext.getApplicationContext()).getString(key, null)
        return gson.fromJson(modelJson, AgreementUpdateData.Data.DocData::class.java)
    }

    fun getPrefsEditor(name: String, context: Context): SharedPreferences.Editor {
        return getPrefs(name, context).edit()
    }

    private fun getPrefs(name: String, context: Context): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun clearFirstLaunchFlags() {
        getPrefsEditor("privacy_sp_first_launch", PulsarContext.getApplicationContext()).clear().apply()
    }

    fun removeAgreement(docId: Long) {
        agreementMap.remove(docId.toString())
        getPrivacyStorePrefs(PulsarContext.getApplicationContext()).edit().remove(docId.toString()).apply()
    }

    fun clearAll() {
        clearCache()
        clearFirstLaunchFlags()
    }

    /**
     * Returns false when the flag was never written or has been cleared by clearFirstLaunchFlags.
     */
    fun isLaunchPrivacyAgreed(): Boolean {
        return getPrefs("privacy_sp_first_launch", PulsarContext.getApplicationContext()).getBoolean("launchPrivacy", false)
    }

    fun markLaunchPrivacyAgreed() {
        val editor = getPrefsEditor("privacy_sp_first_launch", PulsarContext.getApplicationContext())
        // commit writes synchronously, unlike the apply calls elsewhere, so the flag is on disk
        // when this returns.
        editor.putBoolean("launchPrivacy", true).commit()
    }

    fun isPrivacyDialogShown(context: Context): Boolean {
        return getPrefs("privacy_sp_first_launch", context).getBoolean("app_launch_privacy_dialog_show", false)
    }

    fun markPrivacyDialogShown(context: Context) {
        val editor = getPrefsEditor("privacy_sp_first_launch", context)
        editor.putBoolean("app_launch_privacy_dialog_show", true).commit()
    }

    fun getPrivacyStorePrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(privacyModelSpName, Context.MODE_PRIVATE)
    }
}
