/*
 * Shows the email of a bound PayPal account and lets the user remove it after confirming in a
 * dialog. On confirm, the presenter's removeSign runs, and the activity acts as that presenter's
 * view: it shows an error toast, or a success toast and then finishes with RESULT_OK. launch
 * passes the email as an intent extra, which initData reads back. onCreate applies the theme and
 * status bar before super.onCreate, then calls initData before initView, because initView puts
 * into emailText the email that initData read.
 */
package com.didi.payment.paymethod.sign.channel.paypal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.payment.base.router.ActivityLauncher;
import com.didi.payment.base.view.PayBaseToast;
import com.didi.payment.paymethod.R;
import com.didi.payment.paymethod.omega.GlobalOmegaUtils;
import com.didi.payment.paymethod.sign.channel.paypal.contract.PayPalSignDetailContract;
import com.didi.payment.paymethod.sign.channel.paypal.presenter.PayPalSignDetailPresenter;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class PayPalSignDetailActivity extends FragmentActivity implements PayPalSignDetailContract.View {

    /**
     * These are bound in initView and stay null until onCreate has run it.
     */
    public TextView emailText;
    public TextView titleText;
    public TextView removeButton;
    public ImageView backButton;
    public TextView contentTitleText;

    public PayPalSignDetailContract.Presenter presenter;
    public static final String EXTRA_EMAIL = "email";
    public String email;
    private void initData() {
        Intent intent = getIntent();

        // finish() does not stop this method or onCreate, so the presenter is still created and
        // initView still runs, showing a null email.
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            email = intent.getStringExtra(EXTRA_EMAIL);
        }
        // The presenter receives this activity as its view, so its results come back through
        // showErrorToast and showSuccessAndFinish.
        presenter = new PayPalSignDetailPresenter(this);
    }

    private void initView() {

        emailText = findViewById(R.id.tv_email);
        titleText = findViewById(R.id.tv_title);
        removeButton = findViewById(R.id.tv_right);
        backButton = findViewById(R.id.iv_left);
        contentTitleText = findViewById(R.id.tv_content_title);

        titleText.setText(R.string.one_payment_global_detail_page_paypal_title);
        removeButton.setText(R.string.one_payment_global_detail_page_remove_btn);
        contentTitleText.setText(R.string.one_payment_global_detail_page_paypal_title);
        // A missing extra makes email null, and the text view is then set to null.
        emailText.setText(email);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalOmegaUtils.trackRemoveClick(PayPalSignDetailActivity.this);
                showRemoveConfirmDialog(PayPalSignDetailActivity.this);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    public final void showRemoveConfirmDialog(final FragmentActivity activity){
        final AlertDialogFragment dialog = new AlertDialogFragment.Builder(activity)
                .setMessage(activity.getString(R.string.one_payment_global_detail_page_paypal_dialog_remove_paypal_content))
                .setIcon(AlertController.IconType.INFO)
                .setPositiveButtonDefault()
                .setNegativeButton(R.string.one_payment_global_detail_page_dialog_remove_negative, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View v) {
                        dialog.dismiss();
                        GlobalOmegaUtils.trackRemoveCancel(PayPalSignDetailActivity.this);
                    }
                })
                .setPositiveButton(R.string.one_payment_global_detail_page_dialog_remove_positive, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View v) {
                        // The dialog is closed before removal starts, so the presenter's feedback
                        // shows on the detail screen rather than over the dialog.
                        dialog.dismiss();
                        presenter.removeSign();
                        GlobalOmegaUtils.trackRemoveConfirm(PayPalSignDetailActivity.this);
                    }
                })
                .create();
        dialog.show(activity.getSupportFragmentManager(),"tag");
        // The dialog is only available once it has been shown
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is null if the dialog was never created or was destroyed within the delay;
                // in either case the setting is skipped.
                if (dialog.getDialog() != null) {
                    // This stops a tap outside the dialog from closing it. The back key is not
                    // affected by this call.
                    dialog.getDialog().setCanceledOnTouchOutside(false);
                }
            }
        },500);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showErrorToast(String error) {
        PayBaseToast.showError(this,error);
    }

    @Override
    public void showSuccessAndFinish(String msg) {
        PayBaseToast.showSuccess(this,msg);
        // RESULT_OK tells the launching screen that the account was removed. A missing intent ends
        // the screen with RESULT_CANCELED instead.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static void launch(Activity activity, String email, ActivityLauncher.Callback callback) {
        Intent intent = new Intent(activity, PayPalSignDetailActivity.class);
        intent.putExtra(PayPalSignDetailActivity.EXTRA_EMAIL, email);
        // The result arrives through the callback given to ActivityLauncher rather than through
        // this activity's caller overriding onActivityResult.
        ActivityLauncher.fromActivity(activity).startForResult(intent, callback);
    }

    private void applyStatusBar() {
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, getResources().getColor(R.color.white));
    }

    private void applyTheme() {
        setTheme(com.didi.payment.base.R.style.GlobalActivityTheme);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme only takes effect if it runs before super.onCreate and setContentView inflate
        // the views.
        applyTheme();
        applyStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymethod_activity_global_paypal_detail);
        initData();
        initView();
    }
}
