/*
 * Holds a code together with a cell number and its encrypted form, over BaseSensitiveParam.
 * Setters chain by returning this. Getters give back the cell and code, returning null for either
 * one that has not been set.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyCodeParam extends BaseSensitiveParam implements Serializable {

    private String cell;

    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    private String code;

    public VerifyCodeParam(Context context, int countryID) {
        super(context, countryID);
    }

    public String getCell() {
        return cell;
    }

    public String getCode() {
        return code;
    }

    public VerifyCodeParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public VerifyCodeParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public VerifyCodeParam setCode(String code) {
        this.code = code;
        return this;
    }
}
