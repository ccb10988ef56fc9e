package com.didi.dimina.container.secondparty.bundle.chain;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.didi.dimina.container.secondparty.bundle.PmInstallManager;
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean;
import com.didi.dimina.container.util.VersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What one package-manager run carries from step to step: the ids asked for, the configs read
 * (installed, built-in, server), the downloaded archives and the result codes. 9999 means "no
 * result yet / fine"; any other code is the first failure of that side.
 */
public class InterceptorConfig {

    public String jsAppId;
    public String jsSdkId;
    public PackageInfo packageInphoInfo;
    public PmInstallManager.DmInstallCallBack installCallback;
    /** The asset folder of the packages built into the app. */
    public String assetDir;

    /** Outcome of the installed (local) side. */
    public int localErrCode = 9999;
    /** Outcome of the server (remote) side. */
    public int remoteErrCode = 9999;
    /** Outcome of a sub-package pre-download. */
    public int errCode = 9999;

    /** The config of the installed packages, saved by the last install. */
    public DMConfigBean localDmConfigBean;
    /** The config of the packages built into the app. */
    public DMConfigBean assetDmConfigBean;
    /** The config the server answered. */
    public DMConfigBean remoteDmConfigBean;

    /** The installed SDK failed its file check. */
    public boolean sdkFailed;
    /** The installed app failed its file check. */
    public boolean appFailed;

    /** Downloaded archives of the server's app and SDK, null when not downloaded. */
    public File remoteJsAppZip;
    public File remoteJsSdkZip;

    /** The local result went to the install callback. */
    public boolean localReported;

    public List<DMConfigBean.ModuleBean> moduleInfoList = new ArrayList<>();
    public List<String> moduleNameList = new ArrayList<>();
    public long startTime;

    /** The built-in app is to be installed: none installed, another app, or an older version. */
    public boolean needUnzipJsApp() {
        if (assetDmConfigBean == null) {
            return false;
        }
        if (localDmConfigBean == null || TextUtils.isEmpty(localDmConfigBean.getJsAppVersion())
                || !TextUtils.equals(localDmConfigBean.getJsAppId(), assetDmConfigBean.getJsAppId())) {
            return true;
        }
        return VersionUtil.compare(assetDmConfigBean.getJsAppVersion(), localDmConfigBean.getJsAppVersion()) > 0;
    }

    /** The built-in SDK is to be installed: none installed, another SDK, or an older version. */
    public boolean needUnzipJsSdk() {
        if (assetDmConfigBean == null) {
            return false;
        }
        if (localDmConfigBean == null || TextUtils.isEmpty(localDmConfigBean.getJsSdkVersion())
                || !TextUtils.equals(localDmConfigBean.getJsSdkId(null), assetDmConfigBean.getJsSdkId(null))) {
            return true;
        }
        return VersionUtil.compare(assetDmConfigBean.getJsSdkVersion(), localDmConfigBean.getJsSdkVersion()) > 0;
    }

    public boolean isLocalAndAssetConfigNull() {
        return localDmConfigBean == null && assetDmConfigBean == null;
    }

    @Override
    public String toString() {
        return "InterceptorConfig{jsAppId=" + jsAppId + ", jsSdkId=" + jsSdkId
                + ", localErrCode=" + localErrCode + ", remoteErrCode=" + remoteErrCode
                + ", local=" + localDmConfigBean + ", asset=" + assetDmConfigBean
                + ", remote=" + remoteDmConfigBean + '}';
    }
}
