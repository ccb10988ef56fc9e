/*
 * Carries the fields for a face-based sign-in over SignInBaseParam: the cell number and its
 * encrypted form, a code with its type, and a session ID. Each setter stores one value and returns
 * this for chaining. Getters expose the cell, code and session ID.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignInByFaceParam extends SignInBaseParam implements Serializable {

    private String cell;

    @SerializedName(value = "cell_encrypted")
    private String cellEncrypted;

    private String code;

    @SerializedName("code_type")
    private int codeType;

    /**
     * Serialized as session_id. getSessionId returns null until setSessionId has been called.
     */
    @SerializedName("session_id")
    private String sessionId;

    public SignInByFaceParam(Context mContext, int countryID) {
        super(mContext, countryID);
    }

    public String getCell() {
        return cell;
    }

    public String getCode() {
        return code;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SignInByFaceParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SignInByFaceParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public SignInByFaceParam setCode(String code) {
        this.code = code;
        return this;
    }

    public SignInByFaceParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public SignInByFaceParam setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
}
