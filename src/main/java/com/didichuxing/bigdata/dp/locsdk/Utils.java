package com.didichuxing.bigdata.dp.locsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/** Small helpers of the location SDK: start clocks, permission and switch checks. */
public class Utils {
    private static volatile long startElapsedRealtime;
    private static volatile long startTimeMillis;

    public static void setStartElapsedRealtime(long value) {
        startElapsedRealtime = value;
    }

    public static void setStartTimeMillis(long value) {
        startTimeMillis = value;
    }

    public static long getStartElapsedRealtime() {
        return startElapsedRealtime;
    }

    public static long getStartTimeMillis() {
        return startTimeMillis;
    }

    public static boolean hasLocationPermission(Context context) {
        return context != null
                && (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /** True when the app holds no location permission. */
    public static boolean isLocationPermissionOff(Context context) {
        return !hasLocationPermission(context);
    }

    /** True when neither GPS nor network location is switched on. */
    public static boolean isLocationDisabled(Context context) {
        LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return true;
        }
        return !lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void logInfo(String msg) {
        LogHelper.logInfo(msg);
    }

    /** The double with the same decimal digits as the float (no binary widening noise). */
    public static double floatToDouble(float value) {
        return Double.parseDouble(Float.toString(value));
    }

    /** Wi-Fi tracing may run: location permission held and location switched on. */
    public static boolean isWifiTraceAllowed(Context context) {
        return hasLocationPermission(context) && !isLocationDisabled(context);
    }

    /** Locating stops while the app holds no location permission. */
    public static boolean shouldStopLocating(Context context) {
        return !hasLocationPermission(context);
    }

    public static boolean isBluetoothEnabled(Context context) {
        android.bluetooth.BluetoothManager manager = context == null ? null
                : (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        android.bluetooth.BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** A fix with coordinates on the globe (not 0,0). */
    public static boolean isValidLocation(DIDILocation location) {
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        return !(lat == 0 && lng == 0) && Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
    }

    /** The float with the same decimal digits as the double, as far as a float holds them. */
    public static float doubleToFloat(double value) {
        return Float.parseFloat(Double.toString(value));
    }

    /** A line for the SDK's own log. */
    public static void writeLog(String msg) {
        LogHelper.logInfo(msg);
    }
}
