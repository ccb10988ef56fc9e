/*
 * A static registry that the rest of the login module reads from. Five lists hold listeners that
 * can be many at a time. The single fields hold one listener each: every setter replaces the
 * previous one, and null clears it. LoginModel, for one, asks for the net mode listener on every
 * request. Apart from the H5 load listeners, nothing here calls the registered listeners; the
 * getters hand out the live lists for callers to iterate.
 */
package com.didi.unifylogin.listener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the listeners registered with the login module. */
public class ListenerManager {
    /**
     * CopyOnWriteArrayList copies on each change, so a caller iterating a list sees a fixed
     * snapshot. A listener may therefore remove itself during notification without a
     * ConcurrentModificationException.
     */
    private static final List<LoginListeners.LoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LoginOutListener> loginOutListeners = new CopyOnWriteArrayList<>();
    /**
     * Intact logout and biz login listeners have no add or remove methods; they are reached only
     * through their getters.
     */
    private static final List<LoginListeners.IntactLoginOutListener> intactLoginOutListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.BizLoginListener> bizLoginListeners = new CopyOnWriteArrayList<>();
    private static final List<H5LoadListener> h5LoadListeners = new CopyOnWriteArrayList<>();
    /**
     * Single-slot listeners: the last set call wins.
     */
    private static LoginListeners.SetCellListener setCellListener;
    private static LoginListeners.MultiFactorListener multiFactorListener;
    private static LoginListeners.VerifyCodeListener verifyCodeListener;
    private static LoginListeners.GlobalizationListener globalizationListener;
    private static LoginListeners.LocationListener locationListener;
    /**
     * Read by LoginModel on each request to pick the debug or release base url; null means
     * release.
     */
    private static LoginListeners.NetModeListener netModeListener;
    private static LoginListeners.WebViewListener webViewListener;
    private static LoginListeners.FaceListener faceListener;
    private static LoginListeners.LogListener logListener;

    /**
     * Called by notifyLoadComplete with the map passed to it.
     */
    public interface H5LoadListener { void onLoadComplete(Map<String, ?> resMap); }

    /**
     * Returns the list itself, not a copy, so adding to or removing from it changes the registry.
     */
    public static List<LoginListeners.LoginListener> getLoginListeners() { return loginListeners; }
    public static List<LoginListeners.LoginOutListener> getLoginOutListeners() { return loginOutListeners; }
    public static List<LoginListeners.IntactLoginOutListener> getIntactLoginOutListeners() { return intactLoginOutListeners; }
    public static List<LoginListeners.BizLoginListener> getBizLoginListeners() { return bizLoginListeners; }

    /**
     * Null is ignored; the same listener added twice is stored twice.
     */
    public static void addLoginListener(LoginListeners.LoginListener l) { if (l != null) loginListeners.add(l); }
    /**
     * Removes one occurrence; removing a listener that was never registered does nothing.
     */
    public static void removeLoginListener(LoginListeners.LoginListener l) { loginListeners.remove(l); }
    public static void addLoginOutListener(LoginListeners.LoginOutListener l) { if (l != null) loginOutListeners.add(l); }
    public static void removeLoginOutListener(LoginListeners.LoginOutListener l) { loginOutListeners.remove(l); }

    public static LoginListeners.SetCellListener getSetCellListener() { return setCellListener; }
    public static void setSetCellListener(LoginListeners.SetCellListener l) { setCellListener = l; }
    public static LoginListeners.MultiFactorListener getMultiFactorListener() { return multiFactorListener; }
    public static void setMultiFactorListener(LoginListeners.MultiFactorListener l) { multiFactorListener = l; }
    public static LoginListeners.VerifyCodeListener getVerifyCodeListener() { return verifyCodeListener; }
    public static void setVerifyCodeListener(LoginListeners.VerifyCodeListener l) { verifyCodeListener = l; }
    public static LoginListeners.GlobalizationListener getGlobalizationListener() { return globalizationListener; }
    public static void setGlobalizationListener(LoginListeners.GlobalizationListener l) { globalizationListener = l; }
    public static LoginListeners.LocationListener getLocationListener() { return locationListener; }
    public static void setLocationListener(LoginListeners.LocationListener l) { locationListener = l; }
    public static LoginListeners.NetModeListener getNetModeListener() { return netModeListener; }
    public static void setNetModeListener(LoginListeners.NetModeListener l) { netModeListener = l; }
    public static LoginListeners.WebViewListener getWebViewListener() { return webViewListener; }
    public static void setWebViewListener(LoginListeners.WebViewListener l) { webViewListener = l; }
    public static LoginListeners.FaceListener getFaceListener() { return faceListener; }
    public static void setFaceListener(LoginListeners.FaceListener l) { faceListener = l; }
    public static LoginListeners.LogListener getLogListener() { return logListener; }
    public static void setLogListener(LoginListeners.LogListener l) { logListener = l; }

    public static void addH5LoadListener(H5LoadListener l) { h5LoadListeners.add(l); }
    public static void removeH5LoadListener(H5LoadListener l) { h5LoadListeners.remove(l); }
    /**
     * Runs on the caller's thread, in registration order, over a snapshot, so listeners added
     * during the loop are not called this time.
     */
    public static void notifyLoadComplete(Map<String, ?> resMap) {
        for (H5LoadListener l : h5LoadListeners) {
            l.onLoadComplete(resMap);
        }
    }
}
