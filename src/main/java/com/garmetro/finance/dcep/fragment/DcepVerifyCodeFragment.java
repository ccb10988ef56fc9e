/*
 * Asks for a payment verification code in a dialog the user cannot cancel. onCreate copies the
 * security info, wallet token, bank code and pay method type from the arguments into fields.
 * onCreateDialog then builds the dialog, binds the views, shows where the code was sent and starts
 * a presenter. A completed code goes to presenter.verify, and the resend link goes to
 * presenter.resend. The presenter calls back onResendCountdown, showLoading, onVerifyResult,
 * onVerifyFailed and onNetworkError, which switch the resend link, the loading dialog and the
 * status text. A finished payment stops the presenter, closes the dialog and notifies the
 * listener.
 */
package com.garmetro.finance.dcep.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse.SecurityInfo;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.presenter.DcepVerifyCodePresenter;
import com.garmetro.finance.dcep.util.DcepKeyboardHelper;
import com.garmetro.finance.dcep.view.IDcepVerifyCodeView;
import com.garmetro.finance.dcep.view.edit.DcepVerifyCodeView;

/**
 * The argument fields are filled in onCreate, the view fields in initView and presenter in
 * initData. loadingDialog is only built by the first showLoading.
 */
@Deprecated
public class DcepVerifyCodeFragment extends DcepBaseDialogFragment implements View.OnClickListener, IDcepVerifyCodeView {
    /**
     * Null until showLoading runs. The result and error callbacks call isShowing on it, so they
     * expect showLoading to have run first.
     */
    public Dialog loadingDialog;
    public DcepVerifyCodePresenter presenter;
    public TextView codeDestTextView;
    public TextView stateTextView;
    public TextView resendTextView;
    public DcepVerifyCodeView verifyCodeView;
    public SecurityInfo securityInfo;
    public String walletToken;
    public String bankCode;
    public String payMethodType;

