/*
 * Builds and shows the custom privacy dialog. showDialog fills the inflated layout with the title,
 * message, button labels and an optional clickable agreement link. It wires the agree and exit
 * buttons to the listener and stores the dialog in currentDialog, so a click can dismiss it after
 * the listener runs. The link opens PrivacyWebViewActivity or PSWebViewActivity depending on
 * useDealWebView.
 */
package com.didi.express.ps_foundation.privacy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.core.webview.PSWebViewActivity;

public class PrivacyDialogUtils {

    /**
     * Holds only the last dialog shown; each showDialog call replaces the reference, and
     * dismissDialog acts only on what it holds.
     */
    public static AlertDialog currentDialog;

    public interface AlertDialogBtnClickListener {
        void onExit();
        void onAgree();
    }

    /**
     * 取消弹窗展示
     */
    public static void dismissDialog() {
        // The reference is cleared only while the dialog is showing, so a dialog closed some other
        // way stays referenced until the next showDialog.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Call on the main thread with a live activity, because this inflates views and shows a
     * window.
     */
    public static void showDialog(Activity activity, String title, String message,
                                  String positive, String negative, boolean outsideCancelable,
                                  boolean cancelable, final AlertDialogBtnClickListener alertDialogBtnClickListener,
                                  String deal, String dealUrl, String coefficient, boolean useDealWebView) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_splash, null);
        TextView dialogTitleView = customView.findViewById(R.id.dialog_title);
        TextView dialogMessageView = customView.findViewById(R.id.dialog_message);
        // 确认按钮
        TextView dialogPositiveView = customView.findViewById(R.id.btn_confirm);
        // 关闭按钮
        TextView dialogNegativeView = customView.findViewById(R.id.btn_exit);
        // 用户协议链接
        TextView dialogDealView = customView.findViewById(R.id.dialog_login_legal_link);
        TextView dialogPromptView = customView.findViewById(R.id.dialog_login_notice_link);
        View divideBtn = customView.findViewById(R.id.divide_btn);
        View driverLine = customView.findViewById(R.id.driver_line);
        Button mDriverBtn = customView.findViewById(R.id.btn_agree);
        LinearLayout mLinearLayout = customView.findViewById(R.id.ll_bottom_actions);

        // The bottom actions row and driver_line are hidden and btn_agree is shown. The agree
        // click is wired to btn_agree, while the positive text goes to btn_confirm.
        driverLine.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.GONE);
        mDriverBtn.setVisibility(View.VISIBLE);

        dialogTitleView.setTextColor(ContextCompat.getColor(activity, R.color.black));
        dialogMessageView.setTextColor(ContextCompat.getColor(activity, R.color.black));
        dialogPromptView.setTextColor(ContextCompat.getColor(activity, R.color.pulsar_theme));

        dialogTitleView.setText(title);
        dialogMessageView.setText(message);
        // A null label hides its button along with the divider.
        if (positive != null) {
            dialogPositiveView.setText(positive);
        } else {
            dialogPositiveView.setVisibility(View.GONE);
            divideBtn.setVisibility(View.GONE);
        }

        if (negative != null) {
            dialogNegativeView.setText(negative);
        } else {
            dialogNegativeView.setVisibility(View.GONE);
            divideBtn.setVisibility(View.GONE);
        }

        // 协议链接
        if (deal != null) {
            // With a null deal no link is set, so createDealSpan's null fallback is not reached
            // from here.
            dialogDealView.setText(createDealSpan(activity, deal, v -> openLinkFromDeal(activity, dealUrl, useDealWebView, v)));
            dialogDealView.setVisibility(View.VISIBLE);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            dialogDealView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        mDriverBtn.setOnClickListener(v -> onAgreeClick(alertDialogBtnClickListener, v));

        // This listener is set even when a null negative has hidden the exit button.
        dialogNegativeView.setOnClickListener(v -> onExitClick(alertDialogBtnClickListener, v));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(customView);
        builder.setCancelable(cancelable);
        currentDialog = builder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog background.
        currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        currentDialog.setCanceledOnTouchOutside(outsideCancelable);

        // The width is set on the live window after show, at 75% of screen width; for example,
        // 1080 px gives 810 px.
        currentDialog.show();
        Window window = currentDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (0.75 * activity.getResources().getDisplayMetrics().widthPixels);
        window.setAttributes(params);

    }

    /**
     * The listener runs before dismissal, so in PrivacyActivity the socket reply is sent and
     * finish is requested while the dialog is still showing.
     */
    public static void onExitClick(AlertDialogBtnClickListener alertDialogBtnClickListener, View v) {
        alertDialogBtnClickListener.onExit();
        dismissDialog();
    }

    public static void onAgreeClick(AlertDialogBtnClickListener alertDialogBtnClickListener, View v) {
        alertDialogBtnClickListener.onAgree();
        dismissDialog();
    }

    /**
     * Makes the whole text one clickable, theme-coloured span, and a null deal falls back to the
     * pulsar_app_launch_deal string. For "Terms", both spans cover 0 to 5.
     */
    @NonNull
    public static SpannableString createDealSpan(@NonNull Activity activity, String deal, @NonNull final View.OnClickListener listener) {

        if (deal == null){
            deal = activity.getResources().getString(R.string.pulsar_app_launch_deal);
        }
        SpannableString legalCarRules = new SpannableString("" + deal);
        legalCarRules.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                listener.onClick(view);
            }
        }, 0, deal.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        legalCarRules.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.pulsar_theme)), 0, deal.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return legalCarRules;
    }

    /**
     * 打开用户协议
     */
    public static void openLinkFromDeal(Activity activity, String dealUrl, boolean useDealWebView, View v) {
        openDealPage(activity, dealUrl, useDealWebView);
    }

    /**
     * true opens PrivacyWebViewActivity, which starts nothing for an empty address; false hands
     * the address to PSWebViewActivity.start.
     */
    public static void openDealPage(Activity activity, String dealUrl, boolean useDealWebView){
        if (useDealWebView){
            PrivacyWebViewActivity.launch(activity, dealUrl);
        }else{
            PSWebViewActivity.start(activity, dealUrl);
        }
    }

}
