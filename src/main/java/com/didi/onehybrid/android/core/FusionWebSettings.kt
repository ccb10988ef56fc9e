/*
 * Adapts the platform android.webkit.WebSettings to the IWebSettings interface by passing calls to
 * one WebSettings object handed in at construction. Each getter reads, and each setter writes, the
 * matching platform property on that object, so the settings state lives only there and the
 * wrapper caches nothing. Enum-typed settings cross between the IWebSettings enums and the
 * WebSettings enums by constant name through valueOf, so the two enum sets must keep matching
 * names. Many setters, and a few getters, log the call under a fixed tag before passing it on.
 * Force dark is the exception: its setter only logs, and its getter returns a constant.
 */
package com.didi.onehybrid.android.core

import android.content.Context
import android.webkit.WebSettings

import androidx.annotation.RequiresApi

import com.didi.onehybrid.api.core.IWebSettings
import com.didi.onehybrid.util.log.FusionLog

/**
 * Each instance is bound for life to the WebSettings reference given to its constructor. Changes
 * made through it are therefore visible to any other code holding that same object, and changes
 * made there show up here on the next read.
 */
class FusionWebSettings : IWebSettings {

    /**
     * Assigned once in the constructor and never replaced, so every read and write in this class
     * targets the same platform object.
     */
    private val webSettings: WebSettings
    /**
     * Tag for FusionLog.logWithTag in the logging methods; setForceDark logs through logMessage
     * instead and does not use it.
     */
    private val tag = "FusionWebSettings"

    /**
     * Needs no null check, because origin has the non-null Kotlin type WebSettings.
     */
    constructor(origin: WebSettings) {
        this.webSettings = origin
    }

    /**
     * Like the other getters, this reads the live platform value on every call, so it reflects
     * writes made by any holder of the wrapped object.
     */
    override fun getFantasyFontFamily(): String? {
        return webSettings.fantasyFontFamily
    }

    @RequiresApi(17)
    override fun setMediaPlaybackRequiresUserGesture(require: Boolean) {
        FusionLog.logWithTag(tag,"setMediaPlaybackRequiresUserGesture() called with: require = $require")
        webSettings.setMediaPlaybackRequiresUserGesture(require)
    }

    override fun getDatabaseEnabled(): Boolean {
        return webSettings.databaseEnabled
    }

    override fun getJavaScriptEnabled(): Boolean {
        return webSettings.javaScriptEnabled
    }

    override fun setSaveFormData(save: Boolean) {
        FusionLog.logWithTag(tag,"setSaveFormData() called with: save = $save")
        webSettings.setSaveFormData(save)
    }

    override fun setJavaScriptEnabled(enabled: Boolean) {
        FusionLog.logWithTag(tag,"setJavaScriptEnabled: $enabled")
        webSettings.setJavaScriptEnabled(enabled)
    }

    override fun getJavaScriptCanOpenWindowsAutomatically(): Boolean {
        return webSettings.javaScriptCanOpenWindowsAutomatically
    }

    override fun setGeolocationEnabled(enabled: Boolean) {
        webSettings.setGeolocationEnabled(enabled)
    }

    override fun getTextZoom(): Int {
        return webSettings.textZoom
    }

    /**
     * Passed through unchecked; the platform pins values outside 1 to 72 into that range, so 0 is
     * stored as 1.
     */
    override fun setMinimumFontSize(size: Int) {
        webSettings.setMinimumFontSize(size)
    }

    @RequiresApi(26)
    override fun getSafeBrowsingEnabled(): Boolean {
        return webSettings.safeBrowsingEnabled
    }

    override fun setAllowFileAccess(enabled: Boolean) {
        FusionLog.logWithTag(tag,"setAllowFileAccess() called with: allow = $enabled")
        webSettings.setAllowFileAccess(enabled)
    }

    override fun setAppCachePath(path: String?) {
        webSettings.setAppCachePath(path)
    }

    override fun getAllowFileAccess(): Boolean {
        FusionLog.logWithTag(tag,"getAllowFileAccess() called")
        return webSettings.allowFileAccess
    }

