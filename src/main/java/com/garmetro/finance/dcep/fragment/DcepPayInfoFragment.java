/*
 * Builds the wallet rows from the order DcepTask holds, preselects one wallet and hands each
 * choice to the listener; the row highlight is drawn only when onWalletChosen comes back. Pay taps
 * go to DcepPayInfoPresenter, and its outcome arrives through onResult, onPayError or showError.
 * Every failure path ends in finishWithError, which reports to DcepTask's callback, destroys the
 * task and finishes the activity; the close button does the same with onCancel.
 */
package com.garmetro.finance.dcep.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.security.safecollector.WsgSecInfo;
import com.garmetro.finance.dcep.DcepTask;
import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;
import com.garmetro.finance.dcep.presenter.DcepPayInfoPresenter;
import com.garmetro.finance.dcep.view.IDcepPayInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay page's main panel: the order amount, the user's bound wallets to choose from, the
 * discount of the chosen wallet and the pay button. The answer of the pay request ends the task.
 */
public class DcepPayInfoFragment extends DcepBaseFragment implements IDcepPayInfoView {
    public DcepPayInfoPresenter presenter;
    public TextView stateTextView;
    public TextView discountTextView;
    public LinearLayout walletsLayout;
    public List<DcepOrderInfo.PayWalletInfoInfoBean> wallets = new ArrayList<>();
    public DcepOrderInfo.PayWalletInfoInfoBean chosenWallet;

    public static DcepPayInfoFragment newInstance() {
        return new DcepPayInfoFragment();
    }

    public DcepPayInfoPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dcep_fragment_pay_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter and stateTextView must exist before the early return below, because
        // onPayInfoEmpty writes stateTextView and onDestroyView destroys the presenter.
        presenter = new DcepPayInfoPresenter(this);
        stateTextView = view.findViewById(R.id.state_textView);
        discountTextView = view.findViewById(R.id.discount_textView);
        walletsLayout = view.findViewById(R.id.wallets_layout);
        view.findViewById(R.id.close_imageView).setOnClickListener(v -> {
            // The callback is read from the task before destroy() is called; a null callback skips
            // only the report, and the task is still destroyed and the page closed.
            DcepTask.CallBack callBack = DcepTask.getInstance().getCallback();
            if (callBack != null) {
                callBack.onCancel();
            }
            DcepTask.getInstance().destroy();
            if (activity != null) {
                activity.finish();
            }
        });
        discountTextView.setOnClickListener(v -> {
            if (listener != null && chosenWallet != null) {
                listener.onWalletSelected(chosenWallet);
            }
        });
        // The scheme is built again on each tap from the app identifier of this fragment's
        // context.
        view.findViewById(R.id.tv_pay).setOnClickListener(v -> presenter.pay(
                "diditaxi://unipay/" + WsgSecInfo.getAppIdentifier(getContext()) + "/dcep"));

