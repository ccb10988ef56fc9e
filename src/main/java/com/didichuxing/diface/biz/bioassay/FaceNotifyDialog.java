/*
 * A builder-style wrapper around a non-cancelable bottom sheet that has a title, an optional
 * message and up to two buttons. The constructor picks the touch-recording DFBottomSheetDialog
 * when the facade enables touch data, or a plain BottomSheetDialog otherwise, and sets the layout
 * on it. The setters only store values and return this for chaining. show pushes those values into
 * the views after the sheet is shown, so setters must be called before show to take effect.
 */
package com.didichuxing.diface.biz.bioassay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.didichuxing.diface.R;
import com.didichuxing.diface.core.DiFaceFacade;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class FaceNotifyDialog {

    @NonNull
    public final BottomSheetDialog dialog;

    @StringRes
    public int titleRes;
    /**
     * A null or empty message hides the message view when the dialog is shown.
     */
    public CharSequence message;

    public Context context;

    @StringRes
    public int mainBtnTextRes;

    public View.OnClickListener mainClickListener;

    @StringRes
    public int secondaryBtnTextRes;

    public View.OnClickListener secondaryClickListener;

    public FaceNotifyDialog(@NonNull Context context, @StringRes int titleRes,
                            @Nullable String pageName) {
        this.context = context;
        this.titleRes = titleRes;
        if (DiFaceFacade.getInstance().isTouchDataEnabled()) {
            DFBottomSheetDialog dialog = new DFBottomSheetDialog(context, R.style.FaceNotifyDialogStyle);
            dialog.setPageName(pageName);
            this.dialog = dialog;
        } else {
            dialog = new BottomSheetDialog(context, R.style.FaceNotifyDialogStyle);
        }
        dialog.setContentView(R.layout.diface_notify_dialog_layout);
        // Back presses and outside taps cannot close the sheet. It closes only through dismiss,
        // which the button listeners call.
        dialog.setCancelable(false);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 主要操作按钮
     */
    public FaceNotifyDialog setMainButton(@StringRes int textRes,
                                          View.OnClickListener listener) {
        this.mainBtnTextRes = textRes;
        this.mainClickListener = listener;
        return this;
    }

    /**
     * 提示文本
     */
    public FaceNotifyDialog setMessageRes(@StringRes int msgRes) {
        // The string is resolved immediately with the constructor's context, not at show time.
        this.message = context.getString(msgRes);
        return this;
    }

    /**
     * 提示文本
     */
    public FaceNotifyDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * 次要操作按钮
     */
    public FaceNotifyDialog setSecondaryButton(@StringRes int textRes, View.OnClickListener
            listener) {
        this.secondaryBtnTextRes = textRes;
        this.secondaryClickListener = listener;
        return this;
    }

    /**
     * 显示弹窗
     */
    public void show() {

        // The views are filled only here, so values set on this object after show are not applied
        // until show runs again.
        dialog.show();
        TextView titleTv = dialog.findViewById(R.id.dialog_title);
        titleTv.setText(titleRes);
        TextView msgTv = dialog.findViewById(R.id.dialog_msg);
        if (!TextUtils.isEmpty(message)) {
            msgTv.setText(message);
            msgTv.setVisibility(View.VISIBLE);
        } else {
            msgTv.setVisibility(View.GONE);
        }

        // 主要按钮
        Button mainClickTv = dialog.findViewById(R.id.main_btn);
        // With no main text set (0), the button keeps the layout's own text and gets no listener.
        if (mainBtnTextRes != 0) {
            mainClickTv.setText(mainBtnTextRes);
            mainClickTv.setOnClickListener(mainClickListener);
        }


        // 次要按钮，未设置文本时隐藏
        Button secondClickTv = dialog.findViewById(R.id.secondary_btn);
        // The secondary button appears only when its text is set. For example, the single-button
        // dialog from ShowCompareFailedDialog leaves it GONE.
        if (secondaryBtnTextRes != 0) {
            secondClickTv.setText(secondaryBtnTextRes);
            secondClickTv.setVisibility(View.VISIBLE);
            secondClickTv.setOnClickListener(secondaryClickListener);
        } else {
            secondClickTv.setVisibility(View.GONE);
        }

    }
}
