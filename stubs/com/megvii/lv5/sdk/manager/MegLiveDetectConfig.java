// Stand-in for the Face++ liveness V5 SDK (vendor engine, not served by Maven Central).
package com.megvii.lv5.sdk.manager;

/** Settings of one liveness run. */
public class MegLiveDetectConfig {
    private String bizToken;
    private String host;
    private String path1;
    private String path2;
    private String modelPath;
    private String resourceDirPath;

    public void setBizToken(String bizToken) { this.bizToken = bizToken; }
    public void setHost(String host) { this.host = host; }
    public void setPath1(String path1) { this.path1 = path1; }
    public void setPath2(String path2) { this.path2 = path2; }
    public void setModelPath(String modelPath) { this.modelPath = modelPath; }
    public void setResourceDirPath(String resourceDirPath) { this.resourceDirPath = resourceDirPath; }
    public String getBizToken() { return bizToken; }
}
