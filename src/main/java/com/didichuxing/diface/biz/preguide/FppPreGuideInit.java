/*
 * Pre-guide step for the FPP liveness path that makes sure a liveness licence is cached before
 * acting on the guide response. prepare registers a licence manager and reads the cached licence
 * expiry. If the licence stays valid for more than three hours, it proceeds at once; otherwise it
 * reports event 86 and fetches a licence from the server. fetchLicenseAuth stores the returned
 * licence and proceeds, or finishes the activity with a failure code, retrying once after a first
 * failure. proceedGuide makes the same three-way choice as AlphaPreGuideInit.proceedWithResult.
 */
package com.didichuxing.diface.biz.preguide;

import android.content.Intent;

import com.didi.sdk.util.ToastHelper;
import com.didichuxing.dfbasesdk.utils.NetworkUtils;
import com.didichuxing.diface.R;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.fpp.DiFaceFppBioassayActivity;
import com.didichuxing.diface.biz.guide.GuideHelper;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.biz.preguide.m.FppAuthModel;
import com.didichuxing.diface.biz.preguide.m.FppAuthResult;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FppPreGuideInit implements IPreGuideInit {

    public final DFPreGuideAct act;
    public final GuideHelper guideHelper;
    /**
     * Set when the single retry starts and reset when a second failure finishes the activity, so
     * it is shared across the attempts of one licence fetch.
     */
    public boolean retried;

    public FppPreGuideInit(DFPreGuideAct act, GuideHelper guideHelper) {
        this.act = act;
        this.guideHelper = guideHelper;
    }

    @Override
    public void prepare(final GuideResult guideResult) {
        // 注册 license manager
        Manager manager = new Manager(act);
        final LivenessLicenseManager licenseManager = new LivenessLicenseManager(act);
        manager.registerLicenseManager(licenseManager);
        // The cached expiry is compared against the current time in seconds below.
        long license = licenseManager.checkCachedLicense();
        long currentTime = System.currentTimeMillis() / 1000;
        long time = TimeUnit.HOURS.toSeconds(3);
        // 缓存的 license 剩余有效期超过 3 小时则无需重新请求
        if ((license - currentTime) > time) {
            proceedGuide(guideResult);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("sessionId", DiFaceFacade.getInstance().getSessionId());
            // data carries the licence manager context for the current session id.
            params.put("data", manager.getContext(DiFaceFacade.getInstance().getSessionId()));
            params.put("checkCachedLicense", license);
            DiFaceFacade.getInstance().reportEvent("86", params);
            fetchLicenseAuth(params, licenseManager, guideResult);
        }
    }

    /**
     * Passes the guide response under GUIDE_RESULT_KEY and launches the FPP screen for a result
     * with REQUEST_CODE_FACE.
     */
    @Override
    public void startBioassay(DFBaseAct act, GuideResult resultBody) {
        Intent intent = new Intent(act, DiFaceFppBioassayActivity.class);
        intent.putExtra(GuideHelper.GUIDE_RESULT_KEY, resultBody);
        act.startActivityForResult(intent, GuideHelper.REQUEST_CODE_FACE);
    }

    public final void proceedGuide(GuideResult resultBody) {
        final int subCode = resultBody.data.code;
        final GuideResult.Result result = resultBody.data.result;
        final String msg = resultBody.data.message;
        if (result.show_guide_page) { // 跳转到用户教育页
            act.showGuidePage(resultBody);
        } else if (subCode == 100000) { // 提交主识别
            act.startRecognize(resultBody);
        } else { // 人工申诉
            act.showAppealDialog(3, msg, result.getAppealInfo().offlineLink, result.highlightKeys);
        }
    }

    /**
     * A retry passes the same params, licence manager and response again, so the second request
     * matches the first.
     */
    public final void fetchLicenseAuth(
            final Map<String, Object> params,
            final LivenessLicenseManager licenseManager,
            final GuideResult resultBody
    ) {
        new FppAuthModel(act).requestAuth(params, new AbsHttpCallback<FppAuthResult>() {
            @Override
            public void onSuccess(FppAuthResult response) {
                // Ignores replies once the activity is finishing. Progress is hidden only for
                // replies that are handled.
                if (act.isFinishing()) {
                    return;
                }
                act.hideProgress();
                int code = response.data.code;
                int subCode = response.data.subCode;
                String msg = response.data.message;
                HashMap<String, Object> param = new HashMap<>();
                param.put("code", code);
                param.put("subCode", subCode);

                // setLicense returns the stored licence's expiry, and only a positive value lets
                // the flow proceed. Zero or a negative value finishes with FAILED_SDK_AUTHORIZE.
                if (code == 100000) {
                    long expiredTime = licenseManager.setLicense(response.data.result.license);
                    long cachedLicense = licenseManager.checkCachedLicense();
                    param.put("expiredTimeInSecond", expiredTime);
                    param.put("cachedLicense", cachedLicense);
                    if (expiredTime > 0) {
                        proceedGuide(resultBody);
                    } else {
                        act.finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_SDK_AUTHORIZE));
                    }
                } else if (code == 100001) {
                    // Under code 100001, subCode 1000 finishes with FAILED_SERVER_ERROR, and any
                    // other subCode finishes with FAILED_SDK_AUTHORIZE.
                    if (subCode == 1000) {
                        act.finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_SERVER_ERROR));
                    } else {
                        act.finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_SDK_AUTHORIZE));
                    }
                } else if (code == 100002 || code == 100003) {
                    // Codes 100002 and 100003 go through the failure path, so they get the same
                    // single retry as a transport error.
                    onFailed(code, msg);
                } else {
                    act.finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_SDK_AUTHORIZE));
                }
                // Sent after the branch, so expiredTimeInSecond and cachedLicense appear only for
                // code 100000. For codes 100002 and 100003, onFailed has already reported its own
                // event 87 and may have started the retry.
                DiFaceFacade.getInstance().reportEvent("87", param);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (act.isFinishing()) {
                    return;
                }
                act.hideProgress();
                HashMap<String, Object> param = new HashMap<>();
                param.put("code", errCode);
                // retry records whether this failure came from the retried request.
                param.put("retry", retried);
                DiFaceFacade.getInstance().reportEvent("87", param);
                // 首次失败且有网络时重试一次
                if (!retried) {
                    if (NetworkUtils.isNetworkConnected(act)) {
                        retried = true;
                        act.showProgress();
                        fetchLicenseAuth(params, licenseManager, resultBody);
                    } else {
                        ToastHelper.showShortInfo(act, R.string.df_no_net_connected_toast);
                        act.finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_IO_EXCEPTION));
                    }
                } else {
                    retried = false;
                    act.finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_SERVER_ERROR));
                }
            }

        });

    }

}
