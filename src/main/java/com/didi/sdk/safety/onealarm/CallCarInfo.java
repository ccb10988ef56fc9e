/*
 * Maps the Gson fields that say whether the user placed the ride request, whether they are the
 * passenger, and which passenger phone and push text came back. The int flags use 1 for true, and
 * the helper methods turn the raw fields into booleans.
 */
package com.didi.sdk.safety.onealarm;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallCarInfo implements Serializable {
    // 是否是呼单用户
    @SerializedName("isCallCar")
    public int isCallCar;
    // 是否是乘客
    @SerializedName("isPassenger")
    public int isPassenger;
    // 乘客手机号
    @SerializedName("passengerPhone")
    public String passengerPhone;

    @SerializedName("callCarPush")
    public String callCarPush;

    public boolean isCallCarPushAvaliable() {
        return !TextUtils.isEmpty(callCarPush);
    }

    /**
     * True only for isCallCar 1 with isPassenger 0. For example, 1 and 0 give true, while 1 and 1
     * give false.
     */
    public boolean isDaiJiaoAvaliable() {
        return (isCallCar == 1) && (isPassenger == 0);
    }

    public boolean isPassenger() {
        return isPassenger == 1;
    }

    public boolean isPassengerPhoneAvalibale() {
        return !TextUtils.isEmpty(passengerPhone);
    }
}
