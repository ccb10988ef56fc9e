/*
 * Shows a confirmation dialog with the given message, a positive button and a "取消" cancel button,
 * and reports the show and each click to OmegaTrack under eventName with the shared params map.
 * Only a FragmentActivity can host the dialog fragment. For any other context nothing is shown or
 * tracked, and callback.onBack is called instead.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.track.OmegaTrack;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import java.util.Map;

/**
 * 二次确认弹窗
 */
public class GoOtherAppConfirmDialog {
    /**
     * 降级提示
     */
    public interface NotShowCallback {
        void onBack();
    }

    public static void show(final Context context, final CharSequence content, final CharSequence button,
                             final AlertDialogFragment.OnClickListener listener, final NotShowCallback callback,
                             final String eventName, final Map<String, Object> params) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context);
        // With cancel disabled and the close icon hidden, the user can only leave through one of
        // the two buttons.
        builder.setCancelable(false);
        builder.setCloseVisible(false);
        builder.setMessage(content);
        builder.setPositiveButton(button, new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(final AlertDialogFragment dialog, final View which) {
                // Unlike the cancel handler, this handler does not dismiss the dialog itself.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // The same params map is written to on each click, with click_type 1 for confirm
                // and 0 for cancel, so it must be non-null and mutable.
                params.put("click_type", 1);
                OmegaTrack.trackClick(eventName, params);
            }
        });
        builder.setNegativeButton("取消", new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                dialog.dismiss();
                params.put("click_type", 0);
                OmegaTrack.trackClick(eventName, params);
            }
        });
        if (context instanceof FragmentActivity) {
            AlertDialogFragment fragment = builder.create();
            fragment.show(((FragmentActivity)context).getSupportFragmentManager(), "alert_dialog");
            // The show event is only tracked when the dialog is actually displayed.
            OmegaTrack.trackShow(eventName, params);
        } else {
            if (null != callback) {
                callback.onBack();
            }
        }
    }
}
