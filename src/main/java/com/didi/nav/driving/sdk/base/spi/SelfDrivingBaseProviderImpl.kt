/*
 * Supplies a fixed, state-free implementation of SelfDrivingBaseProvider: each query returns a
 * constant default and each callback or lifecycle hook has an empty body, so callers get the same
 * answers whatever the call order or login state. The one method that reaches outside the class is
 * getMap, which asks MapAdapter for a map with a null argument. No fields are held, so instances
 * share nothing and the methods may be called in any order.
 */
package com.didi.nav.driving.sdk.base.spi

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.didi.nav.driving.sdk.base.map.IMap
import com.didi.nav.driving.sdk.base.map.MapAdapter
import com.didi.nav.driving.sdk.base.utils.LoginScene
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption

/**
 * Declared internal, so it is visible only inside its module; it holds no fields, and each
 * override ignores its parameters.
 */
internal class SelfDrivingBaseProviderImpl : SelfDrivingBaseProvider {

    override fun setDebugMode(isDebug: Boolean) {
    }

    /**
     * Always reports the passenger app type.
     */
    override fun getAppType(): AppType {
        return AppType.PASSENGER
    }

    /**
     * Every Int-returning query in this class, this one included, returns -1.
     */
    override fun getProductId(): Int {
        return -1
    }

    override fun getBizId(): String {
        return ""
    }

    override fun getCityId(): String {
        return ""
    }

    override fun getCityName(): String {
        return ""
    }

    override fun getCallerId(): String {
        return ""
    }

    override fun getDeviceId(): String {
        return ""
    }

    override fun getMainPageMode(): MainPageMode {
        return MainPageMode.UNKNOWN
    }

    override fun getVersionName(): String {
        return ""
    }

    override fun getVersionType(): Int {
        return -1
    }

    override fun getVersionCode(): Int {
        return -1
    }

    /**
     * Returns null, so callers that need a Context must handle the nullable result.
     */
    override fun getApplicationContext(): Context? {
        return null
    }

    override fun getToken(): String {
        return ""
    }

    override fun getSessionKey(): String {
        return ""
    }

    override fun getUserId(): String {
        return ""
    }

    override fun getUserName(): String {
        return ""
    }

    override fun getPhoneNumber(): String {
        return ""
    }

    /**
     * Reports not logged in for any scene; saveUserInfo and onLogin below store nothing, so this
     * result never changes.
     */
    override fun checkLogin(scene: LoginScene): Boolean {
        return false
    }

    override fun saveUserInfo(userId: String?, userName: String?) {
    }

    override fun refresh() {

    }

    override fun clearCache() {
    }

    override fun onLogout() {
    }

    override fun openActivity(activity: Activity?, requestCode: Int) {
    }

    override fun showFragment(fragment: Fragment?, layoutId: Int) {
    }

    /**
     * Delegates to MapAdapter with a null argument; which map comes back is decided there.
     */
    override fun getMap(): IMap {
        return MapAdapter.getMap(null)
    }

    override fun reportStartup() {
    }

    /**
     * Ignores the scene and always asks for the NORMAL interval mode.
     */
    override fun getLocationInterval(scene: Int): DIDILocationUpdateOption.IntervalMode {
        return DIDILocationUpdateOption.IntervalMode.NORMAL
    }

    override fun onPause() {
    }

    override fun onBackground() {
    }

    override fun onResume() {
    }

    override fun onStart() {
    }

    override fun onNetworkChanged() {
    }

    override fun getNetworkType(): Int {
        return -1
    }

    override fun registerReceivers() {
    }

    override fun unregisterReceivers() {
    }

    /**
     * Returns false even after setDebugMode(true), since setDebugMode keeps nothing.
     */
    override fun isDebugMode(): Boolean {
        return false
    }

    override fun getEnvironment(): Int {
        return -1
    }

    override fun onConfigChanged() {
    }

    override fun onLowMemory() {
    }

    override fun onTrimMemory() {
    }

    override fun onDestroy() {
    }

    override fun onAppExit() {
    }

    override fun getScreenWidth(): Int {
        return -1
    }

    override fun onPermissionGranted() {
    }

    override fun onPermissionDenied() {
    }

    override fun onSwitchToDriver() {
    }

    override fun getSceneType(): Int {
        return -1
    }

    override fun getRequesterType(): String {
        return ""
    }

    override fun getAccKey(): String {
        return ""
    }

    override fun onForeground() {
    }

    override fun onLogin() {
    }

    override fun onPageShow() {
    }

    override fun onPageHide() {
    }
}
