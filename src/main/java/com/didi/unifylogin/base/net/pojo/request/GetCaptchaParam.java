/*
 * Request body with the phone number as cell or cell_encrypted, plus the security session from
 * BaseSensitiveParam; setters return this so they chain.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;
import com.google.gson.annotations.SerializedName;

public class GetCaptchaParam extends BaseSensitiveParam {
    private String cell;
    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    public GetCaptchaParam(Context context, int scene) { super(context, scene); }

    public GetCaptchaParam setCell(String cell) { this.cell = cell; return this; }
    public GetCaptchaParam setCellEncrypted(String cellEncrypted) { this.cellEncrypted = cellEncrypted; return this; }
}
