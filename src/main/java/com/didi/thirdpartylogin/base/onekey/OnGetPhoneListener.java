package com.didi.thirdpartylogin.base.onekey;

/** Answer of the carrier about the SIM's (masked) phone number. */
public interface OnGetPhoneListener {
    void onGetPhoneSuccess(OneKeyPhoneModel model);
    void onGetPhoneFail(String errmsg);
    void onGetPhoneFinish();
    RequestOneKeyScene onGetScene();
}
