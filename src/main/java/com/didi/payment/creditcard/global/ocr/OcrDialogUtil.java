/*
 * Shows the two dialogs of the card OCR flow and routes their button presses to a caller's
 * Callback. showConfirmDialog asks for confirmation, and only its positive button reports back,
 * through onOk. showOcrResult turns an OCRVerifyInfo into a result dialog with one button per
 * action, or a single default button when no actions are given. createButtonListener maps each
 * action's method code to onOk or onCancel, and both dialogs are shown through the activity's
 * support fragment manager under fixed tags.
 */
package com.didi.payment.creditcard.global.ocr;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;
import com.didi.payment.creditcard.global.utils.GlobalOCRResultAlertDialog;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class OcrDialogUtil {
    /**
     * Receives the outcome of a dialog button; onCancel is reached only from result-dialog buttons
     * whose method is 1 or 2, never from the confirm dialog.
     */
    public interface Callback {
        void onOk();
        void onCancel();
    }


    public static void showConfirmDialog(FragmentActivity activity, final Callback okCallback){
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        // The dialog shows no close control and is not cancelable, so it is left only through one
        // of its two buttons.
        builder.setIcon(AlertController.IconType.INFO)
                .setCloseVisible(false)
                .setCancelable(false)
                .setMessage(activity.getString(R.string.one_payment_creditcard_global_ocr_confirm_dialog_content))
                .setNegativeButton(activity.getString(R.string.one_payment_creditcard_global_ocr_confirm_dialog_negative_btn),
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment alertDialogFragment, View v) {
                                // The negative button only dismisses; no callback method runs.
                                alertDialogFragment.dismiss();
                            }
                        })
                .setPositiveButton(activity.getString(R.string.one_payment_creditcard_global_ocr_confirm_dialog_positive_btn),
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment alertDialogFragment, View v) {
                                // Dismisses before calling onOk; a null okCallback makes this
                                // button only close the dialog.
                                alertDialogFragment.dismiss();
                                if(okCallback != null){
                                    okCallback.onOk();
                                }
                            }
                        })
                .setPositiveButtonDefault().create().show(activity.getSupportFragmentManager(), "ocrDialog");
    }


    public static void showOcrResult(FragmentActivity activity, final Callback callback, OCRVerifyInfo verifyInfo){
        // Both are required: the activity supplies strings and the fragment manager, and every
        // listener from createButtonListener calls the callback without a null check.
        if(activity == null || callback == null){
            return;
        }

        // With no usable actions a replacement is built: a new OCRVerifyInfo, so the caller's
        // object stays unchanged, with the generic error message and one button of method 0, so
        // pressing it calls onOk.
        if(verifyInfo == null || verifyInfo.action == null || verifyInfo.action.size() <= 0){
            verifyInfo = new OCRVerifyInfo();
            verifyInfo.errMsg = activity.getString(R.string.one_payment_creditcard_global_ocr_error_dialog_content);
            verifyInfo.action = new ArrayList<>();
            OCRVerifyInfo.ActionInfo info = new OCRVerifyInfo.ActionInfo();
            info.title = activity.getString(R.string.one_payment_creditcard_global_ocr_error_dialog_positive_btn);
            info.method = 0;
            verifyInfo.action.add(info);
        }

        GlobalOCRResultAlertDialog ocrResultAlertDialog = new GlobalOCRResultAlertDialog();
        // buttons and onBtnClickListeners are parallel lists where index i holds action i's title
        // and listener; actions [{A, method 0}, {B, method 2}] give [A, B] and [onOk listener,
        // onCancel listener], and a method outside 0–2 leaves null at its index.
        List<String> buttons = new ArrayList<>();
        List<GlobalOCRResultAlertDialog.OnBtnClickListener> onBtnClickListeners = new ArrayList<>();
        for (OCRVerifyInfo.ActionInfo actionInfo : verifyInfo.action) {
            buttons.add(actionInfo.title);
            onBtnClickListeners.add(createButtonListener(actionInfo.method, callback));
        }
        ocrResultAlertDialog.setButtons(buttons);
        ocrResultAlertDialog.setListeners(onBtnClickListeners);
        ocrResultAlertDialog.setMsg(verifyInfo.errMsg);
        ocrResultAlertDialog.show(activity.getSupportFragmentManager(), "ocrResult");
    }


    // Method 0 confirms, methods 1 and 2 cancel; any other method gets no listener.
    private static GlobalOCRResultAlertDialog.OnBtnClickListener createButtonListener(int method, final Callback callback) {
        switch (method) {
            case 0:
                return new GlobalOCRResultAlertDialog.OnBtnClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, int which) {
                        // dismissAllowingStateLoss lets the dismissal go through even if the
                        // activity's state has already been saved.
                        dialog.dismissAllowingStateLoss();
                        callback.onOk();
                    }
                };
            case 1:
            case 2:
                return new GlobalOCRResultAlertDialog.OnBtnClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, int which) {
                        dialog.dismissAllowingStateLoss();
                        callback.onCancel();
                    }
                };

        }
        return null;
    }
}
