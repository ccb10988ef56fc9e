/*
 * Adapts the FusionSettingEngine to the BusinessAgent contract. Most overrides ask the engine for
 * its business setting and return that setting's answer unchanged, so the setting the engine holds
 * at call time decides the result. Preload state comes from the engine's resource setting, and
 * third-page reminder data comes from the engine itself. A few members return fixed values without
 * consulting any setting, and onInit runs the parent's initialisation before the business
 * setting's.
 */
package com.didi.onehybrid.business.defaultimpl

import android.content.Context
import com.didi.onehybrid.BusinessAgent
import com.didi.onehybrid.FusionSettingEngine
import com.didi.onehybrid.business.core.WebDelegate
import com.didi.onehybrid.model.ThirdPageReminderData

/**
 * Forwards most BusinessAgent calls to the setting engine's business setting, which is looked up
 * again on every call.
 */
class CompatibleBusinessAgent(
    val settingEngine: FusionSettingEngine,
    ctx: Context?
) : BusinessAgent(ctx) {

    override fun transformUrl(url: String): String {
        return settingEngine.getBusinessSetting().resolveUrl(url)
    }


    fun getUserAgent(): String {
        return settingEngine.getBusinessSetting().getUserAgent()
    }


    override fun getHeaders(): Map<String, String> {
        return settingEngine.getBusinessSetting().getHeaders()
    }


    override fun getBusinessName(): String {
        // Always an empty name; no setting is consulted.
        return ""
    }

    override fun isAllowedUrl(context: Context, url: String): Boolean {
        return settingEngine.getBusinessSetting().isTrustedUrl(context, url)
    }


    override fun getThirdHostInterceptListener(): WebDelegate.ThirdHostInterceptListener? {
        return settingEngine.getBusinessSetting().getThirdHostInterceptListener()
    }


    override fun getThirdPageReminderData(context: Context): ThirdPageReminderData {
        return settingEngine.getThirdPageReminderData(context)
    }

    fun getVersion(): String {
        // A fixed "-1", whatever the engine's settings are.
        return "-1"
    }


    override fun getWhitelist(): List<String> {
        return settingEngine.getBusinessSetting().getWhitelist()
    }


    /**
     * 功能说明：手动控制启动app页面
     *
     * @param url     需要处理和匹配的url
     */
    override fun shouldOpenInApp(context: Context?, url: String): Boolean {
        // A null context short-circuits to false without touching the business setting; otherwise
        // the setting decides, with the non-null context passed as this.
        return context?.run { settingEngine.getBusinessSetting().shouldOpenInApp(this, url) } ?: false
    }


    override fun onInit(context: Context) {
        // Parent initialisation runs first, then the business setting's initialize with the same
        // context.
        super.onInit(context)
        settingEngine.getBusinessSetting().initialize(context)
    }

    fun shouldOverrideLoad(context: Context?, url: String?): Boolean {
        // Always false for any context or url, including nulls.
        return false
    }

    /**
     * 是否启动预加载
     */
    fun isPreloadEnabled(): Boolean {
        // Reads the resource setting, not the business setting used by the other members.
        return settingEngine.getResourceSetting().isPreloadEnabled()
    }

}
