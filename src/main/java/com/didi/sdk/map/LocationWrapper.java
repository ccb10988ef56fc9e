/*
 * Wraps another ILocation and forwards each call to it, unless lock() has set the flag or the
 * wrapped object is null; in those cases the call does nothing. While locked, isStarted() reports
 * false. getMyLocationMarker() ignores the lock, so existing markers can still be read while
 * changes are blocked.
 */
package com.didi.sdk.map;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;

import java.util.ArrayList;

public class LocationWrapper implements ILocation {

    /**
     * May be null; the void methods then do nothing, getMyLocationMarker() returns null and
     * isStarted() returns false.
     */
    private final ILocation mBase;
    /**
     * Volatile so a lock set on one thread is seen by calls on another; the forwarding methods
     * read it without taking the monitor that lock() and unlock() hold.
     */
    private volatile boolean mIsLocked = false;

    public LocationWrapper(ILocation base) {
        mBase = base;
    }

    /**
     * Calls made while locked are dropped, not queued, so nothing is replayed after unlock().
     */
    public synchronized void lock() {
        mIsLocked = true;
    }

    public synchronized void unlock() {
        mIsLocked = false;
    }

    @Override
    public void addLocationMarker(@NonNull Context context, @NonNull Map map) {
        if (mIsLocked || mBase == null)
            return;
        mBase.addLocationMarker(context, map);
    }

    @Nullable
    @Override
    public ArrayList<Marker> getMyLocationMarker() {
        // Unlike the other methods, this skips the lock check.
        return mBase == null ? null : mBase.getMyLocationMarker();
    }

    @Override
    public void hideBubble() {
        if (mIsLocked || mBase == null)
            return;
        mBase.hideBubble();
    }

    @Override
    public boolean isStarted() {
        // Returns false while locked even if the wrapped object has started, so a locked wrapper
        // looks the same as a stopped one.
        if (mIsLocked || mBase == null)
            return false;
        return mBase.isStarted();
    }

    @Override
    public void refreshLocationListener() {
        if (mIsLocked || mBase == null)
            return;
        mBase.refreshLocationListener();
    }

    @Override
    public void removeMyLocationMarker() {
        if (mIsLocked || mBase == null)
            return;
        mBase.removeMyLocationMarker();
    }

    @Override
    public void setLocationCircleVisible(boolean visible) {
        if (mIsLocked || mBase == null)
            return;
        mBase.setLocationCircleVisible(visible);
    }

    @Override
    public void setLocationMarkerVisible(boolean visible) {
        if (mIsLocked || mBase == null)
            return;
        mBase.setLocationMarkerVisible(visible);
    }

    @Override
    public void setOnInfoWindowClickListener(@Nullable Map.OnInfoWindowClickListener listener) {
        if (mIsLocked || mBase == null)
            return;
        mBase.setOnInfoWindowClickListener(listener);
    }

    @Override
    public void showBubble(@Nullable View... controls) {
        if (mIsLocked || mBase == null)
            return;
        // The varargs array is passed on unchanged, including a null array or null elements.
        mBase.showBubble(controls);
    }

    @Override
    public void start(@NonNull Context context) {
        if (mIsLocked || mBase == null)
            return;
        mBase.start(context);
    }

    @Override
    public void stop() {
        if (mIsLocked || mBase == null)
            return;
        mBase.stop();
    }

    @Override
    public void stopSelfLocation() {
        if (mIsLocked || mBase == null)
            return;
        mBase.stopSelfLocation();
    }

    @Override
    public void useNewLocationStyle(boolean isUseNewLocationStyle) {
        if (mIsLocked || mBase == null)
            return;
        mBase.useNewLocationStyle(isUseNewLocationStyle);
    }

}
