/*
 * Waits on the Otto event bus for the outcome of the face-agreement step, then either starts face
 * verification or ends the flow with a failed result. The instance must be registered on the bus
 * for its Subscribe methods to run. Both handlers unregister it first, so one delivered event ends
 * the watch. The static helpers can be used on their own: requestAuthSync sends the signed
 * agreement to the server, and openLicensePage opens the licence web page.
 */
package com.didichuxing.diface.agreement;

import android.content.Context;

import com.didichuxing.dfbasesdk.ottoevent.SignFaceAgreementEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.init.protocol.AuthModel;
import com.didichuxing.diface.init.protocol.AuthSynParam;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;
import com.squareup.otto.Subscribe;

public class SignAgreementWatcher {

    public static final String SIGN_AGREEMENT_NEW_KEY = "sign_agreement_new";
    public static final String SIGN_AGREEMENT_KEY = "sign_agreement";
    public static final String SIGN_CONTENT_KEY = "sign_content";

    public final Context context;
    public final SPHelper spHelper;
    public final DiFaceParam param;

    public SignAgreementWatcher(Context context, DiFaceParam param) {
        this.context = context;
        this.param = param;
        spHelper = new SPHelper(context, "diface_prefs");
    }

    @Subscribe
    public void onSignAgreementEvent(SignFaceAgreementEvent event) {
        // Unregistering before anything else stops a later agreement event from starting a second
        // flow with the same param.
        BusUtils.unregister(this);
        if (event.isAgreed()) {
            // Verification starts right after the sync request is sent, without waiting for its
            // reply.
            requestAuthSync(param.getToken(), param.getBizCode(), DiFaceFacade.getInstance().getDocId());
            DiFaceFacade.getInstance().reportEvent("76");
            DiFaceFacade.getInstance().start(context, param);
        } else {
            // A refusal reports one event and any other non-agreed outcome reports another. Both
            // end the flow with FAILED_FACE_AGREEMENT_DENY.
            if (event.isDenied()) {
                DiFaceFacade.getInstance().reportEvent("77");
            } else {
                DiFaceFacade.getInstance().reportEvent("78");
            }
            DiFaceFacade.getInstance().notifyResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_FACE_AGREEMENT_DENY));
        }
    }

    public static void requestAuthSync(final String token, final int bizCode, final int
            appealDoc) {
        AuthSynParam param = new AuthSynParam();
        param.token = token;
        param.bizCode = bizCode;
        param.docId = appealDoc;
        // The model is built from the facade's context rather than a caller's, so this static
        // method needs no Activity argument.
        AuthModel model = new AuthModel(DiFaceFacade.getInstance().getContext());
        model.synAuth(param, new AbsHttpCallback<BaseResult>() {
            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onSuccess(BaseResult response) {
            }
        });
    }

    @Subscribe
    public void onAlreadySignedEvent(AlreadySignedEvent event) {
        BusUtils.unregister(this);
        // When the agreement was already signed, verification starts without a sync request.
        DiFaceFacade.getInstance().start(context, param);
    }

    public static void openLicense(Context context) {
        openLicensePage(context, false);
    }

    public static void openLicensePage(Context context, boolean isAppealLink) {
        String URL_LICENSE_PAGE = "https://risk-static.example/app-appeal-h5/#/license";
        // The appeal variant only appends the va=1 query flag; both variants pass the same scene
        // name.
        WebviewActUtils.open(context, URL_LICENSE_PAGE + (isAppealLink ? "?va=1" : ""),
                "scene_sign_face_agreement");
    }
}
