/*
 * Carries a captcha code and a cell number, plain or encrypted, over BaseParam. Each setter stores
 * one value and returns this, so the whole object can be filled in one chain.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyCaptchaParam extends BaseParam implements Serializable {
    private String captcha_code;
    private String cell;

    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    public VerifyCaptchaParam(Context mContext, int countryID) {
        super(mContext, countryID);
    }

    public VerifyCaptchaParam setCaptcha_code(String captchaCode) {
        this.captcha_code = captchaCode;
        return this;
    }

    public VerifyCaptchaParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public VerifyCaptchaParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }
}
