/*
 * Serializable record of one cached app: its id, directory and version plus its cached ModuleInfo
 * entries. The constructor leaves moduleInfos null, so it has to be assigned afterwards.
 */
package com.didi.mait.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存的App数据
 */
public class AppInfo implements Serializable {

    public String id;//app id

    public String dirPath;

    public String version;//app version

    /**
     * Null until assigned after construction; toString then prints it as null.
     */
    public List<ModuleInfo> moduleInfos;

    public AppInfo(String id, String dir, String version) {
        this.id = id;
        this.dirPath = dir;
        this.version = version;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "id='" + id + '\'' +
                ", dirPath='" + dirPath + '\'' +
                ", version='" + version + '\'' +
                ", moduleInfos=" + moduleInfos +
                '}';
    }
}
