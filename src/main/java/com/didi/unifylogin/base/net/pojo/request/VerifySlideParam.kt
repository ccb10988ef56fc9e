/*
 * Request parameters for a slider check, carrying the encrypted cell plus the slider's random
 * string and ticket under the Gson keys in the SerializedName annotations. Each setter turns null
 * into an empty string, so values set through them are never null, and each returns the same
 * instance for chaining.
 */
package com.didi.unifylogin.base.net.pojo.request

import android.content.Context

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VerifySlideParam(context: Context, role: Int) : BaseParam(context, role), Serializable {

    @SerializedName("cell_encrypted")
    private var cellEncrypted = ""
    @SerializedName("slider_randstr")
    private var sliderRandStr = ""
    @SerializedName("slider_ticket")
    private var sliderTicket = ""

    fun setCellEncrypted(cellEncrypted: String?): VerifySlideParam {
        this.cellEncrypted = cellEncrypted ?: ""
        return this
    }

    fun setSliderRandStr(sliderRandStr: String?): VerifySlideParam {
        this.sliderRandStr = sliderRandStr ?: ""
        return this
    }

    fun setSliderTicket(sliderTicket: String?): VerifySlideParam {
        this.sliderTicket = sliderTicket ?: ""
        return this
    }

}
