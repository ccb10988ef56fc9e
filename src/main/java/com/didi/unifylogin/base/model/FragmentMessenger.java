/*
 * Serializable carrier of flow data such as phone numbers, code, session id, error code and MFA
 * details. Because it is Serializable, it can be put in a Bundle. Setters return this, so calls
 * chain, e.g. new FragmentMessenger().setCell(c).setScene(s).
 */
package com.didi.unifylogin.base.model;

import com.didi.unifylogin.base.net.LoginScene;
import java.io.Serializable;

/** What the pages of one flow hand on to each other. */
public class FragmentMessenger implements Serializable {
    /**
     * Starts as SCENE_UNDEFINED rather than null, so getScene returns null only if null was set.
     */
    private LoginScene scene = LoginScene.SCENE_UNDEFINED;
    private String cell;
    private String newCell;
    private String encryptedCell;
    private String code;
    /**
     * codeType and errorCode read as 0 when never set.
     */
    private int codeType;
    private String email;
    private String sessionId;
    private String tempData;
    private int errorCode;
    /**
     * Starts at -1 rather than 0 like the other ints, so an unset scene reads as -1.
     */
    private int mfaScene = -1;
    private String verifyType;

    public LoginScene getScene() { return scene; }
    /**
     * Each setter stores its value unchecked, null included, and returns this for chaining.
     */
    public FragmentMessenger setScene(LoginScene scene) { this.scene = scene; return this; }
    public String getCell() { return cell; }
    public FragmentMessenger setCell(String cell) { this.cell = cell; return this; }
    public String getNewCell() { return newCell; }
    public FragmentMessenger setNewCell(String newCell) { this.newCell = newCell; return this; }
    public String getEncryptedCell() { return encryptedCell; }
    public FragmentMessenger setEncryptedCell(String encryptedCell) { this.encryptedCell = encryptedCell; return this; }
    public String getCode() { return code; }
    public FragmentMessenger setCode(String code) { this.code = code; return this; }
    public int getCodeType() { return codeType; }
    public FragmentMessenger setCodeType(int codeType) { this.codeType = codeType; return this; }
    public String getEmail() { return email; }
    public FragmentMessenger setEmail(String email) { this.email = email; return this; }
    public String getSessionId() { return sessionId; }
    public FragmentMessenger setSessionId(String sessionId) { this.sessionId = sessionId; return this; }
    public String getTempData() { return tempData; }
    public FragmentMessenger setTempData(String tempData) { this.tempData = tempData; return this; }
    public int getErrorCode() { return errorCode; }
    public FragmentMessenger setErrorCode(int errorCode) { this.errorCode = errorCode; return this; }
    public int getMfaScene() { return mfaScene; }
    public FragmentMessenger setMfaScene(int mfaScene) { this.mfaScene = mfaScene; return this; }
    public String getVerifyType() { return verifyType; }
    public FragmentMessenger setVerifyType(String verifyType) { this.verifyType = verifyType; return this; }
}