    override fun getAllowFileAccessFromFileURLs(): Boolean {
        return webSettings.allowFileAccessFromFileURLs
    }

    /**
     * The raw int is passed through without a range check; valid values are the WebSettings LOAD_*
     * constants.
     */
    override fun setCacheMode(mode: Int) {
        FusionLog.logWithTag(tag,"setCacheMode() called with: mode = $mode")
        webSettings.cacheMode = mode
    }

    /**
     * Static platform call that never touches the wrapped settings, so the result ignores any
     * value set through setUserAgentString. The nullable context is passed through as given.
     */
    @RequiresApi(17)
    override fun getDefaultUserAgent(context: Context?): String? {
        return WebSettings.getDefaultUserAgent(context)
    }

    override fun setMinimumLogicalFontSize(size: Int) {
        webSettings.setMinimumLogicalFontSize(size)
    }

    override fun setDisplayZoomControls(enabled: Boolean) {
        FusionLog.logWithTag(tag,"setDisplayZoomControls() called with: enabled = $enabled")
        webSettings.setDisplayZoomControls(enabled)
    }

    /**
     * menuItems is a bit mask of WebSettings MENU_ITEM_* flags, where share is 1 and web search is
     * 2, so passing 3 disables both menu items.
     */
    @RequiresApi(24)
    override fun setDisabledActionModeMenuItems(menuItems: Int) {
        webSettings.disabledActionModeMenuItems = menuItems
    }

    /**
     * Maps by constant name: the interface constant's name is looked up in
     * WebSettings.LayoutAlgorithm. A name the platform enum lacks makes valueOf throw
     * IllegalArgumentException before anything is set.
     */
    override fun setLayoutAlgorithm(algorithm: IWebSettings.LayoutAlgorithm) {
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.valueOf(algorithm.name)
    }

    override fun setCursiveFontFamily(family: String?) {
        webSettings.setCursiveFontFamily(family)
    }

    override fun getBlockNetworkImage(): Boolean {
        return webSettings.blockNetworkImage
    }

    @RequiresApi(24)
    override fun getDisabledActionModeMenuItems(): Int {
        return webSettings.disabledActionModeMenuItems
    }

    override fun getCursiveFontFamily(): String? {
        return webSettings.cursiveFontFamily
    }

    override fun setLoadWithOverviewMode(overview: Boolean) {
        FusionLog.logWithTag(tag,"setLoadWithOverviewMode() called with: overview = $overview")
        webSettings.setLoadWithOverviewMode(overview)
    }

    override fun setDatabasePath(databasePath: String?) {
        FusionLog.logWithTag(tag,"setDatabasePath() called with: databasePath = $databasePath")
        webSettings.setDatabasePath(databasePath)
    }

    /**
     * Despite its verb-like name, this only reads the smooth-transition flag that
     * setEnableSmoothTransition writes; it changes nothing.
     */
    override fun enableSmoothTransition(): Boolean {
       return webSettings.enableSmoothTransition()
    }

    @RequiresApi(17)
    override fun getMediaPlaybackRequiresUserGesture(): Boolean {
        FusionLog.logWithTag(tag,"getMediaPlaybackRequiresUserGesture() called")
        return webSettings.mediaPlaybackRequiresUserGesture
    }

    override fun getSavePassword(): Boolean {
       return webSettings.savePassword
    }

    override fun setGeolocationDatabasePath(databasePath: String?) {
        webSettings.setGeolocationDatabasePath(databasePath)
    }

    override fun setDefaultTextEncodingName(encoding: String?) {
        webSettings.setDefaultTextEncodingName(encoding)
    }

    override fun setLightTouchEnabled(enabled: Boolean) {
        webSettings.setLightTouchEnabled(enabled)
    }

    /**
     * Reverse name mapping: the platform TextSize name is looked up in IWebSettings.TextSize, and
     * valueOf throws if the interface enum has no constant by that name.
     */
    override fun getTextSize(): IWebSettings.TextSize {
       return IWebSettings.TextSize.valueOf(webSettings.textSize.name)
    }

    /**
     * Same name mapping as getTextSize, applied to the platform ZoomDensity.
     */
    override fun getDefaultZoom(): IWebSettings.ZoomDensity {
        return IWebSettings.ZoomDensity.valueOf(webSettings.defaultZoom.name)
    }

