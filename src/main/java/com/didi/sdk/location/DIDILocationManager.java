/*
 * Acts as a single shared entry point that hands each location call to one DIDILocationProvider
 * picked when init runs. Provider classes wait in an ordered list, and init builds only the one at
 * the head. addLocationProvider puts classes in front of the DefaultLocationProvider that the
 * constructor adds, so the last class added before init is the one used. Most methods first call
 * checkInitial and throw until init has succeeded, then return whatever the provider returns.
 */
package com.didi.sdk.location;

import android.content.Context;

import com.didichuxing.swarm.toolkit.TimeService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DIDILocationManager implements DIDILocationApi {
    /**
     * Keys that identify calling modules, as plain strings; ACCKEY_CARMATE and ACCKEY_CAR_MATE
     * hold the same value.
     */
    public static final String ACCKEY_ACTIVITYX = "activityX";
    public static final String ACCKEY_AFANTY = "afanty";
    public static final String ACCKEY_BR_99TAXI = "99taxi";
    public static final String ACCKEY_BR_TOP = "top";
    public static final String ACCKEY_CARMATE = "carmate";
    public static final String ACCKEY_CARMATE_DRIVER = "carmate_driver";
    public static final String ACCKEY_CARMATE_IM = "im";
    public static final String ACCKEY_CARMATE_PASSENGER = "carmate_psnger";
    public static final String ACCKEY_CARPOOL = "carpool";
    public static final String ACCKEY_CAR_MATE = "carmate";
    public static final String ACCKEY_CAR_SHARING = "carsharing";
    public static final String ACCKEY_DABA = "bus";
    public static final String ACCKEY_DAIJIA = "driverservice";
    public static final String ACCKEY_EBIKE = "ebike";
    public static final String ACCKEY_ELDER = "elder";
    public static final String ACCKEY_FIRSTCLASS = "firstclass";
    public static final String ACCKEY_FRAMEWORK = "framework";
    public static final String ACCKEY_GLOBAL = "global";
    public static final String ACCKEY_GLOBAL_JAPAN_FLASH = "japantaxi";
    public static final String ACCKEY_GONGJIAO = "gongjiao";
    public static final String ACCKEY_GUARANA_FCAR = "guarana";
    public static final String ACCKEY_INTERCITY = "intercity";
    public static final String ACCKEY_KUAICHE = "flash";
    public static final String ACCKEY_OFO = "ofo";
    public static final String ACCKEY_OPERATION = "operation";
    public static final String ACCKEY_PACIFIC = "pacific";
    public static final String ACCKEY_RENTCAR = "rentcar";
    public static final String ACCKEY_SHIJIA = "trydrive";
    public static final String ACCKEY_SMART = "smarttravel";
    public static final String ACCKEY_SODA = "soda";
    public static final String ACCKEY_SOFA = "sofa";
    public static final String ACCKEY_TAXI = "dache";
    public static final String ACCKEY_UNITAXI = "unitaxi";
    public static final String ACCKEY_WALI = "walle";
    public static final String ACCKEY_ZHUANCHE = "premium";
    private static final String TAG = "LocationManagerProxy";
    /**
     * Marked volatile so the unlocked first check in getInstance sees a fully constructed object
     * once another thread has published it.
     */
    private static volatile DIDILocationManager sInstance = null;
    /**
     * Becomes true only after the provider's own init returns without throwing, so a failed init
     * leaves the manager uninitialized.
     */
    private boolean mInitial = false;
    private DIDILocationProvider mLocationProvider;
    /**
     * Only index 0 matters, because it is the single class that init instantiates.
     */
    private List<Class<? extends DIDILocationProvider>> mLocationProviderClasses = new ArrayList<>(2);

    /**
     * Guards nearly every forwarding method, turning use before init into a RuntimeException that
     * says so.
     */
    private void checkInitial() {
        if (!this.mInitial) {
            throw new RuntimeException("init(Context context) not called");
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each creating one.
     */
    public static DIDILocationManager getInstance() {
        if (sInstance == null) {
            synchronized (DIDILocationManager.class) {
                if (sInstance == null) {
                    sInstance = new DIDILocationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Being public, this allows instances apart from the shared one, and each starts with
     * DefaultLocationProvider as its fallback.
     */
    public DIDILocationManager() {
        this.mLocationProviderClasses.add(DefaultLocationProvider.class);
    }

    /**
     * Inserts at the front, so adding A and then B gives [B, A, DefaultLocationProvider], and init
     * builds B. After init has run, this has no effect on the provider already in use.
     */
    public void addLocationProvider(Class<? extends DIDILocationProvider> cls) {
        this.mLocationProviderClasses.add(0, cls);
    }

    public void enableMockLocation(boolean enable) {
        checkInitial();
        this.mLocationProvider.enableMockLocation(enable);
    }

    public String getBuildBranch() {
        checkInitial();
        return this.mLocationProvider.getBuildBranch();
    }

    public String getBuildVersion() {
        checkInitial();
        return this.mLocationProvider.getBuildVersion();
    }

    public int getCellStatus() {
        checkInitial();
        return this.mLocationProvider.getCellStatus();
    }

    public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
        checkInitial();
        return this.mLocationProvider.getDefaultLocationUpdateOption();
    }

    public int getGpsStatus() {
        checkInitial();
        return this.mLocationProvider.getGpsStatus();
    }

    public DIDILocation getLastKnownLocation() {
        checkInitial();
        return this.mLocationProvider.getLastKnownLocation();
    }

    /**
     * Returns the live provider instance, so callers can reach methods that this facade does not
     * forward.
     */
    public DIDILocationProvider getLocationProvider() {
        checkInitial();
        return this.mLocationProvider;
    }

    public String getVersion() {
        checkInitial();
        return this.mLocationProvider.getVersion();
    }

    public int getWifiStatus() {
        checkInitial();
        return this.mLocationProvider.getWifiStatus();
    }

    /**
     * Synchronized and returns early once initialized, so repeated or concurrent calls build the
     * provider at most once.
     */
    public synchronized void init(Context context) {
        if (this.mInitial) {
            return;
        }
        try {
            // Reflective creation, so the class needs an accessible no-argument constructor;
            // otherwise the exception is wrapped below.
            this.mLocationProvider = this.mLocationProviderClasses.get(0).newInstance();
            // Hands the provider this facade and the context-bound manager from the locsdk
            // package, so the provider can reach both.
            this.mLocationProvider.init(context, this, com.didichuxing.bigdata.dp.locsdk.DIDILocationManager.getInstance(context));
            this.mInitial = true;
        } catch (Exception e) {
            // Any failure, including one from the provider's init, is rethrown unchecked while
            // mInitial stays false, so a later call tries again with the same list head.
            throw new RuntimeException(e);
        }
    }

    /**
     * The context is not used here; it only matters when passed to init.
     */
    public static DIDILocationManager getInstance(Context context) {
        return getInstance();
    }

    public boolean isGpsLocationAvailable() {
        checkInitial();
        return this.mLocationProvider.isGpsLocationAvailable();
    }

    public boolean isHighAccuracyLocationAvailable() {
        checkInitial();
        return this.mLocationProvider.isHighAccuracyLocationAvailable();
    }

    public boolean isNetLocationAvailable() {
        checkInitial();
        return this.mLocationProvider.isNetLocationAvailable();
    }

    public boolean isRunning() {
        checkInitial();
        return this.mLocationProvider.isRunning();
    }

    /**
     * Unlike most methods here, this one runs without checkInitial and uses the provider field
     * directly, returning the provider's int result unchanged.
     */
    public int removeLocationUpdates(DIDILocationListener listener) {
        return this.mLocationProvider.removeLocationUpdates(listener);
    }

    /**
     * The listener and module key go to the provider unchanged, and its int result is passed
     * straight back.
     */
    public int requestLocationUpdateOnce(DIDILocationListener listener, String moduleKey) {
        checkInitial();
        return this.mLocationProvider.requestLocationUpdateOnce(listener, moduleKey);
    }

    public int requestLocationUpdates(DIDILocationListener listener, DIDILocationUpdateOption option) {
        checkInitial();
        return this.mLocationProvider.requestLocationUpdates(listener, option);
    }

    public void resetLocPermission(boolean enabled) {
        checkInitial();
        this.mLocationProvider.resetLocPermission(enabled);
    }

    public void setAppVersionName(String versionName) {
        checkInitial();
        this.mLocationProvider.setAppVersionName(versionName);
    }

    public void setAppid(String appId) {
        checkInitial();
        this.mLocationProvider.setAppid(appId);
    }

    public void setCoordinateType(int coordinateType) {
        checkInitial();
        this.mLocationProvider.setCoordinateType(coordinateType);
    }

    /**
     * Also runs without checkInitial, forwarding the locsdk locate mode straight to the provider.
     */
    public void setLocationMode(com.didichuxing.bigdata.dp.locsdk.Config.LocateMode locateMode) {
        this.mLocationProvider.setLocationMode(locateMode);
    }

    public void setLogPath(File file) {
        checkInitial();
        this.mLocationProvider.setLogPath(file);
    }

    public void setOnlyOSLocationAbroad(boolean onlyOS) {
        checkInitial();
        this.mLocationProvider.setOnlyOSLocationAbroad(onlyOS);
    }

    public void setPhonenum(String phoneNum) {
        checkInitial();
        this.mLocationProvider.setPhonenum(phoneNum);
    }

    public void setTimeServiceImpl(TimeService timeService) {
        checkInitial();
        this.mLocationProvider.setTimeServiceImpl(timeService);
    }

    public void setUid(String uid) {
        checkInitial();
        this.mLocationProvider.setUid(uid);
    }
}
