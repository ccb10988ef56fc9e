/*
 * Request body adding a code_sign string and a ticket to the common BaseParam fields; both setters
 * return this so they chain after the constructor.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;
import com.google.gson.annotations.SerializedName;

public class ConfirmQRParam extends BaseParam {
    @SerializedName("code_sign")
    private String codeSign;
    private String ticket;

    public ConfirmQRParam(Context context, int scene) { super(context, scene); }

    public ConfirmQRParam setCodeSign(String codeSign) { this.codeSign = codeSign; return this; }
    public ConfirmQRParam setTicket(String ticket) { this.ticket = ticket; return this; }
}
