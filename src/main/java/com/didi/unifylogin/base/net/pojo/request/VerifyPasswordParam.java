/*
 * Carries a password check over BaseParam: the cell in plain and encrypted form, the password with
 * its encrypt type, and a ticket. Every setter stores one value and returns this. There are no
 * getters, so the values are read only through serialization.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyPasswordParam extends BaseParam implements Serializable {

    private String cell;

    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    private String password;

    /**
     * Being an int, it defaults to 0 and is written even when setPasswordEncrypt is never called.
     */
    @SerializedName("password_encrypt_type")
    private int passwordEncrypt;

    private String ticket;

    public VerifyPasswordParam(Context context, int countryID) {
        super(context, countryID);
    }

    public VerifyPasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public VerifyPasswordParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public VerifyPasswordParam setPassword(String password) {
        this.password = password;
        return this;
    }

    public VerifyPasswordParam setPasswordEncrypt(int passwordEncrypt) {
        this.passwordEncrypt = passwordEncrypt;
        return this;
    }

    public VerifyPasswordParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }
}
