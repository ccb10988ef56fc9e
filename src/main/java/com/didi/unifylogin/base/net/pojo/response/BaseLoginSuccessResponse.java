package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

/** A response that may end the login: it carries the session. */
public class BaseLoginSuccessResponse extends BaseResponse {
    public String ticket;
    public String uid;
    public String cell;
    @SerializedName("country_calling_code")
    public String countryCallingCode;
    public int role;
}
