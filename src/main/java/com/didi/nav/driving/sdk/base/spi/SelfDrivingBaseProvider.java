/*
 * Main host contract. The host implements it to give the SDK its map, user, city, device, version
 * and environment data, and to receive app, page, network, memory, permission and login events.
 * SelfDrivingProvider looks it up with ServiceLoader during its static initialization and keeps
 * the last implementation found, or SelfDrivingBaseProviderImpl. It then immediately calls
 * getToken, getAppType, getUserId, getUserName and getPhoneNumber to log them, so those must
 * already answer when that class loads.
 */
package com.didi.nav.driving.sdk.base.spi;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.didi.nav.driving.sdk.base.map.IMap;
import com.didi.nav.driving.sdk.base.utils.LoginScene;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface SelfDrivingBaseProvider {
    /**
     * STATE_IDLE is 0 and STATE_ACTIVE is 1; they are plain int constants, and no method in this
     * interface takes or returns them.
     */
    public static final int STATE_IDLE   = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * 地图服务接口
     */
    IMap getMap();

    /**
     * Must not return null: SelfDrivingProvider logs getAppType().ordinal() during its
     * initialization, and a null result would throw there.
     */
    AppType getAppType();

    String getBizId();

    /**
     * 获取用户uid
     */
    String getUserId();

    String getUserName();

    /**
     * 获取用户Token
     */
    String getToken();

    /**
     * 获取用户手机号
     */
    String getPhoneNumber();

    int getProductId();

    String getCallerId();

    String getCityId();

    String getCityName();

    String getSessionKey();

    String getDeviceId();

    /**
     * 获取Application
     */
    Context getApplicationContext();

    int getEnvironment();

    /**
     * 是否开启Debug模式
     */
    boolean isDebugMode();

    /**
     * 设置Debug模式
     */
    void setDebugMode(boolean isDebug);

    /**
     * 登出
     */
    void onLogout();

    void openActivity(Activity context, int type);

    void clearCache();

    int getNetworkType();

    void showFragment(Fragment bussFragment, int layout);

    void refresh();

    void registerReceivers();

    void unregisterReceivers();

    int getScreenWidth();

    /**
     * 获取主页的UI模式
     */
    MainPageMode getMainPageMode();

    void onNetworkChanged();

    void onBackground();

    void onPermissionGranted();

    void onPermissionDenied();

    void onSwitchToDriver();

    void reportStartup();

    /**
     * 登录校验
     */
    boolean checkLogin(LoginScene loginScene);

    void onTrimMemory();

    void onLowMemory();

    void onConfigChanged();

    void onAppExit();

    DIDILocationUpdateOption.IntervalMode getLocationInterval(int scene);

    int getVersionCode();

    String getVersionName();

    /**
     * @return 定位超时时间，默认 10000
     */
    default int getLocationTimeoutMs() {return 10_000;}

    void saveUserInfo(String token, String uid);

    int getSceneType();

    void onForeground();

    void onLogin();

    void onPageShow();

    void onPageHide();

    int getVersionType();

    /** The requester type and access key sent with reverse-geocoding requests. */
    String getRequesterType();

    String getAccKey();

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();
}
