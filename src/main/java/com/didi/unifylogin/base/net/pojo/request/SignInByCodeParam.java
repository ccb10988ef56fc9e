/*
 * Holds the fields for signing in with a code, on top of the shared fields of SignInBaseParam.
 * Callers chain setters that each store one value and return this instance. Cell, email, ID number
 * and risk info can be read back through getters. Under Gson, annotated fields are written with
 * the snake_case keys shown and the others with their own names.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignInByCodeParam extends SignInBaseParam implements Serializable {

    private String cell;

    @SerializedName(value = "cell_encrypted")
    private String cellEncrypted;

    private String code;

    /**
     * code_type is a primitive int, so it is 0 whenever setCodeType is never called.
     */
    @SerializedName("code_type")
    private int codeType;

    private String email;

    /**
     * id_no_encrypted and id_no are separate keys, and setting one leaves the other untouched.
     * Each stays null unless its own setter is called.
     */
    @SerializedName(value = "id_no_encrypted")
    private String idNoEncrypted;

    @SerializedName("id_no")
    private String idNum;

    @SerializedName(value = "last_name")
    private String lastName;

    private String name;

    @SerializedName("risk_info")
    private String riskInfo;

    public SignInByCodeParam(Context context, int countryID) {
        super(context, countryID);
    }

    public String getCell() {
        return cell;
    }

    public String getEmail() {
        return email;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getRiskInfo() {
        return riskInfo;
    }

    public SignInByCodeParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SignInByCodeParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public SignInByCodeParam setCode(String code) {
        this.code = code;
        return this;
    }

    public SignInByCodeParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public SignInByCodeParam setEmail(String email) {
        this.email = email;
        return this;
    }

    public SignInByCodeParam setIdNoEncrypted(String idNoEncrypted) {
        this.idNoEncrypted = idNoEncrypted;
        return this;
    }

    public SignInByCodeParam setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public SignInByCodeParam setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public SignInByCodeParam setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Returns void rather than this. Unlike the other setters here, it cannot sit inside a setter
     * chain and must be called as its own statement.
     */
    public void setRiskInfo(String riskInfo) {
        this.riskInfo = riskInfo;
    }
}
