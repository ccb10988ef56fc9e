/*
 * Page description for the Mait container: it adds an app id, url, version, assets path, debug
 * flag and timing values to the fields it inherits from MFEHummerBasePage.
 */
package com.valrelin.hummer.bean;

public class MFEMaitNavPage extends MFEHummerBasePage {
    public String maitAppId;
    public String maitUrl;
    public String version;
    public String assetsPath;
    public boolean debug = false;
    /**
     * Defaults to 2 * 1000, that is 2000.
     */
    public long remoteRequestMaxTimeOut = 2 * 1000;
    public long startHummerTime = 0;

    @Override
    public String toString() {
        // Also prints the inherited isTestPage, id, url, animated, closeSelf and params;
        // startHummerTime is not included.
        return "MFEMaitNavPage{" +
                "maitAppId='" + maitAppId + '\'' +
                ", maitUrl='" + maitUrl + '\'' +
                ", version='" + version + '\'' +
                ", assetsPath='" + assetsPath + '\'' +
                ", isTestPage=" + isTestPage +
                ", debug=" + debug +
                ", id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", animated=" + animated +
                ", closeSelf=" + closeSelf +
                ", params=" + params +
                ", remoteRequestMaxTimeOut=" + remoteRequestMaxTimeOut +
                '}';
    }
}