    override fun getLoadsImagesAutomatically(): Boolean {
        return webSettings.loadsImagesAutomatically
    }

    /**
     * A true value stops all network resource loads, not only images, which setBlockNetworkImage
     * controls separately.
     */
    override fun setBlockNetworkLoads(flag: Boolean) {
        FusionLog.logWithTag(tag,"setBlockNetworkLoads() called with: flag = $flag")
        webSettings.blockNetworkLoads = flag
    }

    override fun setFantasyFontFamily(family: String?) {
        webSettings.setFantasyFontFamily(family)
    }

    override fun setDatabaseEnabled(flag: Boolean) {
        FusionLog.logWithTag(tag,"setDatabaseEnabled() called with: flag = $flag")
        webSettings.setDatabaseEnabled(flag)
    }

    override fun setFixedFontFamily(family: String?) {
        webSettings.setFixedFontFamily(family)
    }

    @RequiresApi(23)
    override fun setOffscreenPreRaster(flag: Boolean) {
        webSettings.offscreenPreRaster = flag
    }

    override fun getSansSerifFontFamily(): String? {
        return webSettings.sansSerifFontFamily
    }

    /**
     * Logged like the other file-access setters so that changes to file URL permissions show up in
     * the log.
     */
    override fun setAllowUniversalAccessFromFileURLs(flag: Boolean) {
        FusionLog.logWithTag(tag,"setAllowUniversalAccessFromFileURLs() called with: flag = $flag")
        webSettings.setAllowUniversalAccessFromFileURLs(flag)
    }

    /**
     * textZoom is a percentage where 100 is the default, so 150 renders text at one and a half
     * times normal size.
     */
    override fun setTextZoom(textZoom: Int) {
        FusionLog.logWithTag(tag,"setTextZoom() called with: textZoom = $textZoom")
        webSettings.textZoom = textZoom
    }

    /**
     * Same 1 to 72 pinning by the platform as setMinimumFontSize.
     */
    override fun setDefaultFontSize(size: Int) {
        webSettings.setDefaultFontSize(size)
    }

    override fun setBuiltInZoomControls(enabled: Boolean) {
        FusionLog.logWithTag(tag,"setBuiltInZoomControls() called with: enabled = $enabled")
        webSettings.builtInZoomControls = enabled
    }

    override fun getUseWideViewPort(): Boolean {
        return webSettings.useWideViewPort
    }

    override fun getCacheMode(): Int {
       return webSettings.cacheMode
    }

    override fun getDefaultFixedFontSize(): Int {
        return webSettings.defaultFixedFontSize
    }

    // Force dark is not supported, so no mode is ever reported
    override fun getForceDark(): Int {
        return 0
    }

    /**
     * Passed through unchecked, like setDefaultFontSize; the platform pins the value into its
     * range.
     */
    override fun setDefaultFixedFontSize(size: Int) {
        webSettings.setDefaultFixedFontSize(size)
    }

    /**
     * Returns one of the WebSettings MIXED_CONTENT_* ints unchanged; no mapping to an interface
     * enum is done.
     */
    @RequiresApi(21)
    override fun getMixedContentMode(): Int {
        return webSettings.mixedContentMode
    }

    override fun getSerifFontFamily(): String? {
        return webSettings.serifFontFamily
    }

    @RequiresApi(26)
    override fun setSafeBrowsingEnabled(enabled: Boolean) {
        FusionLog.logWithTag(tag,"setSafeBrowsingEnabled() called with: enabled = $enabled")
        webSettings.setSafeBrowsingEnabled(enabled)
    }

    override fun getMinimumLogicalFontSize(): Int {
        return webSettings.minimumLogicalFontSize
    }

    override fun getDefaultFontSize(): Int {
        return webSettings.defaultFontSize
    }

    /**
     * Reads the flag written by setSupportMultipleWindows.
     */
    override fun supportMultipleWindows(): Boolean {
        return webSettings.supportMultipleWindows()
    }

    override fun setSavePassword(flag: Boolean) {
        webSettings.setSavePassword(flag)
    }

