/*
 * Request body carrying a biz_id number and a ticket on top of the common BaseParam fields; each
 * setter returns this so calls can chain.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;
import com.google.gson.annotations.SerializedName;

public class ActiveBizAccountParam extends BaseParam {
    @SerializedName("biz_id")
    private int bizId;
    private String ticket;

    public ActiveBizAccountParam(Context context, int scene) { super(context, scene); }

    public ActiveBizAccountParam setBizId(int bizId) { this.bizId = bizId; return this; }
    public ActiveBizAccountParam setTicket(String ticket) { this.ticket = ticket; return this; }
}
