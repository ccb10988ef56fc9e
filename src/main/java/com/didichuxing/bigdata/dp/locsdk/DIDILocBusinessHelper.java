/*
 * Acts as a process-wide singleton front for location business queries. Each query is forwarded to
 * a delegate that init installs, and an empty or null default is returned while no delegate is
 * set. Wi-Fi info, its JSON form and the version are also gated by a flag read once from
 * ApolloProxy. It tracks the system location switch too: a broadcast receiver, registered through
 * the stored application context, passes switch changes to a snapshot of the registered callbacks.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDILocBusinessHelperImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 业务辅助类
 */
public class DIDILocBusinessHelper implements IDIDILocBusinessHelper {

    /**
     * The holder class delays building the singleton until getInstance first touches it, and class
     * loading makes that creation happen once.
     */
    public static class SingletonHolder {
        public static final DIDILocBusinessHelper INSTANCE = new DIDILocBusinessHelper();
    }

    /**
     * Delegate that every forwarding method reads through getImpl. It stays null until initImpl
     * runs, which is why each forwarder has a fallback value.
     */
    public IDIDILocBusinessHelper impl;

    /**
     * Guards initApolloFlag so the remote flag is read only on the first gated call. Later changes
     * to the flag are not picked up.
     */
    public boolean initialized;
    public boolean apolloEnabled;
    /**
     * Application context saved by initImpl. registerSwitchReceiver and unregisterSwitchReceiver
     * call through it, so calling them before init throws NullPointerException.
     */
    public Context context;

    private DIDILocBusinessHelper() {
    }

    public static DIDILocBusinessHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized so that two concurrent first callers cannot both read the flag or see
     * initialized set before apolloEnabled is assigned.
     */
    public final synchronized void initApolloFlag() {
        if (!initialized) {
            initialized = true;
            apolloEnabled = ApolloProxy.isBusinessInfoEnabled();
        }
    }

    public final synchronized IDIDILocBusinessHelper getImpl() {
        return impl;
    }

    /**
     * Stores getApplicationContext rather than the passed context, so the singleton does not keep
     * an Activity alive.
     */
    public final synchronized void initImpl(@NonNull Context context) {
        LogHelper.d("initDefaultImpl DIDILocBusinessHelperImpl V3");
        impl = DIDILocBusinessHelperImpl.getInstance();
        this.context = context.getApplicationContext();
    }

