/*
 * Serializable cache record for one module, built from a BundleConfig.Module and a base directory,
 * copying its id, name and version.
 */
package com.didi.mait.sdk.bean;

import java.io.Serializable;

/**
 * 缓存的Module数据
 */
public class ModuleInfo implements Serializable {

    public long id; //module id

    public String dirPath;

    public String moduleName;//module name

    public String version;//module version

    public ModuleInfo(String dir, BundleConfig.Module module) {
        // Each version gets its own folder: base "/data/app" with module "home" at version "1.2"
        // yields "/data/app/home/1.2".
        this.dirPath = dir + "/" + module.moduleName + "/" + module.version;
        this.id = module.id;
        this.moduleName = module.moduleName;
        this.version = module.version;
    }

    @Override
    public String toString() {
        return "ModuleInfo{" +
                "id=" + id +
                ", dirPath='" + dirPath + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