    override fun setDomStorageEnabled(enabled: Boolean) {
        webSettings.setDomStorageEnabled(enabled)
    }

    override fun setUseWideViewPort(enabled: Boolean) {
        webSettings.setUseWideViewPort(enabled)
    }

    /**
     * The size is a byte count passed through as a Long without any check.
     */
    override fun setAppCacheMaxSize(appCacheMaxSize: Long) {
        webSettings.setAppCacheMaxSize(appCacheMaxSize)
    }

    override fun getUserAgentString(): String {
        return webSettings.userAgentString
    }

    override fun getLoadWithOverviewMode(): Boolean {
        return webSettings.loadWithOverviewMode
    }

    override fun getSaveFormData(): Boolean {
        return webSettings.saveFormData
    }

    override fun getFixedFontFamily(): String? {
       return webSettings.fixedFontFamily
    }

    override fun setSansSerifFontFamily(family: String?) {
        webSettings.setSansSerifFontFamily(family)
    }

    override fun setStandardFontFamily(family: String?) {
        webSettings.setStandardFontFamily(family)
    }

    /**
     * Name mapping as in setLayoutAlgorithm. The platform has no getter for render priority, and
     * this class offers none either, so a value set here cannot be read back through the wrapper.
     */
    override fun setRenderPriority(priority: IWebSettings.RenderPriority) {
        FusionLog.logWithTag(tag,"setRenderPriority() called with: priority = $priority")
        webSettings.setRenderPriority(  WebSettings.RenderPriority.valueOf(priority.name))
    }

    @RequiresApi(23)
    override fun getOffscreenPreRaster(): Boolean {
        return webSettings.offscreenPreRaster
    }

    override fun setEnableSmoothTransition(enabled: Boolean) {
        webSettings.setEnableSmoothTransition(enabled)
    }

    override fun getDefaultTextEncodingName(): String? {
        return webSettings.defaultTextEncodingName
    }

    override fun setAppCacheEnabled(flag: Boolean) {
        FusionLog.logWithTag(tag,"setAppCacheEnabled() called with: flag = $flag")
        webSettings.setAppCacheEnabled(flag)
    }

    /**
     * The mode is ignored and only a tagless message is logged, so the wrapped settings never
     * receive it. This matches getForceDark returning a constant 0.
     */
    override fun setForceDark(mode: Int) {
        FusionLog.logMessage("*************  setForceDark is not support *****************")
    }

    /**
     * Reads the flag written by setSupportZoom; the read is logged like getBuiltInZoomControls.
     */
    override fun supportZoom(): Boolean {
        FusionLog.logWithTag(tag,"supportZoom() called")
        return webSettings.supportZoom()
    }

    @RequiresApi(21)
    override fun setMixedContentMode(mode: Int) {
        FusionLog.logWithTag(tag,"setMixedContentMode() called with: mode = $mode")
        webSettings.mixedContentMode = mode
    }

    /**
     * Reverse name mapping from the platform layout algorithm, which throws if
     * IWebSettings.LayoutAlgorithm has no constant with that name.
     */
    override fun getLayoutAlgorithm(): IWebSettings.LayoutAlgorithm {
        return IWebSettings.LayoutAlgorithm.valueOf(webSettings.layoutAlgorithm.name)
    }

    override fun getStandardFontFamily(): String? {
        return webSettings.standardFontFamily
    }

    override fun setAllowContentAccess(allow: Boolean) {
        FusionLog.logWithTag(tag,"setAllowContentAccess() called with: allow = $allow")
        webSettings.allowContentAccess = allow
    }

    override fun setBlockNetworkImage(flag: Boolean) {
        FusionLog.logWithTag(tag,"setBlockNetworkImage() called with: flag = $flag")
        webSettings.blockNetworkImage = flag
    }

    override fun getDomStorageEnabled(): Boolean {
        return webSettings.domStorageEnabled
    }

    override fun setAllowFileAccessFromFileURLs(flag: Boolean) {
        FusionLog.logWithTag(tag,"setAllowFileAccessFromFileURLs() called with: flag = $flag")
        webSettings.setAllowFileAccessFromFileURLs(flag)
    }