    /**
     * The bundle keys here must match the ones read back in onCreate.
     */
    public static DcepVerifyCodeFragment newInstance(SecurityInfo securityInfo, String walletToken, String bankCode, String payMethodType) {
        DcepVerifyCodeFragment fragment = new DcepVerifyCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("security_info", securityInfo);
        bundle.putString("wallet_token",walletToken);
        bundle.putString("bank_code",bankCode);
        bundle.putString("pay_method_type", payMethodType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments all four fields stay null and no destination text is set.
        if (bundle == null) return;
        securityInfo = (SecurityInfo) bundle.getSerializable("security_info");
        walletToken = bundle.getString("wallet_token");
        bankCode = bundle.getString("bank_code");
        payMethodType= bundle.getString("pay_method_type");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its size comes only from the LayoutParams
        // passed to setContentView below.
        Dialog dialog = new Dialog(activity, R.style.dcep_code_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dcep_fragment_verify_code, null);

        // The dialog is the screen width minus the margin on both sides. For example, 1080 px wide
        // with a 48 px margin gives 1080 - 2 * 48 = 984 px.
        int width = getResources().getDisplayMetrics().widthPixels - 2 * getResources().getDimensionPixelSize(R.dimen.dcep_code_margin);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        // The back key and outside touches cannot close the dialog. Only the close button or a
        // finished payment dismisses it.
        dialog.setCancelable(false);
        // The keyboard opens only once the dialog is shown. verifyCodeView is assigned by initView
        // before this dialog is returned.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                verifyCodeView.showKeyboard();
            }
        });
        dialog.setContentView(view, lp);
        // initView runs before initData. The input listener reads presenter only when a code is
        // completed, by which time initData has created it.
        initView(view);
        initData();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView(View view) {
        view.findViewById(R.id.close_imageView).setOnClickListener(this);
        codeDestTextView = view.findViewById(R.id.code_dest_textView);
        verifyCodeView = view.findViewById(R.id.verify_code_view);
        stateTextView = view.findViewById(R.id.state_textView);
        resendTextView = view.findViewById(R.id.resend_textView);
        resendTextView.setOnClickListener(this);

        verifyCodeView.setInputCompleteListener(new DcepVerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                presenter.verify(walletToken,bankCode, code, payMethodType);
            }
        });
        // Only securityType 1 shows the mobile number. A missing info map or an empty mobile
        // returns early, so the resend tip is not set either. Any other type only gets the resend
        // tip.
        if (securityInfo != null) {
            if (securityInfo.securityType == 1) {
                if (securityInfo.info == null) {
                    return;
                }
                if (TextUtils.isEmpty(securityInfo.info.get("mobile"))) {
                    codeDestTextView.setVisibility(View.INVISIBLE);
                    return;
                }
                codeDestTextView.setText(getResources().getString(R.string.dcep_code_dest, securityInfo.info.get("mobile")));
            }
            resendTextView.setText(getResources().getString(R.string.dcep_resend_tips, String.valueOf(60)));
        }
    }


    private void initData() {
        // The presenter reports back to this view. start is also called again after a successful
        // resend in onVerifyResult.
        presenter = new DcepVerifyCodePresenter(this);
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (id == R.id.close_imageView) {
            presenter.stop();
            // The presenter is stopped before the dialog closes. dismissAllowingStateLoss lets the
            // dialog close even after the host's state has been saved.
            dismissAllowingStateLoss();
        } else if (id == R.id.resend_textView) {
            presenter.resend(walletToken,bankCode);
        }
    }

    @Override
    public void onResendCountdown(int countDown) {
        // At 0 the link reads as resend and takes clicks again. Any other value, say 5, shows the
        // tip with "5" and removes the click listener, so taps are ignored.
        if (countDown == 0) {
            resendTextView.setText(getResources().getString(R.string.dcep_resend));
            resendTextView.setTextColor(Color.parseColor("#EB6F36"));
            resendTextView.setOnClickListener(this);
        } else {
            resendTextView.setText(getResources().getString(R.string.dcep_resend_tips, String.valueOf(countDown)));
            resendTextView.setTextColor(Color.parseColor("#858B9C"));
            resendTextView.setOnClickListener(null);
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(activity, R.style.dcep_loading_dialog);
            loadingDialog.setContentView(R.layout.dcep_loadin_dialog_layout);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls reuse and show the same dialog once. The last status message is hidden
        // while loading.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        stateTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onVerifyResult(DcepUnifyResponse response, int bizType) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (bizType == 8) {//重发
            // In this branch the data is a DcepPrepayResponse. Only new type-1 security info with
            // a non-empty mobile updates the destination, resets the tip and restarts the
            // presenter. An empty mobile hides the destination. The method returns in every case
            // without touching the payment state.
            DcepPrepayResponse prepayResponse = (DcepPrepayResponse) response.data;
            SecurityInfo securityInfo2 = prepayResponse.securityInfo;

            if(securityInfo2!=null && securityInfo2.securityType == 1 && securityInfo2.info != null) {
                if (TextUtils.isEmpty(securityInfo2.info.get("mobile"))) {
                    codeDestTextView.setVisibility(View.INVISIBLE);
                } else {
                    codeDestTextView.setText(getResources().getString(R.string.dcep_code_dest, prepayResponse.securityInfo.info.get("mobile")));
                    resendTextView.setText(getResources().getString(R.string.dcep_resend_tips, String.valueOf(60)));
                    presenter.start();
                }
            }
            return;
        }
        // Every other bizType is read as a DcepPayResponse. tradeStatus 2 shows bizMsg and keeps
        // the dialog open for another try. Any other status counts as finished: the presenter
        // stops, the dialog closes, the keyboard hides and the listener is told if there is one.
        DcepPayResponse payResponse = (DcepPayResponse) response.data;
        if (payResponse.tradeStatus == 2) {
            stateTextView.setVisibility(View.VISIBLE);
            stateTextView.setText(payResponse.bizMsg);
            return;
        }
        presenter.stop();
        dismissAllowingStateLoss();
        DcepKeyboardHelper.hideKeyboard(activity, verifyCodeView);
        if (listener == null) return;
        listener.onPaySuccess();
    }

    @Override
    public void onVerifyFailed(DcepUnifyResponse response, int bizType) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The server's errorMsg is shown under the input and the dialog stays open, so the user
        // can enter the code again.
        stateTextView.setVisibility(View.VISIBLE);
        stateTextView.setText(response.errorMsg);

    }

    @Override
    public void onNetworkError() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A fixed network message replaces any earlier status, and the dialog stays open for a
        // retry.
        stateTextView.setVisibility(View.VISIBLE);
        stateTextView.setText(getResources().getString(R.string.dcep_network_error));
    }
}
