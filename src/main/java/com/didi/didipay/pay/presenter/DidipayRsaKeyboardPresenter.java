/*
 * Fetches the password encryption key for the verify page and stores it in preferences for the RSA
 * keyboard. onDestroy clears view, and each callback checks view first, so results that arrive
 * after destroy are dropped.
 */
package com.didi.didipay.pay.presenter;

import com.didi.didipay.pay.model.DidipayEncKey;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.net.DidipayHttpBaseManger;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.util.PreferencesUtil;
import com.didi.didipay.pay.view.keyboard.DidipayRsaKeyBoardView;
import com.google.gson.Gson;

public class DidipayRsaKeyboardPresenter {
    private DidipayRsaKeyBoardView view;

    public DidipayRsaKeyboardPresenter(DidipayRsaKeyBoardView view) {
        this.view = view;
    }

    /**
     * On failure, retries only while the view's retry flag is set. On success, response.data is
     * parsed into DidipayEncKey and saved through PreferencesUtil. A null response, null data or
     * null key leaves the stored key unchanged.
     */
    public void getPubKey(final DDPSDKVerifyPwdPageParams mPageParams) {
        DidipayVerifyHttpManager.getInstance().getPsdEncryptKey(mPageParams, new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onFailure(int code, String error_code_desc, String error_msg) {
                if (view == null) {
                    return;
                }
                if (view.isRetryRefresh()) {
                    // Clears the flag before retrying, so a second failure stops there unless the
                    // view sets the flag again.
                    view.setRetryRefresh(false);
                    DidipayRsaKeyboardPresenter.this.getPubKey(mPageParams);
                }

            }

            @Override
            public void onSuccess(DidipayVerifyBaseResponse response) {
                if (view == null) {
                    return;
                }
                if (response != null && response.data != null){
                    //为空处理
                    DidipayEncKey key = new Gson().fromJson(response.data.toString(), DidipayEncKey.class);
                    if (key != null) {
                        PreferencesUtil.getInstance(view.getContext()).setPublicKey(key);
                    }
                }
            }
        });
    }

    public void onDestroy() {
        view = null;
    }
}
