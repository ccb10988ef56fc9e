/*
 * Shows the verify-code step of a wallet payment. setData supplies the session id, token and
 * security info that onCreate and the confirm click read. Confirm sends the typed code to
 * DcepHttpManager.verifyCode. A paid status dismisses the dialog and tells the listener
 * onPaySuccess. Every other outcome writes a message into the state text and leaves the dialog
 * open for another try.
 */
package com.garmetro.finance.dcep.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.fragment.INavigationListener;
import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.IDcepResponseListener;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;

/**
 * The wallet's security check before paying: the user types the code sent to the number in the
 * security info; the gateway's answer to it is the pay result.
 */
public class DcepVerifyCodeDialog extends Dialog {
    private INavigationListener listener;
    private String bizSessionId;
    private String bizToken;
    private DcepPrepayResponse.SecurityInfo securityInfo;
    private String orderNo;

    public DcepVerifyCodeDialog(Context context) {
        super(context);
    }

    public void setListener(INavigationListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before the dialog is first shown, because onCreate reads securityInfo once to fill
     * the destination line.
     */
    public void setData(String bizSessionId, String bizToken, DcepPrepayResponse.SecurityInfo securityInfo, String orderNo) {
        this.bizSessionId = bizSessionId;
        this.bizToken = bizToken;
        this.securityInfo = securityInfo;
        this.orderNo = orderNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcep_dialog_verify_code);
        TextView dest = findViewById(R.id.code_dest_textView);
        // The number is shown only when securityType is 1 and the info map holds a "mobile" entry;
        // in every other case the line is left blank.
        String mobile = securityInfo != null && securityInfo.securityType == 1 && securityInfo.info != null
                ? securityInfo.info.get("mobile") : null;
        dest.setText(TextUtils.isEmpty(mobile) ? "" : getContext().getString(R.string.dcep_code_dest, mobile));
        final EditText code = findViewById(R.id.verify_code_view);
        final TextView state = findViewById(R.id.state_textView);
        findViewById(R.id.close_imageView).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // An empty field sends nothing; the code's length and content are not checked here.
            if (TextUtils.isEmpty(code.getText())) {
                return;
            }
            DcepHttpManager.getInstance().verifyCode(bizSessionId, bizToken, code.getText().toString(),
                    new IDcepResponseListener<DcepPayResponse>() {
                        @Override
                        public void onSuccess(DcepUnifyResponse<DcepPayResponse> result) {
                            // Status 1 and status 2 both count as paid. A null data or any other
                            // status keeps the dialog open with the not-paid text, so the user can
                            // try again.
                            if (result.data != null && (result.data.tradeStatus == 1 || result.data.tradeStatus == 2)) {
                                dismiss();
                                if (listener != null) {
                                    listener.onPaySuccess();
                                }
                            } else {
                                state.setText(R.string.dcep_not_paid);
                            }
                        }

                        @Override
                        public void onFailure(DcepUnifyResponse<DcepPayResponse> result) {
                            // Prefers the gateway's errorMsg and falls back to the generic failure
                            // text when it is empty.
                            state.setText(TextUtils.isEmpty(result.errorMsg)
                                    ? getContext().getString(R.string.dcep_pay_failure) : result.errorMsg);
                        }

                        @Override
                        public void onError(String msg) {
                            // Transport errors get a fixed network message; the msg passed in is
                            // not shown.
                            state.setText(R.string.dcep_network_error);
                        }
                    });
        });
    }
}