        DcepOrderInfo orderInfo = DcepTask.getInstance().getPayInfo();
        // With no order in the task, the page ends at once with the generic failure text and no
        // wallet rows are added.
        if (orderInfo == null) {
            onPayInfoEmpty();
            return;
        }
        ((TextView) view.findViewById(R.id.amount_textView)).setText(orderInfo.orderAmount);
        if (orderInfo.payMethodInfoList != null) {
            for (DcepOrderInfo.PayMethodInfoBean method : orderInfo.payMethodInfoList) {
                // Only methods named "wallet" that carry a wallet list add rows; others such as
                // "app" are skipped, and the wallets of several wallet methods are appended in
                // order.
                if (TextUtils.equals(method.payMethod, "wallet") && method.walletInfoList != null) {
                    wallets.addAll(method.walletInfoList);
                }
            }
        }
        DcepOrderInfo.PayWalletInfoInfoBean preselected = null;
        for (final DcepOrderInfo.PayWalletInfoInfoBean wallet : wallets) {
            TextView item = new TextView(getContext());
            item.setText(wallet.walletName);
            // The tag holds bindedWalletId; onWalletChosen matches rows by it to draw the
            // highlight.
            item.setTag(wallet.bindedWalletId);
            item.setPadding(0, 24, 0, 24);
            item.setOnClickListener(v -> chooseWallet(wallet));
            walletsLayout.addView(item);
            // Takes the first wallet, replaced by the first one flagged defaultSelected 1: for
            // A(0), B(1), C(1) it goes A, then B, and stays B; with no flag set it stays the first
            // wallet.
            if (preselected == null || wallet.defaultSelected == 1 && preselected.defaultSelected != 1) {
                preselected = wallet;
            }
        }
        // An empty wallet list chooses nothing, so this method draws no discount text.
        if (preselected != null) {
            chooseWallet(preselected);
        }
    }

    /**
     * Only forwards to the listener; with no listener nothing happens and no row is highlighted.
     */
    public final void chooseWallet(DcepOrderInfo.PayWalletInfoInfoBean wallet) {
        if (listener != null) {
            listener.onWalletInfoLoaded(wallet);
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onWalletChosen(DcepOrderInfo.PayWalletInfoInfoBean walletInfo) {
        chosenWallet = walletInfo;
        // A null wallet clears every highlight; otherwise exactly the rows whose tag equals its
        // bindedWalletId turn selected and orange, and the rest dark gray.
        for (int i = 0; i < walletsLayout.getChildCount(); i++) {
            View item = walletsLayout.getChildAt(i);
            boolean selected = walletInfo != null && TextUtils.equals((String) item.getTag(), walletInfo.bindedWalletId);
            item.setSelected(selected);
            ((TextView) item).setTextColor(selected ? Color.rgb(0xFF, 0x6F, 0x00) : Color.DKGRAY);
        }
        onPayInfoReady();
    }

    @Override
    public void onPayInfoReady() {
        DiscountInfo discount = presenter.getDiscount();
        // Shows the prompt string when the presenter holds no discount.
        discountTextView.setText(discount == null ? getString(R.string.dcep_select_discount) : discount.discountName);
    }

    @Override
    public void onProgress(int action) {
        stateTextView.setText(R.string.dcep_loading_);
    }

    @Override
    public void onResult(Object data, int action) {
        // Only the pay action is handled here, and nothing happens once there is no activity.
        if (action != DcepPayInfoPresenter.ACTION_PAY || activity == null) {
            return;
        }
        // Anything other than a DcepUnifyResponse gives a null response, which ends in the
        // not-paid error below.
        DcepPayResponse response = data instanceof DcepUnifyResponse
                ? (DcepPayResponse) ((DcepUnifyResponse<?>) data).data : null;
        // Status 1 or 2 counts as paid; otherwise a non-empty wakeUpUrl opens the wallet app
        // through ACTION_VIEW and closes this page without calling the callback; with neither, the
        // order is reported unpaid.
        if (response != null && (response.tradeStatus == 1 || response.tradeStatus == 2)) {
            stateTextView.setText(R.string.dcep_pay_success);
            if (listener != null) {
                listener.onPaySuccess();
            }
            activity.finish();
        } else if (response != null && !TextUtils.isEmpty(response.wakeUpUrl)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.wakeUpUrl)));
            activity.finish();
        } else {
            finishWithError(getString(R.string.dcep_not_paid));
        }
    }

    @Override
    public void onPayError(Object data, int action) {
        String msg = getString(R.string.dcep_pay_failure);
        // The gateway's own errorMsg is shown when it is present; otherwise the generic
        // pay-failure text is used.
        if (data instanceof DcepUnifyResponse && !TextUtils.isEmpty(((DcepUnifyResponse<?>) data).errorMsg)) {
            msg = ((DcepUnifyResponse<?>) data).errorMsg;
        }
        finishWithError(msg);
    }

    @Override
    public void showError(int action) {
        finishWithError(getString(R.string.dcep_network_error));
    }

    @Override
    public void onPayInfoEmpty() {
        finishWithError(getString(R.string.dcep_pay_failure));
    }

    /** Shows why the order stays unpaid, tells the business and ends the task. */
    public final void finishWithError(String msg) {
        // As with close, the callback is read before the task is destroyed; onError gets null as
        // its second argument.
        stateTextView.setText(msg);
        DcepTask.CallBack callBack = DcepTask.getInstance().getCallback();
        if (callBack != null) {
            callBack.onError(msg, null);
        }
        DcepTask.getInstance().destroy();
        if (activity != null) {
            activity.finish();
        }
    }
}
