package com.didi.sdk.numsecurity.net.model;

/**
 * Server-delivered texts for the guide and modify dialogs (stored under "new_config").
 */
public class ConfigInfo {
    public String guideText1;
    public String guideText2;
    public String guideText3;
    public String modifyText1;
    public String modifyText2;
}
