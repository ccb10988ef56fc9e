/*
 * Shows a card-verification screen where the user types an amount, then reports the outcome to the
 * screen that launched it through the activity result. A caller starts it with one of the start
 * methods, passing display text, a card index and a product id as extras. onCreate reads those
 * extras and builds a GlobalVerificationPresenter with this activity as its view. Submitting hands
 * the card index, product id and typed amount to the presenter, whose calls back into the IView
 * methods set the result and close the page. Removing the card goes through a confirmation dialog
 * before the presenter is called.
 */
package com.didi.payment.creditcard.global.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.base.web.WebBrowserUtil;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.contract.CreditCardVerifyContract;
import com.didi.payment.creditcard.global.omega.GlobalOmegaUtils;
import com.didi.payment.creditcard.global.presenter.GlobalVerificationPresenter;
import com.didi.payment.creditcard.global.utils.GlobalDialogUtil;
import com.didi.payment.creditcard.global.widget.DecimalEditText;

/**
 * 信用卡验证页面
 */
public class GlobalCreditCardVerificationActivity
        extends GlobalBaseActivity
        implements CreditCardVerifyContract.IView {

    /**
     * Result extra the caller reads when the result is RESULT_OK: value 1 marks a finished
     * verification and value 2 a cancelled binding. The cancel paths return RESULT_CANCELED with
     * no data.
     */
    private static final String RESULT_TYPE_KEY = "RESULT_KEY_TYPE";
    private static final int RESULT_TYPE_VERIFIED = 1;
    private static final int RESULT_TYPE_CANCELLED = 2;

    /**
     * Intent extra keys shared by start and initData; both must use the same constants or the
     * extras read back as null.
     */
    private static final String CONTENT_KEY = "KEY_CONTENT";
    private static final String CARD_INDEX_KEY = "KEY_CARD_INDEX";
    private static final String PRODUCT_ID_KEY = "KEY_PRODUCT_ID";

    private ImageView closeButton;
    private TextView removeButton;
    private TextView contentText;
    private DecimalEditText moneyInput;
    private TextView commitButton;

    private GlobalVerificationPresenter presenter;

    private String content;
    private String cardIndex;
    private String productId;

    /**
     * Launches the page for a result from an activity, so the requestCode comes back in that
     * activity's onActivityResult.
     */
    public static void start(Activity activity, int requestCode, String content,
                             String cardIndex, String productId) {
        Intent intent = new Intent();
        intent.setClass(activity, GlobalCreditCardVerificationActivity.class);
        intent.putExtra(CONTENT_KEY, content);
        intent.putExtra(CARD_INDEX_KEY, cardIndex);
        intent.putExtra(PRODUCT_ID_KEY, productId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The intent's context is the host activity, but because the fragment starts it, the result is
     * delivered to the fragment's onActivityResult.
     */
    public static void start(Fragment fragment, int requestCode, String content,
                             String cardIndex, String productId) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), GlobalCreditCardVerificationActivity.class);
        intent.putExtra(CONTENT_KEY, content);
        intent.putExtra(CARD_INDEX_KEY, cardIndex);
        intent.putExtra(PRODUCT_ID_KEY, productId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_creditcard_global_activity_verify);
        // initData must run before initView, because initView shows content and wires clicks that
        // use the presenter.
        initData();
        initView();
    }

    private void initData() {
        presenter = new GlobalVerificationPresenter(this);
        Intent intent = getIntent();
        // Without an intent the three fields stay null, so the text view shows nothing and a
        // commit passes null ids to the presenter.
        if (intent != null) {
            content = intent.getStringExtra(CONTENT_KEY);
            cardIndex = intent.getStringExtra(CARD_INDEX_KEY);
            productId = intent.getStringExtra(PRODUCT_ID_KEY);
        }
    }

    private void initView() {
        closeButton = findViewById(R.id.iv_close);
        removeButton = findViewById(R.id.tv_remove);

        contentText = findViewById(R.id.tv_content);
        moneyInput = findViewById(R.id.et_money);

        commitButton = findViewById(R.id.btn_commit);
        // Starts disabled so an empty amount can't be submitted; the watcher below toggles it.
        commitButton.setEnabled(false);

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables on any non-empty text. For example, typing '5' enables the button and
                // deleting it disables it again. The check uses the raw length, while commit trims
                // the text.
                if (s.length() > 0) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }
            }
        });

        // Routes through onBackPressed so that closing and pressing back both return
        // RESULT_CANCELED.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelSignConfirmDialog();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        contentText.setText(content);
    }

    /**
     * Returns RESULT_OK with type 2 so the caller can tell a cancelled card apart from a verified
     * one.
     */
    @Override
    public void onCancelSignSuccess() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_TYPE_KEY, RESULT_TYPE_CANCELLED);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reports success: as soon as the presenter calls it, it returns RESULT_OK with type 1 and
     * closes the page.
     */
    @Override
    public void showVerifyLoading() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_TYPE_KEY, RESULT_TYPE_VERIFIED);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void hideVerifyLoading() {
    }

    @Override
    public void showVerifyError(String msg, final String url) {
        // Both dialog buttons end with RESULT_CANCELED, and the second one first opens the url
        // passed in by the presenter.
        GlobalDialogUtil.showVerifyFailureDialog(GlobalCreditCardVerificationActivity.this, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(url);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Does not call super; it sets RESULT_CANCELED itself before finishing, so the caller gets a
     * defined code.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void commit() {
        // The amount is passed as a string, as typed minus surrounding whitespace.
        String amountStr = moneyInput.getText().toString().trim();
        presenter.verifyCardInfo(cardIndex, productId, amountStr);
    }

    private void openWebPage(String url) {
        if (TextUtils.isEmpty(url)) {
            String mCountryId = PayBaseParamUtil.getStringParam(getContext(), "country");
            if (!TextUtils.isEmpty(mCountryId) && mCountryId.toUpperCase().contains("BR")) {
                url = "";
            } else {
                url = "";
            }
        }
        WebBrowserUtil.openUrl(GlobalCreditCardVerificationActivity.this, url, "");
    }

    private void showCancelSignConfirmDialog() {
        String content = getString(R.string.one_payment_creditcard_global_detail_page_dialog_remove_card_content);

        // The confirm callback sends the card index to the presenter and logs a confirm event; the
        // cancel callback only logs, leaving the page open.
        GlobalDialogUtil.showCancelSignConfirmDialog(this, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendVerifyCode(cardIndex);
                GlobalOmegaUtils.trackRemoveConfirm(GlobalCreditCardVerificationActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalOmegaUtils.trackRemoveCancel(GlobalCreditCardVerificationActivity.this);
            }
        });
    }
}
