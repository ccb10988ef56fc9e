/*
 * Reply listing login_type as integers plus a time value; Gson leaves the list null and time 0
 * when absent.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LoginTypeResponse extends BaseResponse {
    @SerializedName("login_type")
    private List<Integer> loginTypeList;
    private long time;

    public List<Integer> getLoginTypeList() { return loginTypeList; }
    public long getTime() { return time; }
}
