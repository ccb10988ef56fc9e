/*
 * Keeps a network configuration string in memory and mirrors it to an internal file named
 * net_config, so the value survives into later runs. init loads the file on HWThreadPool only
 * while the value is empty. setNetConfig replaces the value and writes it out in the background,
 * and removeConfig clears both the value and the file.
 */
package com.didi.hawaii.basic;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWThreadPool;
import com.didi.hawaii.utils.IO;

import java.io.File;

@Keep
public class NetConfig {
    private static final String CONFIG_NAME = "net_config";
    private static volatile String netConfig = "";

    public static String getNetConfig() {
        return netConfig;
    }

    public synchronized static void init() {
        if (TextUtils.isEmpty(netConfig)) {
            HWThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String config = IO.readInternalFileToString(CONFIG_NAME);
                    synchronized (NetConfig.class) {
                        // The recheck under the class lock keeps the older file contents from
                        // overwriting a value that setNetConfig stored while the file was being
                        // read.
                        if (TextUtils.isEmpty(netConfig)) {
                            netConfig = config;
                        }
                    }
                }
            });
        }
    }

    public synchronized static void setNetConfig(String netConfig) {
        NetConfig.netConfig = netConfig;
        HWThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                IO.writeInternalFile(CONFIG_NAME, NetConfig.netConfig);
            }
        });
    }

    public static void removeConfig() {
        NetConfig.netConfig = "";
        File file = HWContextProvider.getContext().getFileStreamPath(CONFIG_NAME);
        if (file.exists()) {
            file.delete();
        }
    }
}
