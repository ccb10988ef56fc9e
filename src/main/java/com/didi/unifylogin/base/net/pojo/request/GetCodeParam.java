/*
 * Request body with the phone number, plain as cell or encrypted as cell_encrypted, and a
 * code_type number, on top of the common and sec_session_id fields; each setter returns this, so a
 * call chain builds it.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;
import com.google.gson.annotations.SerializedName;

/** Asks the server to send a verification code to a phone number. */
public class GetCodeParam extends BaseSensitiveParam {
    private String cell;
    @SerializedName("cell_encrypted")
    private String cellEncrypted;
    @SerializedName("code_type")
    private int codeType;

    public GetCodeParam(Context context, int scene) {
        super(context, scene);
    }

    public GetCodeParam setCell(String cell) { this.cell = cell; return this; }
    public GetCodeParam setCellEncrypted(String cellEncrypted) { this.cellEncrypted = cellEncrypted; return this; }
    public GetCodeParam setCodeType(int codeType) { this.codeType = codeType; return this; }
}
