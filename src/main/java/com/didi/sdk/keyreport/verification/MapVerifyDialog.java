/*
 * Builds a plain Android Dialog in code from a VerificationEventParam: an optional title, optional
 * content, and one equal-width button for each entry in the param's button list. Tapping a button
 * stores that button's type as the param's answer, tells the listener, and sends the param with
 * ReportUtil.verificationEventRequest. It then closes the dialog with DISMISS_TYPE_ANSWER.
 * Replacing the param while the dialog is showing rebuilds it from the new param.
 */
package com.didi.sdk.keyreport.verification;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.keyreport.tools.ReportUtil;
import com.didi.sdk.keyreport.unity.VerificationEventParam;
import com.didi.sdk.keyreport.unity.VerificationEventResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * Asks the user about an event ("is it still there?") with the question's buttons; the chosen
 * answer is sent to the report server and the dialog closes.
 */
public class MapVerifyDialog {
    /** The user answered. */
    public static final int DISMISS_TYPE_ANSWER = 0;

    private final Activity activity;
    private VerificationEventParam param;
    private MapVerifyCallBack callBack;
    /**
     * Null until the first show; each show makes a new Dialog here, and isShowing and
     * dissmissDialog look only at the latest one.
     */
    private Dialog dialog;

    public MapVerifyDialog(Activity activity, VerificationEventParam param) {
        this.activity = activity;
        this.param = param;
    }

    public void upDateMapVerifyDialogParam(VerificationEventParam param) {
        this.param = param;
        // A dialog already on screen is closed and rebuilt so the new text and buttons appear at
        // once; if none is showing, the new param waits for the next show. This dismiss does not
        // go through dissmissDialog, so the listener gets no onDismiss for the swap.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            show();
        }
    }

    public void setMapVerifyCallBackListener(MapVerifyCallBack callBack) {
        this.callBack = callBack;
    }

    public void show() {
        // Calling show while a dialog is up does nothing, so two dialogs never stack.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Turns 16 dp into pixels: at density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(param.title)) {
            TextView title = new TextView(activity);
            title.setText(param.title);
            content.addView(title);
        }
        if (!TextUtils.isEmpty(param.content)) {
            TextView text = new TextView(activity);
            text.setText(param.content);
            content.addView(text);
        }
        LinearLayout buttons = new LinearLayout(activity);
        // param.buttonList must not be null here, because it is iterated directly.
        for (final VerificationEventParam.Button b : param.buttonList) {
            Button button = new Button(activity);
            button.setText(b.text);
            button.setOnClickListener(v -> answer(b));
            // Width 0 with weight 1 gives every button an equal share of the row; with three
            // buttons, each takes a third.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(buttons);
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.show();
    }

    private void answer(VerificationEventParam.Button button) {
        // The answer is written into the shared param before the listener and the request see it,
        // so both get the chosen type.
        param.answer = button.type;
        if (callBack != null) {
            callBack.onAnswer(param, button);
        }
        // The dialog closes right after the request is sent, without waiting for the server's
        // reply.
        ReportUtil.verificationEventRequest(activity.getApplicationContext(), param,
                new RpcService.Callback<VerificationEventResult>() {
                    @Override
                    public void onSuccess(VerificationEventResult result) {
                    }

                    @Override
                    public void onFailure(IOException e) {
                    }
                });
        dissmissDialog(DISMISS_TYPE_ANSWER);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dissmissDialog(int dismissType) {
        // onDismiss fires only when this call actually closes a showing dialog, so repeated calls
        // report once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (callBack != null) {
                callBack.onDismiss(dismissType);
            }
        }
    }
}
