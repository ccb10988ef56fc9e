/*
 * Shows one bound card from the CancelCardParam extra and lets the user remove it. The remove
 * button opens a confirm dialog, and confirming runs the inner presenter. The presenter shows the
 * loading dialog and asks CreditCardModel to cancel the sign; on errNo 0 the page sets RESULT_OK
 * and finishes. Other answers and network failures close the loading dialog and show a toast,
 * leaving the page open.
 */
package com.didi.payment.creditcard.global.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.contract.CreditCardDetailContract;
import com.didi.payment.creditcard.global.model.CancelCardParam;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.bean.SignCancelResult;
import com.didi.payment.creditcard.global.utils.GlobalDialogUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * A bound card: its number and bank, and removing it (cancelling its sign) after a confirmation;
 * a removed card ends the page with RESULT_OK.
 */
public class GlobalCreditCardDetailActivity extends GlobalBaseActivity implements CreditCardDetailContract.IView {
    public static final String EXTRA_CANCEL_PARAM = "cancel_card_param";

    private CancelCardParam param;
    private CreditCardDetailContract.IPresenter presenter;

    /**
     * A null activity or param starts nothing; the caller hears of a removal in onActivityResult
     * under requestCode.
     */
    public static void launch(FragmentActivity activity, int requestCode, CancelCardParam param) {
        if (activity == null || param == null) {
            return;
        }
        Intent intent = new Intent(activity, GlobalCreditCardDetailActivity.class);
        intent.putExtra(EXTRA_CANCEL_PARAM, param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (CancelCardParam) getIntent().getSerializableExtra(EXTRA_CANCEL_PARAM);
        // Without the extra there is no card to show or remove, so the page closes before any view
        // is set.
        if (param == null) {
            finish();
            return;
        }
        setContentView(R.layout.one_payment_creditcard_global_activity_detail);
        presenter = new Presenter();
        // The card index goes in the unionCardNo slot and the first slot is null; showCardDetail
        // uses only the bank name, the card name and the card number.
        showCardDetail(null, param.cardIndex, param.iconUrl, param.bankName, param.cardName, param.cardNo);
        findViewById(R.id.iv_left).setOnClickListener(v -> finish());
        findViewById(R.id.tv_remove).setOnClickListener(v -> showCancelSignConfirmDialog());
    }

    @Override
    public void showCardDetail(String unionCardLice, String unionCardNo, String iconUrl, String bankName, String cardName, String cardNo) {
        ((TextView) findViewById(R.id.tv_title)).setText(bankName);
        ((TextView) findViewById(R.id.tv_card_no)).setText(cardName == null ? cardNo : cardName + " " + cardNo);
    }

    @Override
    public void showCancelSignConfirmDialog() {
        // The confirm action cancels the sign of this page's card; null is passed for the other
        // action.
        GlobalDialogUtil.showCancelSignConfirmDialog(this,
                getString(R.string.one_payment_creditcard_global_detail_page_dialog_remove_card_content),
                v -> presenter.cancelSign(param.cardId, param.signAgreementNo), null);
    }

    @Override
    public void onCancelSignSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private final class Presenter implements CreditCardDetailContract.IPresenter {
        private final CreditCardModel model = new CreditCardModel(GlobalCreditCardDetailActivity.this);

        @Override
        public void cancelSign(int cardId, String signAgreementNo) {
            showLoadingDialog(getString(R.string.one_payment_creditcard_global_net_loading));
            // When the param has no signAgreementNo, the card index is sent instead; this value
            // fills the model's cardIndex argument, and cardId fills its channelId.
            model.cancelSign(cardId, signAgreementNo != null ? signAgreementNo : param.cardIndex,
                    new RpcService.Callback<SignCancelResult>() {
                        @Override
                        public void onSuccess(SignCancelResult result) {
                            dismissLoadingDialog();
                            // errNo 0 means success. Any other answer shows hingMsg, or errMsg
                            // when hingMsg is null; a null result only closes the loading dialog.
                            if (result != null && result.errNo == 0) {
                                onCancelSignSuccess();
                            } else if (result != null) {
                                showToast(result.hingMsg != null ? result.hingMsg : result.errMsg);
                            }
                        }

                        @Override
                        public void onFailure(IOException e) {
                            // On both paths the loading dialog is closed before anything else is
                            // shown.
                            dismissLoadingDialog();
                            showToast(getString(R.string.one_payment_creditcard_global_net_connerror));
                        }
                    });
        }

        @Override
        public void removeCard(int cardId, String signAgreementNo) {
            // Removing a card sends the same request as cancelling its sign.
            cancelSign(cardId, signAgreementNo);
        }
    }
}
