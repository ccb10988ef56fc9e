/*
 * Adapts this package's location calls to the SDK manager handed to init. Every forwarding method
 * uses that manager without a null check, so init must run first. Each caller listener is wrapped
 * once into an SDK listener and kept in mListeners, so later requests reuse the same wrapper and
 * removeLocationUpdates can give exactly that object back to the SDK. Listeners started through
 * requestLocationUpdateOnce are also marked in mOnceListeners, and their first fix or error drops
 * the mapping. Both collections are read and written only under the mListeners lock.
 */
package com.didi.sdk.location;

import android.content.Context;

import com.didichuxing.swarm.toolkit.TimeService;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The provider DIDILocationManager always has: it forwards every call to the location SDK's
 * DIDILocationManager, and turns this package's listeners into SDK listeners (one SDK listener per
 * listener, so removeLocationUpdates finds the one it added).
 */
public class DefaultLocationProvider implements DIDILocationProvider {
    /**
     * Set only by init; calling any forwarding method before init throws NullPointerException.
     */
    private com.didichuxing.bigdata.dp.locsdk.DIDILocationManager mSdkManager;
    /**
     * HashMap keyed by the caller's listener through its equals and hashCode. It also serves as
     * the lock for both collections.
     */
    private final Map<DIDILocationListener, com.didichuxing.bigdata.dp.locsdk.DIDILocationListener> mListeners = new HashMap<>();
    /**
     * Holds only listeners that also have a wrapper in mListeners: entries are added just before
     * wrap stores one and removed together with it.
     */
    private final Set<DIDILocationListener> mOnceListeners = new HashSet<>();
    private TimeService mTimeService;

    public DefaultLocationProvider() {
    }

    @Override
    public void init(Context context, DIDILocationManager manager, com.didichuxing.bigdata.dp.locsdk.DIDILocationManager sdkManager) {
        // Only the SDK manager is kept; the context and the package manager arguments are not
        // stored.
        this.mSdkManager = sdkManager;
    }

