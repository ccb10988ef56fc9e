/*
 * Builds and shows the credit-card flow's confirmation and failure dialogs. Each method takes the
 * hosting activity, text and optional click callbacks. Button handlers forward the click to the
 * caller's listener when it is non-null. Each dialog is shown on the activity's support fragment
 * manager under the tag "tag". A task is then posted on the main looper that turns off
 * cancel-on-outside-touch once the fragment's Dialog exists. Most methods wrap an
 * AlertDialogFragment or a custom fragment and close it before the listener runs; the pay-tip
 * dialog hands its listener straight to its fragment.
 */
package com.didi.payment.creditcard.global.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.creditcard.R;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;

/**
 * 弹窗工具
 */
public class GlobalDialogUtil {

    // 注销二次确认弹窗
    public static void showCancelSignConfirmDialog(FragmentActivity activity,
                                                   String msg,
                                                   View.OnClickListener positiveListener,
                                                   View.OnClickListener negativeListener) {
        // The dialog uses the library's default positive-button styling, with the button text
        // colored orange. The icon is INFO, and the message is the caller's msg.
        AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder(activity)
                .setMessage(msg)
                .setIcon(AlertController.IconType.INFO)
                .setPositiveButtonDefault()
                .setDefaultButtonTxtColor(R.color.one_payment_creditcard_text_orange)
                .setNegativeButton(R.string.one_payment_creditcard_global_detail_page_dialog_remove_card_negative,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                                // Dismissing first means a null negativeListener still closes the
                                // dialog. The caller's listener receives the clicked button View,
                                // not the fragment.
                                alertDialogFragment.dismiss();
                                if (negativeListener != null) {
                                    negativeListener.onClick(view);
                                }

                            }
                        })
                .setPositiveButton(R.string.one_payment_creditcard_global_detail_page_dialog_remove_card_positive,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                                // Same pattern as the negative button: close first, then forward
                                // the click only if the caller passed a listener.
                                alertDialogFragment.dismiss();
                                if (positiveListener != null) {
                                    positiveListener.onClick(view);
                                }
                            }
                        }).create();
        // show() commits the fragment transaction asynchronously, so getDialog() can still be null
        // right after this call. That is why the outside-touch setting is applied from a delayed
        // task below rather than here.
        dialogFragment.show(activity.getSupportFragmentManager(), "tag");
        // 点击空白区域不让弹窗消失
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the Dialog is not yet created, or was already dismissed within the 500 ms,
                // the setting is skipped. In that case outside touches keep their default
                // behavior.
                if (dialogFragment.getDialog() != null) {
                    dialogFragment.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        }, 500);
    }

    // 二次确认弹窗
    public static void showVerifyConfirmDialog(FragmentActivity activity,
                                               String msg,
                                               View.OnClickListener positiveListener,
                                               View.OnClickListener negativeListener) {
        // Identical construction to the cancel-sign dialog; only the button label resources
        // differ.
        AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder(activity)
                .setMessage(msg)
                .setIcon(AlertController.IconType.INFO)
                .setPositiveButtonDefault()
                .setDefaultButtonTxtColor(R.color.one_payment_creditcard_text_orange)
                .setNegativeButton(R.string.one_payment_creditcard_global_verify_confirm_dialog_negative,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                                alertDialogFragment.dismiss();
                                if (negativeListener != null) {
                                    negativeListener.onClick(view);
                                }

                            }
                        })
                .setPositiveButton(R.string.one_payment_creditcard_global_verify_confirm_dialog_positive,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                                alertDialogFragment.dismiss();
                                if (positiveListener != null) {
                                    positiveListener.onClick(view);
                                }
                            }
                        }).create();
        // The same delayed outside-touch handling applies, for the same reason as in the
        // cancel-sign dialog.
        dialogFragment.show(activity.getSupportFragmentManager(), "tag");
        // 点击空白区域不让弹窗消失
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogFragment.getDialog() != null) {
                    dialogFragment.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        }, 500);
    }

    // 二次验证失败弹窗
    public static void showVerifyFailureDialog(FragmentActivity activity,
                                               String msg,
                                               View.OnClickListener positiveListener,
                                               View.OnClickListener negativeListener) {
        // Title and both button labels come from fixed string resources; only the body text comes
        // from the caller.
        String title = activity.getResources().getString(R.string.one_payment_creditcard_global_verify_failure_dialog_title);
        String negativeStr = activity.getResources().getString(R.string.one_payment_creditcard_global_verify_failure_dialog_negative);
        String positiveStr = activity.getResources().getString(R.string.one_payment_creditcard_global_verify_failure_dialog_positive);

        // GlobalVerticalOptionDialogFragment dismisses itself before calling an option listener.
        // For that reason these wrappers only forward the click and do not call dismiss.
        GlobalVerticalOptionDialogFragment dialogFragment = new GlobalVerticalOptionDialogFragment();
        dialogFragment.setTitle(title);
        dialogFragment.setContent(msg);
        // The negative action maps to option 2 and the positive action to option 1. Because both
        // labels are non-empty resources, both option rows are shown.
        dialogFragment.setOption2(negativeStr, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeListener != null) {
                    negativeListener.onClick(view);
                }
            }
        });
        dialogFragment.setOption1(positiveStr, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positiveListener != null) {
                    positiveListener.onClick(view);
                }
            }
        });

        // The vertical option fragment reads title, content and options when its view is created.
        // So all the setters above must run before this show call.
        dialogFragment.show(activity.getSupportFragmentManager(), "tag");
        // 点击空白区域不让弹窗消失
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogFragment.getDialog() != null) {
                    dialogFragment.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        }, 500);
    }

    // 信用卡支付提示弹窗
    public static void showCreditPayTipDialog(FragmentActivity activity,
                                               String content,
                                               String tipText,
                                               GlobalCreditPayTipDialogFragment.PayTipDialogEventListener eventListener) {
        // The caller's event listener is passed through unchanged. What happens on each button,
        // including dismissal, is decided by GlobalCreditPayTipDialogFragment.
        GlobalCreditPayTipDialogFragment dialogFragment = new GlobalCreditPayTipDialogFragment();
        dialogFragment.setContent(content);
        dialogFragment.setTipText(tipText);
        dialogFragment.setEventListener(eventListener);

        dialogFragment.show(activity.getSupportFragmentManager(), "tag");
        // 点击空白区域不让弹窗消失
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogFragment.getDialog() != null) {
                    dialogFragment.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        }, 500);
    }

    // 绑卡失败弹窗
    public static void showAddCardFailureDialog(FragmentActivity activity,
                                               String title,
                                               String content,
                                               String confirmText,
                                               String cancelText,
                                               View.OnClickListener positiveListener,
                                               View.OnClickListener negativeListener) {
        // Here the click wrappers call dismiss on the captured dialogFragment themselves before
        // forwarding to the caller's listener.
        GlobalAddCardFailureDialogFragment dialogFragment = new GlobalAddCardFailureDialogFragment();
        dialogFragment.setTitle(title);
        dialogFragment.setContent(content);
        dialogFragment.setConfirmButton(confirmText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss before forwarding. A null positiveListener therefore just closes the
                // dialog.
                dialogFragment.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(view);
                }
            }
        });
        dialogFragment.setCancelButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFragment.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(view);
                }
            }
        });

        // This is shown under the same "tag" as every other dialog in this class.
        dialogFragment.show(activity.getSupportFragmentManager(), "tag");
        // 点击空白区域不让弹窗消失
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogFragment.getDialog() != null) {
                    dialogFragment.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        }, 500);
    }
}
