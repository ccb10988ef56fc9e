/*
 * Declares one operation: showing a dialog that rebinds the user's phone number for a given
 * context.
 */
package com.didi.sdk.numsecurity.api;

import android.content.Context;

import com.didi.sdk.numsecurity.api.Model.NsParam;

public interface INumSecurityApi {

    /**
     * 更换已绑定的手机号码，需要先验证当前手机号码的验证码
     */
    void showRebindPhoneDialog(Context context, NsParam nsParam);
}
