// Stand-in for the script engine's (Hummer) record of a component index's script: its code and file name.
package com.didi.hummer.meta;

public class ComponentJsCodeInfo {

    public String jsCode;
    public String fileName;

    /** Sets the script code and the file name it is registered under. */
    public void setJsCode(String jsCode, String fileName) {
        this.jsCode = jsCode;
        this.fileName = fileName;
    }
}
