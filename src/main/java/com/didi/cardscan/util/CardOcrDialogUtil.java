/*
 * Builds and shows the two dialogs of the card scan screen and returns each one already showing.
 * Neither can be cancelled by back or outside taps, so each closes only through its buttons. Every
 * button dismisses the dialog before calling the caller's handler.
 */
package com.didi.cardscan.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.didi.cardscan.R;
import com.didi.cardscan.model.CardOcrResult;
import com.didi.cardscan.view.CardNumberContainer;

/**
 * Dialogs of the card scan screen: camera permission denied, and the recognised card, whose
 * number the user can correct before confirming.
 */
public final class CardOcrDialogUtil {

    /**
     * Result dialog callbacks: onConfirm gets the number read back from the dialog, and onClose is
     * called after the dialog closes without it.
     */
    public interface ScanCallBack {
        void onConfirm(String cardNumber);

        void onClose();
    }

    public static Dialog showPermissionDeniedDialog(Activity activity, final View.OnClickListener onCancel,
                                                    final View.OnClickListener onConfirm) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_camera_permission_error);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.dialog_permission_error_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The caller's handler receives the same clicked button view.
                onCancel.onClick(v);
            }
        });
        dialog.findViewById(R.id.dialog_permission_error_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Shows the number in groups of four, each editable; confirm hands on the (edited) number,
     * close lets scanning go on.
     */
    public static Dialog showResultDialog(Activity activity, CardOcrResult result, final ScanCallBack callBack) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_bank_scan_result);
        dialog.setCancelable(false);
        final CardNumberContainer container = (CardNumberContainer) dialog.findViewById(R.id.dialog_scan_result_container);
        ImageView image = (ImageView) dialog.findViewById(R.id.dialog_scan_result_image);
        // A null result, or a null bitmap, leaves the container or the image as the layout defines
        // them.
        if (result != null) {
            container.setCardNumber(result.cardNumber);
            if (result.cardBitmap != null) {
                image.setImageBitmap(result.cardBitmap);
            }
        }
        dialog.findViewById(R.id.dialog_scan_result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The number is read from the container at tap time, so what the container holds
                // then is handed on, not result.cardNumber.
                callBack.onConfirm(container.getCardNumber());
            }
        });
        dialog.findViewById(R.id.dialog_scan_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.onClose();
            }
        });
        dialog.show();
        return dialog;
    }
}
