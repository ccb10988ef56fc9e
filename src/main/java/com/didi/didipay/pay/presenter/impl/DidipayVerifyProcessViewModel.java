/*
 * Decides whether a verify page uses biometrics or a password, and caches the auth settings that
 * choice depends on. getProcess posts PWD at once when the device lacks biometric support;
 * otherwise getAuthInfo shows loading, fetches auth info for the cached page params and hides
 * loading when the answer arrives. A failure, an unsuccessful response or data that can't be
 * converted falls back to PWD. A usable answer is stored in the shared cache and its public key is
 * saved if it changed. Auth type 2 leads to BIOMETRIC after a separate encryption-key request is
 * fired; any other type leads to PWD.
 */
package com.didi.didipay.pay.presenter.impl;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.model.DidipayAuthCtrlModel;
import com.didi.didipay.pay.model.DidipayEncKey;
import com.didi.didipay.pay.model.DidipayPayAuthModel;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.net.DidipayHttpBaseManger;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.presenter.vm.DidipayVerifyProcess;
import com.didi.didipay.pay.util.DidipayBiometricUtils;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayCovertUtils;
import com.didi.didipay.pay.util.PreferencesUtil;
import com.didi.didipay.pay.vm.SingleLiveData;
import com.google.gson.Gson;
import com.valrelin.ui.loadingstate.DidipayLoadingStateView;

public class DidipayVerifyProcessViewModel extends DidipayBaseViewModel {

    /**
     * LOADING is posted when the auth request starts, and HIDE when it answers, whether it fails
     * or succeeds.
     */
    private final SingleLiveData<DidipayLoadingStateView.State> loadingLiveData = new SingleLiveData<>();
    /**
     * Each getProcess call ends in exactly one PWD or BIOMETRIC post once any request it makes has
     * answered.
     */
    private final SingleLiveData<DidipayVerifyProcess> stateLiveData = new SingleLiveData<>();

    public DidipayVerifyProcessViewModel(@NonNull Application application) {
        super(application);
    }

    public SingleLiveData<DidipayLoadingStateView.State> getLoadingLiveData() {
        return loadingLiveData;
    }

    public void getProcess() {
        // No network call is made when biometrics are unsupported.
        if (!DidipayBiometricUtils.isSupportBiometric(getApplication())) {
            stateLiveData.postValue(DidipayVerifyProcess.PWD);
        } else {
            getAuthInfo();
        }
    }

    public SingleLiveData<DidipayVerifyProcess> getStateLiveData() {
        return stateLiveData;
    }

    private void getAuthInfo() {
        loadingLiveData.postValue(DidipayLoadingStateView.State.LOADING_STATE);
        DDPSDKVerifyPwdPageParams model = DidipayCache.getInstance().getPageParams();
        // The manager is initialised again on every request, before getAuthInfo uses it.
        DidipayVerifyHttpManager.getInstance().init(getApplication());
        DidipayVerifyHttpManager.getInstance().getAuthInfo(getApplication(), model, new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onFailure(int errnor, String errMsg, String throwableMsg) {
                loadingLiveData.postValue(DidipayLoadingStateView.State.HIDE_LOADING);
                stateLiveData.postValue(DidipayVerifyProcess.PWD);
            }

            @Override
            public void onSuccess(DidipayVerifyBaseResponse baseResp) {
                loadingLiveData.postValue(DidipayLoadingStateView.State.HIDE_LOADING);
                if (baseResp == null || !baseResp.isSuccess()) {
                    stateLiveData.postValue(DidipayVerifyProcess.PWD);
                    return;
                }
                // A null conversion result is treated like a failed response.
                DidipayAuthCtrlModel auth = DidipayCovertUtils.convertJsonToObj(baseResp.data, DidipayAuthCtrlModel.class);
                if (auth == null) {
                    stateLiveData.postValue(DidipayVerifyProcess.PWD);
                    return;
                }
                DidipayCache.getInstance().setAuthCtrlModel(auth);
                // The key is refreshed before branching, so both the biometric and the password
                // route see the current key.
                refreshPubKey(auth.getEncKey(), auth.getEncKeyId(), auth.getEncAlgType(), auth.getKeyExpireTime());
                DidipayPayAuthModel authModel = new DidipayPayAuthModel(auth.getAuthType());
                DidipayCache.getInstance().setAuthModel(authModel);
                if (auth.getAuthType() == 2) {
                    // 指纹校验
                    requestPubKey(model);
                    stateLiveData.postValue(DidipayVerifyProcess.BIOMETRIC);
                } else {
                    // pwd校验
                    stateLiveData.postValue(DidipayVerifyProcess.PWD);
                }
            }
        });
    }

    private void refreshPubKey(String enc_key, String enc_key_id, int enc_alg_type, String key_expire_time) {
        // An empty enc_key skips the refresh. A key is written only when none is stored or the key
        // text differs, so a new id or expiry with the same key text is not saved.
        if (!TextUtils.isEmpty(enc_key)) {
            DidipayEncKey cache = PreferencesUtil.getInstance(getApplication()).getPublicKey();
            if (cache == null || !TextUtils.equals(cache.enc_key, enc_key)) {
                DidipayEncKey model = new DidipayEncKey();
                model.enc_key_id = enc_key_id;
                model.enc_key = enc_key;
                model.enc_alg_type = enc_alg_type;
                model.key_expire_time = key_expire_time;
                PreferencesUtil.getInstance(getApplication()).setPublicKey(model);
            }
        }
    }

    /**
     * Static, so it is shared by every instance. The first failure in the process gets one retry,
     * and after that the flag stays false and later failures are not retried.
     */
    private static boolean retryRefresh = true;

    private void requestPubKey(DDPSDKVerifyPwdPageParams model) {
        DidipayVerifyHttpManager.getInstance().getPsdEncryptKey(model, new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onFailure(int errnor, String errMsg, String throwableMsg) {
                if (retryRefresh) {
                    retryRefresh = false;
                    // The retry reuses the same page params.
                    requestPubKey(model);
                }
            }

            @Override
            public void onSuccess(DidipayVerifyBaseResponse baseResp) {
                if (baseResp != null && baseResp.data != null) {
                    // The data is re-serialised with toString and parsed by Gson. Unlike
                    // refreshPubKey, the stored key is overwritten without comparing.
                    DidipayEncKey key = new Gson().fromJson(baseResp.data.toString(), DidipayEncKey.class);
                    if (key != null) {
                        PreferencesUtil.getInstance(getApplication()).setPublicKey(key);
                    }
                }
            }
        });
    }
}
