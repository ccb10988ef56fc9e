/*
 * Builds and shows an AlertDialog from a DidipayDialogConfig: an inflated layout with an optional
 * icon, a message and a row of equal-width text buttons split by 1-pixel divider lines. Dialogs
 * are held one at a time in a static field: create dismisses any current dialog before storing and
 * showing the new one. dismiss skips the dismiss call while the host activity is finishing or
 * destroyed, but still drops the reference. Button clicks go straight to the config's listeners,
 * and nothing here closes the dialog on click, so callers call dismiss() themselves.
 * showCommonDialog is a two-button shortcut that fills a config and calls create.
 */
package com.didi.didipay.pay.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.didipay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 封装AlertDialog
 */
public class DidipayDialog {

    /**
     * There is only one dialog at a time. The static field keeps the dialog, and through it its
     * context, until dismiss() clears it or the dialog's view is detached from its window.
     */
    private static AlertDialog mDialog;

    /**
     * @param context Activity Context
     * @param config 弹窗配置
     */
    public static void create(Context context, DidipayDialogConfig config) {
        // Returns before dismiss() is reached, so a null argument leaves any dialog already on
        // screen in place.
        if (context == null || config == null) {
            return;
        }

        View alertView = LayoutInflater.from(context).inflate(R.layout.didipay_alert, null);
        ImageView iconImg = alertView.findViewById(R.id.didipay_alert_icon);
        TextView messageText = alertView.findViewById(R.id.didipay_alert_message);
        LinearLayout btnLayout = alertView.findViewById(R.id.didipay_alert_btnlayout);

        // 图标
        if (config.iconRes > 0) {
            iconImg.setBackgroundResource(config.iconRes);
        }

        // 消息
        messageText.setText(config.message);

        // 按钮组
        List<DidipayDialogConfig.DidipayDialogButton> buttonList = config.buttonList;
        if (buttonList != null) {
            int size = buttonList.size();
            for (int i = 0; i < size; i++) {
                DidipayDialogConfig.DidipayDialogButton button = buttonList.get(i);

                TextView textView = new TextView(context);
                // Zero width with weight 1 makes the buttons split the row equally: two buttons
                // take half each.
                LinearLayout.LayoutParams tv_LayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                tv_LayoutParams.weight = 1;
                textView.setLayoutParams(tv_LayoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setText(button.text);
                textView.setTextColor(context.getResources().getColor(button.textColorId));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, button.textSize);

                textView.setOnClickListener(button.onClickListener);
                btnLayout.addView(textView);
                // A divider follows every button except the last; three buttons give button, line,
                // button, line, button.
                if (buttonList.size() > 1 && i != buttonList.size() - 1) {
                    TextView textLine = new TextView(context);
                    LinearLayout.LayoutParams tv_LayoutParams2 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    textLine.setLayoutParams(tv_LayoutParams2);
                    textLine.setBackgroundColor(context.getResources().getColor(R.color.color_EBEBEB));
                    btnLayout.addView(textLine);
                }

            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(alertView);

        // 消失
        dismiss();

        // 创建
        mDialog = builder.create();
        // The local copy lets the detach listener clear the field only if it still holds this
        // dialog, so a later create that replaced it is not wiped out.
        final AlertDialog dialog = mDialog;
        alertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mDialog == dialog) {
                    mDialog = null;
                }
            }
        });
        // Only outside taps are blocked; cancelable is left at the AlertDialog default, so the
        // back key can still close it.
        mDialog.setCanceledOnTouchOutside(false);

        // 显示
        show();
    }

    /**
     * 消失
     */
    public static void dismiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                try {
                    // Any exception from the cast or the dismiss is caught and printed, and the
                    // reference is still cleared below.
                    Context context = ((ContextWrapper) mDialog.getContext()).getBaseContext();
                    if(context instanceof Activity){
                        // Dismiss is skipped when the activity is finishing or destroyed; outside
                        // an Activity context it dismisses unconditionally.
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            mDialog.dismiss();
                        }
                    }else{
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared whether or not dismiss ran, so the next create starts with no dialog held.
            mDialog = null;
        }
    }

    /**
     * 显示
     */
    public static void show() {
        if (mDialog != null) {
            // Does nothing when no dialog is held, such as after dismiss().
            mDialog.show();
        }
    }

    /**
     * 通用双按钮弹窗
     */
    public static void showCommonDialog(Context context, String message, String negativeBtnString, String positiveBtnString, View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        DidipayDialogConfig dialogConfig = new DidipayDialogConfig();
        dialogConfig.message = message;
        dialogConfig.buttonList = new ArrayList<>();
        // The button type is an inner class, so each button is created through the config
        // instance. The negative button is added first, so it sits on the left, and both share
        // size 14 and the same color.
        DidipayDialogConfig.DidipayDialogButton cancel = dialogConfig.new DidipayDialogButton();
        cancel.text = negativeBtnString;
        cancel.textSize = 14;
        cancel.textColorId = R.color.color_666666;
        cancel.onClickListener = negativeListener;
        dialogConfig.buttonList.add(cancel);

        DidipayDialogConfig.DidipayDialogButton sure = dialogConfig.new DidipayDialogButton();
        sure.text = positiveBtnString;
        sure.textSize = 14;
        sure.textColorId = R.color.color_666666;
        sure.onClickListener = positiveListener;
        dialogConfig.buttonList.add(sure);
        DidipayDialog.create(context, dialogConfig);
    }
}
