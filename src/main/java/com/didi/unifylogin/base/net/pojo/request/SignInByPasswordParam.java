/*
 * Carries the fields of a password sign-in over SignInBaseParam, filled through chained setters
 * that each return this instance. Only cell and password have getters. The encrypted cell, encrypt
 * type and request token cannot be read back here and leave only through serialization under their
 * annotated keys.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignInByPasswordParam extends SignInBaseParam implements Serializable {

    private String cell;

    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    private String password;

    /**
     * As an int, password_encrypt_type is 0 until setPasswordEncrypt is called, and it is still
     * present in the output in that case.
     */
    @SerializedName("password_encrypt_type")
    private int passwordEncrypt;

    @SerializedName("request_token")
    private String requestToken;

    public SignInByPasswordParam(Context context, int countryID) {
        super(context, countryID);
    }

    public String getCell() {
        return cell;
    }

    public String getPassword() {
        return password;
    }

    public SignInByPasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SignInByPasswordParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public SignInByPasswordParam setPassword(String password) {
        this.password = password;
        return this;
    }

    public SignInByPasswordParam setPasswordEncrypt(int passwordEncrypt) {
        this.passwordEncrypt = passwordEncrypt;
        return this;
    }

    public SignInByPasswordParam setRequestToken(String token) {
        this.requestToken = token;
        return this;
    }
}
