package com.didi.payment.wallet.china.signlist.utils;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.view.PayChinaDialog;
import com.didi.payment.wallet.R;

/** The sign list's dialogs. */
public final class SignListDialogUtil {

    private SignListDialogUtil() {
    }

    /** Confirms cancelling a sign; only the confirm button calls back. */
    public static void showConfirmDialog(FragmentActivity activity, String title, String subTitle,
                                         PayChinaDialog.OkCallback callback) {
        PayChinaDialog.showConfirm(activity, title, subTitle, activity.getString(R.string.wallet_dialog_confirm),
                activity.getString(R.string.wallet_dialog_cancel), new PayChinaDialog.Callback() {
                    @Override
                    public void onOk() {
                        callback.onOk();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /** Offers the payment insurance before a sign is cancelled. */
    public static void showInsuranceGuideDialog(FragmentActivity activity, PayChinaDialog.Callback callback) {
        PayChinaDialog.showConfirm(activity, activity.getString(R.string.wallet_insurance_guide_title),
                activity.getString(R.string.wallet_insurance_guide_content),
                activity.getString(R.string.wallet_insurance_guide_ok),
                activity.getString(R.string.wallet_insurance_guide_cancel), callback);
    }
}