    /**
     * Must run before the forwarders return real data. It installs the delegate and then
     * initializes that delegate with the same context.
     */
    @Override
    public void init(Context context) {
        initImpl(context);
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            iImpl.init(context);
        }
    }

    @Override
    public void destroy() {
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            iImpl.destroy();
        }
    }

    @Override
    public DIDILocation getLocation(int type) {
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            return iImpl.getLocation(type);
        }
        return null;
    }

    /**
     * With no delegate this returns a fresh empty list rather than null, so callers can iterate
     * without a null check. getHistoryLocations and getLatestLocations follow the same rule.
     */
    @Override
    public List<DIDILocation> getLocations(int num) {
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            return iImpl.getLocations(num);
        }
        return new ArrayList<DIDILocation>();
    }


    @Override
    public List<DIDILocation> getHistoryLocations(int num) {
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            return iImpl.getHistoryLocations(num);
        }
        return new ArrayList<DIDILocation>();
    }

    @Deprecated
    @Override
    public List<DIDILocation> getLatestLocations(int num) {
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            return iImpl.getLatestLocations(num);
        }
        return new ArrayList<DIDILocation>();
    }

    @Override
    public byte[] getData() {
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            return iImpl.getData();
        }
        return new byte[0];
    }

    /**
     * The flag is checked before the delegate, so when the flag is off the delegate is never
     * asked, even if one is installed.
     */
    @Override
    public List<LocDataDef.LocWifiInfo> getWifiInfos() {
        initApolloFlag();
        if (!apolloEnabled) {
            return new ArrayList<>();
        }
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            return iImpl.getWifiInfos();
        }
        return new ArrayList<LocDataDef.LocWifiInfo>();
    }

    /**
     * Joins each entry's toJson output with commas inside brackets; for example, entries rendering
     * as A and B give [A,B]. A disabled flag, a missing delegate, or a null or empty list all give
     * "" rather than "[]".
     */
    public String getWifiInfoJson() {
        initApolloFlag();
        if (!apolloEnabled) {
            return "";
        }
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            List<LocDataDef.LocWifiInfo> wifiList = iImpl.getWifiInfos();
            if (wifiList != null && !wifiList.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i = 0; i < wifiList.size(); i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(wifiList.get(i).toJson());
                }
                sb.append("]");
                return sb.toString();
            }
        }
        return "";
    }

    @Override
    public String getVersion() {
        initApolloFlag();
        if (!apolloEnabled) {
            return "";
        }
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            return iImpl.getVersion();
        }
        return "";
    }

    @Override
    public String getSessionId() {
        IDIDILocBusinessHelper iImpl = getImpl();
        if (iImpl != null) {
            return iImpl.getSessionId();
        }
        return "";
    }

    /**
     * get location switch changed callback
     */
    public interface LocationSwitchOffCallback {
        /**
         * Call when location switch changed
         *
         * @param isOff whether if the switch is off
         */
        void onChange(boolean isOff);
    }

    /**
     * Starts true and is overwritten by onSwitchChanged with the last reported isOff value.
     */
    public boolean locationSwitchOn = true; // location switch

    // switch change set
    public Set<LocationSwitchOffCallback> switchCallbacks = new HashSet<LocationSwitchOffCallback>();
    // location switch change broadcast
    public final BroadcastReceiver switchReceiver = new BroadcastReceiver() {
        // Runs on each providers-changed broadcast. It reads the switch state again through
        // PermissionSwitchUtils instead of using the intent, then passes that state on.
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isOff = PermissionSwitchUtils.getInstance().isLocationSwitchOff(context);
            onSwitchChanged(isOff);
            LogHelper.d("isLocationSwitchOff:" + isOff);
        }
    };

    /**
     * switch changed
     *
     * @param isOff whether if the switch is off
     */
    public void onSwitchChanged(boolean isOff) {
        // Callbacks fire only when isOff differs from the stored field. For example, with the
        // field true, isOff true returns silently, while isOff false notifies and stores false.
        if (isOff == locationSwitchOn)
            return;

        List<LocationSwitchOffCallback> callbacks;
        // Copies the set under the lock so callbacks run unlocked. They can then add or remove
        // callbacks without a ConcurrentModificationException.
        synchronized (this) {
            callbacks = new ArrayList<LocationSwitchOffCallback>(switchCallbacks);
        }
        for (LocationSwitchOffCallback cb : callbacks) {
            cb.onChange(isOff);
        }

        // Written only after every callback has returned, and outside the lock.
        locationSwitchOn = isOff;
    }

    /**
     * register callback if switch changed
     */
    public synchronized boolean addSwitchCallback(LocationSwitchOffCallback callback) {
        // Null is rejected with false. A duplicate is kept once by the HashSet, yet the call still
        // returns true.
        if (callback == null)
            return false;

        switchCallbacks.add(callback);
        return true;
    }

    /**
     * remove callback if switch changed
     */
    public synchronized boolean removeSwitchCallback(LocationSwitchOffCallback callback) {
        if (callback == null)
            return false;

        // Removing a callback that was never added still returns true.
        switchCallbacks.remove(callback);
        return true;
    }

    /**
     * register switch changed broadcast
     */
    public void registerSwitchReceiver() {
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        context.registerReceiver(switchReceiver, filter);
    }

    /**
     * unregister switch changed broadcast
     */
    public void unregisterSwitchReceiver() {
        // Android throws IllegalArgumentException if the receiver is not currently registered, so
        // pair this call with registerSwitchReceiver.
        context.unregisterReceiver(switchReceiver);

    }

}
