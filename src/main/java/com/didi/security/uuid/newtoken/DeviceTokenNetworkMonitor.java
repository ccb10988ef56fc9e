/*
 * Static helpers for network reachability. isNetworkAvailable scans all networks for a connected
 * one. registerReceiver installs at most one connectivity receiver, which calls a listener each
 * time the network connects, until unregisterReceiver removes it.
 */
package com.didi.security.uuid.newtoken;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Keep;

import com.didi.security.wireless.WSGConnectionChangeReceiver;

@Keep
public class DeviceTokenNetworkMonitor {
    /**
     * The single registered receiver; while it is set, another registerReceiver call does nothing
     * and the first listener is kept.
     */
    private static WSGConnectionChangeReceiver myReceiver;

    /**
     * 判断网络是否可用
     *
     * @return 是否可用 true 可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            // 无法获取context时, 认为是一直在线的
            return true;
        }
        ConnectivityManager connMgr = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is also treated as online.
        if (connMgr == null) {
            return true;
        }
        // Returns true at the first network reporting CONNECTED; a null array, or no connected
        // network, gives false.
        NetworkInfo[] info = connMgr.getAllNetworkInfo();
        if (info != null) {
            for (NetworkInfo anInfo : info) {
                if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 动态注册监听网络变化
     */
    public static void registerReceiver(final Context context, final NetListener listener) {
        if (context == null) {
            return;
        }
        try {
            if (myReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                myReceiver = new WSGConnectionChangeReceiver() {
                    @Override
                    public void changeNetStatus(boolean isConnected) {
                        // Only connections reach the listener, and any exception it throws is
                        // swallowed.
                        if (isConnected) {
                            try {
                                listener.onNetworkConnected();
                            } catch (Throwable e) {
                            }
                        }
                    }
                };
                context.registerReceiver(myReceiver, filter);
            }
        } catch (Throwable e) {
            // Reset so that a later call can try to register again.
            myReceiver = null;
        }
    }

    /**
     * 动态取消监听网络变化
     */
    public static void unregisterReceiver(Context context) {
        if (context == null) {
            return;
        }
        try {
            if (myReceiver != null) {
                context.unregisterReceiver(myReceiver);
                // Cleared only after unregistering succeeds; on failure the field keeps the old
                // receiver.
                myReceiver = null;
            }
        } catch (Throwable e) {
            new StringBuilder("unregisterReceiver error  ").append(e);
        }
    }

    public interface NetListener {
        void onNetworkConnected();
    }
}
