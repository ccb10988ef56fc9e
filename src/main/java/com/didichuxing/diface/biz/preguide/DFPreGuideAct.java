/*
 * Holds one guide request and what follows from its answer. initPage finds the views, builds the
 * presenter and sends the request. The presenter gets the answer first and can reach the page only
 * through the IGuideView methods below. Next, the pre-guide that the answer's alivePlan selects is
 * stored in preGuideInit, so that the start button can use it later. Failures end the check with a
 * result code through finishWithResult.
 */
package com.didichuxing.diface.biz.preguide;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didichuxing.dfbasesdk.utils.WebviewActUtils;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.R;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.FaceNotifyDialog;
import com.didichuxing.diface.biz.guide.GuideHelper;
import com.didichuxing.diface.biz.guide.IGuideView;
import com.didichuxing.diface.biz.guide.M.GuideModel;
import com.didichuxing.diface.biz.guide.M.GuideParam;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.biz.guide.P.GuidePresenter;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.utils.http.AbsHttpCallback;

/**
 * Entry page of the face check: asks the guide service for the check's plan, lets the plan's
 * pre-guide prepare it (licence, model update), shows the user education page or the appeal
 * dialog when the answer says so, and opens the plan's liveness page. The liveness page hands its
 * result to the caller; this page then closes.
 */
public class DFPreGuideAct extends DFBaseAct implements IGuideView {

    /**
     * Created in initPage. Its GuideHelper also builds the request data and is handed to the
     * Face++ pre-guide.
     */
    public GuidePresenter presenter;
    /**
     * Null until a guide answer arrives; it is assigned before prepare runs, so a guide page shown
     * from prepare can already start the recognition.
     */
    public IPreGuideInit preGuideInit;
    public View progressView;
    public View guideView;
    public TextView userNameText;
    /**
     * Kept in a field so that the exit button's listener can dismiss the dialog it belongs to.
     */
    public FaceNotifyDialog appealDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.df_pre_guide_act;
    }

    @Override
    public void handleIntent(Intent data) {
        // Without the facade's current parameters nothing can be requested, so the check ends with
        // code 101.
        if (DiFaceFacade.getInstance().getParam() == null) {
            finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT));
        }
    }

    @Override
    public void initPage() {
        progressView = findViewById(R.id.df_pre_guide_progress);
        guideView = findViewById(R.id.df_pre_guide_content);
        userNameText = findViewById(R.id.df_pre_guide_user_name);
        presenter = new GuidePresenter(this);
        // Runs last, because showProgress in requestGuide uses progressView, which is found above.
        requestGuide();
    }

    public void requestGuide() {
        DiFaceParam param = DiFaceFacade.getInstance().getParam();
        GuideParam guideParam = new GuideParam();
        guideParam.token = param.getToken();
        guideParam.bizCode = param.getBizCode();
        guideParam.sessionId = param.getSessionId();
        // Receives guideParam with token, bizCode and sessionId already set, together with the
        // caller's parameters.
        guideParam.data = presenter.getGuideHelper().buildRequestJson(guideParam, param);
        showProgress();
        new GuideModel(this).requestGuide(guideParam, new AbsHttpCallback<GuideResult>() {
            @Override
            public void onSuccess(GuideResult response) {
                // The answer can arrive after the page started closing; returning here keeps it
                // from touching views or reporting a second result.
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                // An answer without data or result is treated as a server error (103) and goes no
                // further.
                if (response.data == null || response.data.result == null) {
                    finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_SERVER_ERROR));
                    return;
                }
                presenter.handleResult(response);
                // The presenter has already seen the answer by now. For example, alivePlan 3 gives
                // AlphaLivenessPreGuideInit, and 7 falls to FppPreGuideInit.
                preGuideInit = createPreGuideInit(response.data.result.alivePlan);
                preGuideInit.prepare(response);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                // The failure code and message are not passed on; every network failure ends as
                // 102.
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_IO_EXCEPTION));
            }
        });
    }

    /** The pre-guide of the liveness plan, as GuideHelper picks the page: 2, 3, 4, 5 in-house, anything else Face++. */
    public IPreGuideInit createPreGuideInit(int alivePlan) {
        // For example, plan 5 gives the V2 liveness init, while 0 or any unknown plan gives the
        // Face++ init, the only one that also takes the GuideHelper.
        switch (alivePlan) {
            case 2:
                return new AlphaPreGuideInit(this);
            case 3:
                return new AlphaLivenessPreGuideInit(this);
            case 4:
                return new AlphaColorfulPreGuideInit(this);
            case 5:
                return new AlphaLivenessPreGuideInitV2(this);
            default:
                return new FppPreGuideInit(this, presenter.getGuideHelper());
        }
    }

    /** Shows the user education page; its button starts the recognition. */
    public void showGuidePage(final GuideResult guideResult) {
        guideView.setVisibility(View.VISIBLE);
        // The listener captures this answer, so pressing the button starts the bioassay with it.
        findViewById(R.id.df_pre_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecognize(guideResult);
            }
        });
    }

    public void startRecognize(GuideResult guideResult) {
        // Needs preGuideInit set by a successful guide answer.
        preGuideInit.startBioassay(this, guideResult);
    }

    /** The user cannot pass the check here: the message, the offline stores (when linked), and exit. */
    public void showAppealDialog(int type, String msg, final String offlineLink, String[] highlightKeys) {
        // The exit button ends the check as a failed bioassay (106).
        appealDialog = new FaceNotifyDialog(this, R.string.df_bi_failed_act_compare_failed_title, "PreGuideAppealDialog")
                .setMessage(msg)
                .setMainButton(R.string.df_exit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appealDialog.dismiss();
                        finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_BIOASSAY_FAILED));
                    }
                });
        // The stores button exists only with a non-empty link; its listener opens the link in a
        // web page and does not end the check.
        if (!TextUtils.isEmpty(offlineLink)) {
            appealDialog.setSecondaryButton(R.string.df_view_offline_stores_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebviewActUtils.start(DFPreGuideAct.this, WebviewActUtils.buildIntent(offlineLink));
                }
            });
        }
        appealDialog.show();
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Any returning page, whatever its request and result code, closes this one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The liveness page has handed its result to the caller.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showErrorDialog(String buttonText, String url, String[] invalids) {
        // The button text becomes the dialog's message, and the url becomes the offline-stores
        // link.
        showAppealDialog(3, buttonText, url, invalids);
    }

    @Override
    public void showError(int resultCode, String message) {
        // The presenter's own code and message become a new result code for the caller.
        finishWithResult(new DiFaceResult(new DiFaceResult.ResultCode(resultCode, message)));
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void showUserName(String userName) {
        userNameText.setText(userName);
    }
}
