/*
 * Holds a ticket for a request, set through chained setters that each return this same object;
 * ticket starts empty until setTicket is called.
 */
package com.didi.unifylogin.base.net.pojo.request

import android.content.Context

import java.io.Serializable

class GetTicketByOtherAccountParam(context: Context, role: Int) : BaseParam(context, role), Serializable {

    private var ticket = ""

    fun setRole(role: Int): GetTicketByOtherAccountParam {
        this.role = role
        return this
    }

    fun setTicket(ticket: String): GetTicketByOtherAccountParam {
        this.ticket = ticket
        return this
    }

}