    override fun getBuiltInZoomControls(): Boolean {
        FusionLog.logWithTag(tag,"getBuiltInZoomControls() called")
        return webSettings.builtInZoomControls
    }

    override fun setNeedInitialFocus(flag: Boolean) {
        webSettings.setNeedInitialFocus(flag)
    }

    /**
     * Name mapping into WebSettings.TextSize; an unmatched name throws before textSize is
     * assigned.
     */
    override fun setTextSize(textSize: IWebSettings.TextSize) {
        FusionLog.logWithTag(tag,"setTextSize() called with: t = $textSize")
        webSettings.textSize = WebSettings.TextSize.valueOf(textSize.name)
    }

    override fun getAllowContentAccess(): Boolean {
        FusionLog.logWithTag(tag,"getAllowContentAccess() called")
        return webSettings.allowContentAccess
    }

    override fun getAllowUniversalAccessFromFileURLs(): Boolean {
        return webSettings.allowUniversalAccessFromFileURLs
    }

    /**
     * A null or empty string is passed straight through, and the platform then falls back to its
     * default user agent.
     */
    override fun setUserAgentString(userAgent: String?) {
        FusionLog.logWithTag(tag,"setUserAgentString() called with: ua = $userAgent")
        webSettings.userAgentString = userAgent
    }

    override fun setSupportMultipleWindows(enabled: Boolean) {
        webSettings.setSupportMultipleWindows(enabled)
    }

    /**
     * A null state is logged but skipped, so passing null leaves the current plugin state
     * unchanged rather than clearing it; a non-null state is mapped by name.
     */
    override fun setPluginState(pluginState: IWebSettings.PluginState?) {
        FusionLog.logWithTag(tag,"setPluginState() called with: var1 = $pluginState")
        if(pluginState != null)
        webSettings.pluginState = WebSettings.PluginState.valueOf(pluginState.name)
    }

    override fun getDatabasePath(): String? {
        return webSettings.databasePath
    }

    override fun setSupportZoom(support: Boolean) {
        FusionLog.logWithTag(tag,"setSupportZoom() called with: support = $support")
        webSettings.setSupportZoom(support)
    }

    override fun setLoadsImagesAutomatically(enabled: Boolean) {
        webSettings.setLoadsImagesAutomatically(enabled)
    }

    override fun setJavaScriptCanOpenWindowsAutomatically(flag: Boolean) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(flag)
    }

    override fun getBlockNetworkLoads(): Boolean {
        return webSettings.blockNetworkLoads
    }

    override fun getMinimumFontSize(): Int {
        return webSettings.minimumFontSize
    }

    /**
     * Name mapping from the platform plugin state, which throws if IWebSettings.PluginState has no
     * constant with that name.
     */
    override fun getPluginState(): IWebSettings.PluginState {
        return IWebSettings.PluginState.valueOf(webSettings.pluginState.name)
    }

    // Only toggles database support on the wrapped settings
    override fun setDefaultDatabasePath(flag: Boolean) {
        // Logs under its own name, then makes the same call as setDatabaseEnabled, so the two
        // methods differ only in the log line; no database path is set.
        FusionLog.logWithTag(tag,"setDefaultDatabasePath() called with: var1 = $flag")
        webSettings.setDatabaseEnabled(flag)
    }

    override fun getDisplayZoomControls(): Boolean {
        FusionLog.logWithTag(tag,"getDisplayZoomControls() called")
        return webSettings.displayZoomControls
    }

    override fun setSerifFontFamily(family: String?) {
        webSettings.setSerifFontFamily(family)
    }

    override fun getLightTouchEnabled(): Boolean {
        return webSettings.lightTouchEnabled
    }

    /**
     * Name mapping into WebSettings.ZoomDensity, done after logging, so a call that throws on an
     * unmatched name still leaves a log entry.
     */
    override fun setDefaultZoom(zoom: IWebSettings.ZoomDensity) {
        FusionLog.logWithTag(tag,"setDefaultZoom() called with: zoom = $zoom")
        webSettings.defaultZoom = WebSettings.ZoomDensity.valueOf(zoom.name)
    }

}
