package com.didi.dimina.container.secondparty.bundle.bean;

import com.didi.dimina.container.DMMina;

import java.io.Serializable;
import java.util.List;

/**
 * The versions of a mini program's packages: its app (id, version, the modules it is made of) and
 * the JS SDK it runs on. The server answers it, the app carries one built in, and the package
 * manager saves the installed one.
 */
public class DMConfigBean implements Serializable {

    private String jsAppId;
    private String jsAppVersion;
    private String jsAppVersionCode;
    private List<ModuleBean> jsAppModules;
    private String jsSdkId;
    private String jsSdkVersion;
    private String jsSdkVersionCode;
    private ModuleBean jsSdkModule;

    /** One downloadable package: its name, where to fetch its zip and the zip's MD5. */
    public static class ModuleBean implements Serializable {
        private String moduleName;
        private String url;
        private String md5;

        public String moduleName() {
            return moduleName;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        @Override
        public String toString() {
            return "ModuleBean{" + moduleName + ", url=" + url + ", md5=" + md5 + '}';
        }
    }

    public String getJsAppId() {
        return jsAppId;
    }

    public void setJsAppId(String jsAppId) {
        this.jsAppId = jsAppId;
    }

    public String getJsAppVersion() {
        return jsAppVersion;
    }

    public void setJsAppVersion(String jsAppVersion) {
        this.jsAppVersion = jsAppVersion;
    }

    public String getJsAppVersionCode() {
        return jsAppVersionCode;
    }

    public void setJsAppVersionCode(String jsAppVersionCode) {
        this.jsAppVersionCode = jsAppVersionCode;
    }

    public List<ModuleBean> getJsAppModules() {
        return jsAppModules;
    }

    public void setJsAppModules(List<ModuleBean> jsAppModules) {
        this.jsAppModules = jsAppModules;
    }

    /** The SDK the app runs on; the same for every mina. */
    public String getJsSdkId(DMMina mina) {
        return jsSdkId;
    }

    public void setJsSdkId(String jsSdkId) {
        this.jsSdkId = jsSdkId;
    }

    public String getJsSdkVersion() {
        return jsSdkVersion;
    }

    public void setJsSdkVersion(String jsSdkVersion) {
        this.jsSdkVersion = jsSdkVersion;
    }

    public String getJsSdkVersionCode() {
        return jsSdkVersionCode;
    }

    public void setJsSdkVersionCode(String jsSdkVersionCode) {
        this.jsSdkVersionCode = jsSdkVersionCode;
    }

    public ModuleBean getJsSdkModule() {
        return jsSdkModule;
    }

    public void setJsSdkModule(ModuleBean jsSdkModule) {
        this.jsSdkModule = jsSdkModule;
    }

    @Override
    public String toString() {
        return "DMConfigBean{app=" + jsAppId + " " + jsAppVersion + "(" + jsAppVersionCode + ") " + jsAppModules
                + ", sdk=" + jsSdkId + " " + jsSdkVersion + "(" + jsSdkVersionCode + ") " + jsSdkModule + '}';
    }
}
