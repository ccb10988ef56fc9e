/*
 * Listens on the event bus for the user's answer about the face agreement, then continues or
 * aborts the SDK flow. Each handler unregisters the watcher first, so it acts on at most one event
 * per registration. If already signed or agreed, it collects security info and then calls
 * configRequester.request(); agreeing also syncs the docId through AuthModel, with the outcome
 * logged by BuryPoint. Denying or cancelling reports ERROR_700201 to configRequester.
 */
package com.didi.security.diface.protocol;

import android.content.Context;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.ConfigRequester;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.squareup.otto.Subscribe;

public class SignAgreementWatcher {
    public static final String SIGN_AGREEMENT_KEY = "sign_agreement";
    public static final String SIGN_AGREEMENT_NEW_KEY = "sign_agreement_new";
    public static final String SIGN_CONTENT_KEY = "sign_content";
    public final Context context;
    public final SPHelper prefs;
    public final DiFaceBusinessStrategy strategy;
    public final OneSdkParam param;
    public final ConfigRequester configRequester;

    public SignAgreementWatcher(Context context, DiFaceBusinessStrategy strategy, OneSdkParam param, ConfigRequester configRequester) {
        this.context = context;
        this.strategy = strategy;
        this.param = param;
        this.configRequester = configRequester;
        this.prefs = new SPHelper(context, "diface_prefs");
    }

    @Subscribe
    public void onAlreadySignedEvent(AlreadySignedEvent event) {
        // Unregistering before any work stops a later agreement event from running the flow a
        // second time.
        BusUtils.unregister(this);
        strategy.collectSecurityInfo("0", new Runnable() {
            @Override
            public void run() {
                if(configRequester != null) {
                    configRequester.request();
                }
            }
        });
    }


    @Subscribe
    public void onSignAgreementEvent(SignFaceAgreementEvent event) {
        // Logged before the branch, so every answer is recorded with its docId.
        buildBuryPoint().reportSyncParamMissLog("onSignAgreementEvent", event.docId);
        BusUtils.unregister(this);
        if (event.isAgreed()) {
            buildBuryPoint().reportSyncParamMissLog("agree", event.docId);
            // The sync call does not block; the config request below proceeds without waiting for
            // its result.
            syncSignAgreement(param.token, param.bizCode, event.docId);
            strategy.collectSecurityInfo("0", new Runnable() {
                @Override
                public void run() {
                    if(configRequester != null) {
                        configRequester.request();
                    }
                }
            });
        } else {
            // isDenied separates "deny" from every other non-agreeing answer, logged as "cancel";
            // both report the same error.
            buildBuryPoint().reportSyncParamMissLog(event.isDenied() ? "deny" : "cancel", event.docId);
            if (configRequester != null) {
                configRequester.notifyError(OneSdkError.ERROR_700201, null );
            }
        }
    }

    /**
     * Builds a new BuryPoint on each call from param's oneId, token and bizCode.
     */
    public final BuryPoint buildBuryPoint() {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        businessParam.oneId = param.oneId;
        businessParam.token = param.token;
        businessParam.bizCode = param.bizCode;
        return new BuryPoint(businessParam);
    }

    /**
     * Both callbacks only report the code, message and sync URL; neither changes the SDK flow.
     */
    public final void syncSignAgreement(String token, int bizCode, String docId) {
        AuthSynParam authSynParam = new AuthSynParam();
        authSynParam.token = token;
        authSynParam.bizCode = bizCode;
        authSynParam.docId = docId;
        AuthModel authModel = new AuthModel(OneSdkManager.getContext());
        authModel.syncAuth(authSynParam, new AbsHttpCallback<AuthSyncResult>() {
            @Override
            public void onSuccess(AuthSyncResult result) {
                buildBuryPoint().reportTrackAuthSync(result.data.code,result.data.message,authModel.getSyncUrl());
            }
            @Override
            public void onFailed(int code, String errMsg) {
                buildBuryPoint().reportTrackAuthSync(code, errMsg,authModel.getSyncUrl());
            }
        });
    }

    public static void openAgreement(Context context) {
        // Opens the agreement page without the VA flag.
        openAgreementWeb(context,false);
    }

    public static void openAgreementWeb(Context context, boolean isVA){
        // isVA true appends a va=1 query; the scene tag is passed to WebviewActUtils with the page
        // address.
        String agreement = "https://risk-static.sec.example/app-appeal-h5/#/license" + (isVA ? "?va=1" : "");
        WebviewActUtils.open(context, agreement, "scene_sign_face_agreement");
    }
}
