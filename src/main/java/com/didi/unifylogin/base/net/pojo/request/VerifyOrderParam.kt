/*
 * Request parameters pairing a phone number with a list of order ids, set through chained setters
 * that return the same instance. The list starts as an empty JsonArray.
 */
package com.didi.unifylogin.base.net.pojo.request

import android.content.Context

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VerifyOrderParam(context: Context, role: Int) : BaseSensitiveParam(context, role), Serializable {

    private var cell = ""
    @SerializedName("cell_encrypted")
    private var cellEncrypted = ""
    @SerializedName("order_id_list")
    private var orderList = JsonArray()

    fun setCell(cell: String): VerifyOrderParam {
        this.cell = cell
        return this
    }

    fun setCellEncrypted(cellEncrypted: String?): VerifyOrderParam{
        // A null argument is stored as an empty string, so the field never holds null.
        this.cellEncrypted = cellEncrypted ?: ""
        return this
    }

    fun setOrderList(array: JsonArray): VerifyOrderParam {
        // Keeps a reference to the caller's array, so later changes to it show up here.
        this.orderList = array
        return this
    }

}
