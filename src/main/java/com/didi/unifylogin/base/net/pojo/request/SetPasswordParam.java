/*
 * Carries the fields of a set-password request on top of the context and country ID passed to
 * BaseSensitiveParam. Callers build it through chained setters, and each setter stores one value
 * and returns the same instance. When serialized with Gson, annotated fields are written under
 * their snake_case keys and the rest under their field names.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SetPasswordParam extends BaseSensitiveParam implements Serializable {

    private String cell;

    @SerializedName(value = "cell_encrypted")
    private String cellEncrypted;

    @SerializedName(value = "new_password")
    private String newPassword;

    /**
     * Sent as password_encrypt_type. Being an int, it stays 0 until set and is still written,
     * whereas a null String field is left out under Gson's default settings.
     */
    @SerializedName("password_encrypt_type")
    private int passwordEncrypt;

    private String ticket;

    public SetPasswordParam(Context context, int countryID) {
        super(context, countryID);
    }

    public SetPasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SetPasswordParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public SetPasswordParam setNewPassword(String password) {
        this.newPassword = password;
        return this;
    }

    public SetPasswordParam setPasswordEncrypt(int passwordEncrypt) {
        this.passwordEncrypt = passwordEncrypt;
        return this;
    }

    public SetPasswordParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }
}