    /**
     * Runs from a wrapper on a fix or an error. For a one-shot listener it removes both entries,
     * so a later request builds a fresh wrapper. For a listener from requestLocationUpdates the
     * set has no entry and nothing changes. The SDK registration itself is not removed here.
     */
    private void releaseOnce(DIDILocationListener listener) {
        synchronized (mListeners) {
            if (mOnceListeners.remove(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * Returns the stored wrapper, or creates and stores one. A null listener gives null and stores
     * nothing. The lock is reentrant, so callers that already hold mListeners may call this.
     */
    private com.didichuxing.bigdata.dp.locsdk.DIDILocationListener wrap(final DIDILocationListener listener) {
        if (listener == null) {
            return null;
        }
        synchronized (mListeners) {
            com.didichuxing.bigdata.dp.locsdk.DIDILocationListener sdkListener = mListeners.get(listener);
            if (sdkListener == null) {
                sdkListener = new com.didichuxing.bigdata.dp.locsdk.DIDILocationListener() {
                    @Override
                    public void onLocationChanged(com.didichuxing.bigdata.dp.locsdk.DIDILocation location) {
                        // Released before forwarding, so the mapping is already gone if the
                        // listener throws or asks for a new location from inside its callback.
                        releaseOnce(listener);
                        listener.onLocationChanged(DIDILocation.from(location));
                    }

                    @Override
                    public void onLocationError(int errCode, com.didichuxing.bigdata.dp.locsdk.ErrInfo errInfo) {
                        releaseOnce(listener);
                        listener.onLocationError(errCode, ErrInfo.from(errInfo));
                    }

                    @Override
                    public void onStatusUpdate(String name, int status, String desc) {
                        // Status updates do not end a one-shot request, so there is no release
                        // here.
                        listener.onStatusUpdate(name, status, desc);
                    }
                };
                mListeners.put(listener, sdkListener);
            }
            return sdkListener;
        }
    }

    @Override
    public void enableMockLocation(boolean enable) {
        mSdkManager.enableMockLocation(enable);
    }

    @Override
    public String getBuildBranch() {
        return mSdkManager.getBuildBranch();
    }

    @Override
    public String getBuildVersion() {
        return mSdkManager.getBuildVersion();
    }

    @Override
    public int getCellStatus() {
        return mSdkManager.getCellStatus();
    }

    @Override
    public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
        com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption sdkOption = mSdkManager.getDefaultLocationUpdateOption();
        DIDILocationUpdateOption option = new DIDILocationUpdateOption();
        // When the SDK gives no default option, the caller gets a freshly constructed option with
        // its own defaults. Only interval, module key and NLP strategy are copied.
        if (sdkOption != null) {
            option.setInterval(sdkOption.getInterval());
            option.setModuleKey(sdkOption.getModuleKey());
            option.setNlpStrategy(sdkOption.getNlpStrategy());
        }
        return option;
    }

    @Override
    public int getGpsStatus() {
        return mSdkManager.getGpsStatus();
    }

    @Override
    public DIDILocation getLastKnownLocation() {
        return DIDILocation.from(mSdkManager.getLastKnownLocation());
    }

    @Override
    public String getVersion() {
        return mSdkManager.getVersion();
    }

    @Override
    public int getWifiStatus() {
        return mSdkManager.getWifiStatus();
    }

    @Override
    public boolean isGpsLocationAvailable() {
        return mSdkManager.isGpsLocationAvailable();
    }

    @Override
    public boolean isHighAccuracyLocationAvailable() {
        return mSdkManager.isHighAccuracyLocationAvailable();
    }

    @Override
    public boolean isNetLocationAvailable() {
        return mSdkManager.isNetLocationAvailable();
    }

    @Override
    public boolean isRunning() {
        return mSdkManager.isRunning();
    }

    @Override
    public int removeLocationUpdates(DIDILocationListener listener) {
        com.didichuxing.bigdata.dp.locsdk.DIDILocationListener sdkListener;
        // Both entries are removed under the lock, while the SDK call runs outside it.
        synchronized (mListeners) {
            mOnceListeners.remove(listener);
            sdkListener = mListeners.remove(listener);
        }
        // A listener that has no wrapper (never registered, already removed, or released after its
        // one-shot fix) returns ERROR without calling the SDK.
        if (sdkListener == null) {
            return ERROR;
        }
        return mSdkManager.removeListener(sdkListener);
    }

    @Override
    public int requestLocationUpdateOnce(DIDILocationListener listener, String moduleKey) {
        com.didichuxing.bigdata.dp.locsdk.DIDILocationListener sdkListener;
        synchronized (mListeners) {
            // Only a listener without a wrapper becomes one-shot. For example, after
            // requestLocationUpdates(l), a call to requestLocationUpdateOnce(l) reuses the
            // permanent wrapper, and the next fix keeps the mapping.
            if (listener != null && !mListeners.containsKey(listener)) {
                mOnceListeners.add(listener);
            }
            // Marking and wrapping share one lock, so a concurrent removeLocationUpdates cannot
            // run between them. A null listener reaches startLocate as null.
            sdkListener = wrap(listener);
        }
        return mSdkManager.startLocate(sdkListener, moduleKey);
    }

    @Override
    public int requestLocationUpdates(DIDILocationListener listener, DIDILocationUpdateOption option) {
        synchronized (mListeners) {
            // Turns a pending one-shot listener into a permanent one: its existing wrapper stays
            // mapped after the next fix.
            mOnceListeners.remove(listener);
        }
        // A null option is passed on as null; otherwise its newProxy conversion is passed.
        return mSdkManager.startLocationUpdates(wrap(listener), option == null ? null : option.newProxy());
    }

    @Override
    public void resetLocPermission(boolean enabled) {
        mSdkManager.resetLocPermission(enabled);
    }

    @Override
    public void setAppVersionName(String versionName) {
        mSdkManager.setAppVersionName(versionName);
    }

    @Override
    public void setAppid(String appId) {
        mSdkManager.setAppid(appId);
    }

    @Override
    public void setCoordinateType(int coordinateType) {
        mSdkManager.setCoordinateType(coordinateType);
    }

    @Override
    public void setLocationMode(com.didichuxing.bigdata.dp.locsdk.Config.LocateMode locateMode) {
        mSdkManager.setLocateMode(locateMode);
    }

    @Override
    public void setLogPath(File file) {
        mSdkManager.setLogPath(file);
    }

    @Override
    public void setOnlyOSLocationAbroad(boolean onlyOS) {
        mSdkManager.setOnlyOSLocationAbroad(onlyOS);
    }

    @Override
    public void setPhonenum(String phoneNum) {
        mSdkManager.setPhonenum(phoneNum);
    }

    @Override
    public void setTimeServiceImpl(TimeService timeService) {
        this.mTimeService = timeService;
    }

    @Override
    public void setUid(String uid) {
        mSdkManager.setUid(uid);
    }
}
