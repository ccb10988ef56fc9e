package com.didichuxing.mas.sdk.quality.report.record;

/**
 * Values live in the inherited data map under the short names "errTag", "et", "el" and "etc". The
 * getters cast to String.
 */
public class CustomExceptionRecord extends ChanceRecord {

    /**
     * The errTag of customErrorRecord
     */
    public String getErrTag() {
        return (String) get("errTag");
    }

    /**
     * The errTag of customErrorRecord
     */
    public void setErrTag(String errTag) {
        set("errTag", errTag);
    }

    /**
     * The et of customcrash
     */
    public String getEt() {
        return (String) get("et");
    }

    /**
     * The et
     */
    public void setEt(String et) {
        set("et", et);
    }

    /**
     * The el of customcrash
     */
    public String getEl() {
        return (String) get("el");
    }

    /**
     * The el of customcrash
     */
    public void setEl(String el) {
        set("el", el);
    }


    /**
     * The etc of customcrash
     */
    public String getEtc() {
        return (String) get("etc");
    }

    /**
     * The etc
     */
    public void setEtc(String etc) {
        set("etc", etc);
    }
}
