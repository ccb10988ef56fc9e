/*
 * Carries a cell number, its encrypted form and a ticket over BaseSensitiveParam. Setters chain by
 * returning this, and getters exist only for the cell and ticket.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleParam extends BaseSensitiveParam implements Serializable {

    private String cell;

    /**
     * Has no getter and is set independently of cell. It is read only through serialization as
     * cell_encrypted.
     */
    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    private String ticket;

    public SimpleParam(Context context, int countryID) {
        super(context, countryID);
    }

    public String getCell() {
        return cell;
    }

    public String getTicket() {
        return ticket;
    }

    public SimpleParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SimpleParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public SimpleParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }
}
