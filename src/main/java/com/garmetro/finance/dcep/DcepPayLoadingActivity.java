/*
 * Runs the first step of a payment behind a full-screen loading dialog. It reads DcepPayParams,
 * initialises DcepHttpManager, and asks DcepPayInfoPresenter for the order info. The presenter
 * answers through the IDcepPayInfoView callbacks: action 0 carries the order info and action 2 the
 * pay response. From the order info, the screen either requests an external-app payment and then
 * opens the returned wake-up URL, or hands off to DcepPayInfoActivity with the same params. Errors
 * end through finishWithError, which reports to the DcepTask callback and clears DcepTask.
 */
package com.garmetro.finance.dcep;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.foundation.util.NetworkUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.presenter.DcepPayInfoPresenter;
import com.garmetro.finance.dcep.util.ApkUtil;
import com.garmetro.finance.dcep.util.DidipayRiskUtil;
import com.garmetro.finance.dcep.util.PageUtil;
import com.garmetro.finance.dcep.view.IDcepPayInfoView;

import java.util.List;

public class DcepPayLoadingActivity extends AppCompatActivity implements IDcepPayInfoView {
    public DcepPayParams payParams;
    public DcepPayInfoPresenter presenter;

    public ProgressDialogFragment progressDialog;
    /**
     * Holds this instance; it serves as the Context for resources, install checks and intents.
     */
    public DcepPayLoadingActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarLightingCompat.setStatusBarLightning(this, true);
        if (Build.VERSION.SDK_INT == 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.dcep_activity_loading_layout);
        DidipayRiskUtil.init(getApplicationContext());
        activity = this;
        payParams = (DcepPayParams) getIntent().getSerializableExtra("dcep_pay_params");
        boolean payParamsIsNull = isParamsNull(payParams);
        if (payParamsIsNull) {
            finish();
            return;
        }
        // This window fills the screen, so the loading dialog is centred.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        setFinishOnTouchOutside(false);
        // The network layer is initialised before the presenter's first request. The loading
        // dialog then stays up until a result or error dismisses it.
        DcepHttpManager.getInstance().init(this, payParams);
        presenter = new DcepPayInfoPresenter(this);
        presenter.requestOrderInfo();
        showLoading();
    }


    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The presenter is null when onCreate returned early for missing params.
            presenter.destroy();
        }
        super.onDestroy();
    }

    private boolean isParamsNull(DcepPayParams params) {
        return params == null;
    }

    private void showLoading() {
        // The dialog is created once and reused. The isAdded check stops a second show while it is
        // still attached.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
            String loadingText = ResourcesHelper.getString(activity, R.string.dcep_loading_);
            progressDialog.setContent(loadingText, false);
        }
        if (!progressDialog.isAdded()) {
            progressDialog.show(getSupportFragmentManager(), "");
        }
    }

    public final void dismissLoading() {
        if (progressDialog != null && progressDialog.isAdded()) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
            // activity state has been saved.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes the page and reports a cancel to the DcepTask callback.
            finishActivity();
            DcepTask.CallBack callBack = DcepTask.getInstance().getCallback();
            if (callBack != null) {
                callBack.onCancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void finishActivity() {
        dismissLoading();
        finish();
    }

    /**
     * Closes the page, reports msg, then clears DcepTask. The callback is fetched before
     * DcepTask.destroy runs.
     */
    public final void finishWithError(String msg) {
        finishActivity();
        DcepTask.CallBack callBack = DcepTask.getInstance().getCallback();
        if (callBack != null) {
            callBack.onError(msg, null);
        }
        DcepTask.getInstance().destroy();
    }

    public String buildUnipayScheme() {
        // Builds a custom-scheme URI that embeds this app's identifier and ends in /dcep. It is
        // handed to requestPay for the external-app flow.
        String sign = WsgSecInfo.getAppIdentifier(activity);
        return "diditaxi://unipay/" + sign + "/dcep";
    }

    @Override
    public void onResult(Object data, int action) {
        // Results that arrive after the page is gone are dropped.
        if (!PageUtil.isPageAlive(activity)) {
            return;
        }
        if (action == 0) {
            DcepOrderInfo payInfo = null;
            if (data instanceof DcepOrderInfo) {
                payInfo = (DcepOrderInfo) data;
            }
            // A payload on action 0 that is not a DcepOrderInfo is handled as an error.
            if (payInfo == null) {
                onPayError(data, action);
                return;
            }

            // The order info is stored on the shared DcepTask before the code chooses a route.
            DcepTask.getInstance().setPayInfo(payInfo);
            List<DcepOrderInfo.PayMethodInfoBean> methodInfoList = payInfo.payMethodInfoList;
            DcepOrderInfo.PayMethodInfoBean walletInfo = null;
            DcepOrderInfo.PayMethodInfoBean appNeedsJumpInfo = null;
            if (methodInfoList != null && !methodInfoList.isEmpty()) {
                // Only the first entry of each method type is kept. For example, a list [wallet A,
                // app B, wallet C] yields walletInfo A and appNeedsJumpInfo B, and C is ignored.
                for (DcepOrderInfo.PayMethodInfoBean methodInfo : methodInfoList) {
                    if (TextUtils.equals(methodInfo.payMethod, "wallet")) {
                        if (walletInfo == null) {
                            walletInfo = methodInfo;
                        }
                    } else if (TextUtils.equals(methodInfo.payMethod, "app")) {
                        if (appNeedsJumpInfo == null) {
                            appNeedsJumpInfo = methodInfo;
                        }
                    }
                }
            }
            boolean hasAppNeedJump = false;
            String appSign = null;
            // without wallets, pay through the external app if it is offered
            if (walletInfo == null || walletInfo.walletInfoList == null || walletInfo.walletInfoList.isEmpty()) {
                if (appNeedsJumpInfo != null) {
                    hasAppNeedJump = true;
                    // appSign always equals "app", because the loop only keeps app entries whose
                    // payMethod is "app".
                    appSign = appNeedsJumpInfo.payMethod;
                }
            }
            // Example: a wallet entry with an empty wallet list plus an app entry takes the
            // external-app path. If any wallet is listed, or there is no app entry, the order goes
            // to DcepPayInfoActivity, including when the list holds neither entry.
            if (hasAppNeedJump) {
                String unipayScheme = buildUnipayScheme();
                // The external-app path needs that package installed; otherwise the payment ends
                // with the not-installed message.
                if (ApkUtil.isAppInstalled(this.activity, "cn.gov.pbc.dcep")) {
                    if (presenter != null) {

                        // The loading dialog stays up while this request runs.
                        presenter.requestPay(null, null, unipayScheme, appSign);
                    }
                } else {
                    dismissLoading();
                    finishWithError(activity.getResources().getString(R.string.dcep_no_install));
                }
            } else {
                dismissLoading();
                Intent intent = new Intent(activity, DcepPayInfoActivity.class);
                // The same params are passed to DcepPayInfoActivity under the key it reads. This
                // page then finishes, so back does not return to it.
                intent.putExtra("dcep_pay_params", payParams);
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (action == 2) {
            dismissLoading();
            DcepUnifyResponse observableResult = null;
            if (data instanceof DcepUnifyResponse) {
                observableResult = (DcepUnifyResponse) data;
            }
            // Action 2 continues only when the pay response carries a wake-up URL; otherwise the
            // jump-link-empty message ends the flow.
            if (observableResult != null && observableResult.data != null && !TextUtils.isEmpty(((DcepPayResponse) observableResult.data).wakeUpUrl)) {
                if (ApkUtil.isAppInstalled(activity, "cn.gov.pbc.dcep")) {
                    try {
                        // Starting the activity can throw, for example when no installed activity
                        // handles the URL. That case is reported as an unsupported app version.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(((DcepPayResponse) observableResult.data).wakeUpUrl));
                        activity.startActivity(i);
                        finishActivity();
                    } catch (Exception e) {
                        finishWithError(activity.getResources().getString(R.string.dcep_app_version_no_support));
                    }
                } else {

                    finishWithError(activity.getResources().getString(R.string.dcep_no_install) );
                }
            } else {

                finishWithError(activity.getResources().getString(R.string.dcep_jump_link_empty));
            }
        }
    }

    @Override
    public void onPayError(Object data, int action) {
        if (!PageUtil.isPageAlive(activity)) {
            return;
        }
        // Starts from the generic failure text, and only action 0 may replace it with the server
        // errorMsg. A payload that is not a DcepUnifyResponse throws ClassCastException, which is
        // caught here and leaves the default text.
        String errMsg = activity.getResources().getString(R.string.dcep_pay_failure);
        if (action == 0 || action == 2) {
            if (action == 0) {
                try {
                    DcepUnifyResponse result = (DcepUnifyResponse) data;
                    if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                        errMsg = result.errorMsg;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        dismissLoading();
        finishWithError(errMsg);
    }

    @Override
    public void showError(int action) {
        if (!PageUtil.isPageAlive(activity)) {
            return;
        }
        dismissLoading();
        // The timeout text is the default. For actions 0 and 2 it is replaced by the network error
        // text when no network is available. For example, action 2 while offline reports the
        // network error, but action 1 while offline still reports the timeout.
        String errMsg = activity.getResources().getString(R.string.dcep_pay_timeout);
        if (action == 2 || action == 0) {
            boolean isNetworkUnavailable = !NetworkUtil.isAvailable(activity);
            if ((action == 2 || action == 0) && isNetworkUnavailable) {
                errMsg = activity.getResources().getString(R.string.dcep_network_error);
            }
        }
        finishWithError(errMsg);
    }

    @Override
    public void onPayInfoEmpty() {

    }

    @Override
    public void onWalletChosen(DcepOrderInfo.PayWalletInfoInfoBean walletInfo) {

    }

    @Override
    public void onPayInfoReady() {

    }

    @Override
    public void onProgress(int action) {

    }
}
