package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A sign-in request; it also names the law clauses the user accepted. */
public class SignInBaseParam extends BaseSensitiveParam {
    @SerializedName("policy_name_list")
    protected List<String> policyNameList;

    public SignInBaseParam(Context context, int scene) {
        super(context, scene);
    }

    public SignInBaseParam setPolicyNameList(List<String> policyNameList) {
        this.policyNameList = policyNameList;
        return this;
    }
}
