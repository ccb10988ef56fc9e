/*
 * Request parameters for fetching verification types, filled through chained setters that return
 * the same instance. Nullable string inputs are stored as empty strings, while mfaScene and
 * verifySessionId stay null until set. The SerializedName annotations give the Gson keys for the
 * encrypted cell, scene and session id.
 */
package com.didi.unifylogin.base.net.pojo.request

import android.content.Context

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GetVerifyTypesParam(context: Context, role: Int) : BaseSensitiveParam(context, role), Serializable {

    private var cell = ""
    @SerializedName("cell_encrypted")
    private var cellEncrypted = ""

    private var ticket = ""

    @SerializedName("mfa_scene")
    private var mfaScene: Int? = null

    @SerializedName("verify_session_id")
    private var verifySessionId: String? = null

    fun setCell(cell: String): GetVerifyTypesParam {
        this.cell = cell
        return this
    }

    fun setCellEncrypted(cellEncrypted: String?): GetVerifyTypesParam {
        this.cellEncrypted = cellEncrypted ?: ""
        return this
    }

    fun setTicket(ticket: String?): GetVerifyTypesParam {
        this.ticket = ticket ?: ""
        return this
    }

    fun setMfaScene(mfaScene: Int?): GetVerifyTypesParam {
        this.mfaScene = mfaScene
        return this
    }

    fun setVerifySessionId(verifySessionId: String?): GetVerifyTypesParam {
        this.verifySessionId = verifySessionId
        return this
    }

}
