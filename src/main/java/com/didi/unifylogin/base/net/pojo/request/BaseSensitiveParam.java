package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;
import com.google.gson.annotations.SerializedName;

/** A request carrying sensitive fields, tagged with the device's security session. */
public class BaseSensitiveParam extends BaseParam {
    @SerializedName("sec_session_id")
    protected String secSessionId;

    public BaseSensitiveParam(Context context, int scene) {
        super(context, scene);
        this.secSessionId = com.didi.unifylogin.store.LoginStore.getInstance().getSecSessionId();
    }
}
