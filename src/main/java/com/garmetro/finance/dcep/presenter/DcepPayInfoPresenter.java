package com.garmetro.finance.dcep.presenter;

import com.garmetro.finance.dcep.DcepTask;
import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.IDcepResponseListener;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;
import com.garmetro.finance.dcep.view.IDcepPayInfoView;

/**
 * Drives the loading and pay-info pages: fetches the order (action 0), keeps the chosen wallet and
 * discount and sends the pay request (action 2). After destroy() no answer reaches the page.
 */
public class DcepPayInfoPresenter {
    public static final int ACTION_ORDER_INFO = 0;
    public static final int ACTION_PAY = 2;

    private IDcepPayInfoView view;
    private DcepOrderInfo.PayWalletInfoInfoBean walletInfo;
    private DiscountInfo discount;

    public DcepPayInfoPresenter(IDcepPayInfoView view) {
        this.view = view;
    }

    public void requestOrderInfo() {
        view.onProgress(ACTION_ORDER_INFO);
        DcepHttpManager.getInstance().requestOrderInfo(new Listener<>(ACTION_ORDER_INFO) {
            @Override
            public void onSuccess(DcepUnifyResponse<DcepOrderInfo> result) {
                if (view != null) {
                    view.onResult(result.data, ACTION_ORDER_INFO);
                }
            }
        });
    }

    /**
     * @param walletId   the bound wallet to pay with, null to pay in the wallet app
     * @param discountId the chosen discount, or null
     * @param scheme     the link the wallet app returns to
     * @param payMethod  "wallet" or "app"
     */
    public void requestPay(String walletId, String discountId, String scheme, String payMethod) {
        view.onProgress(ACTION_PAY);
        DcepHttpManager.getInstance().requestPay(walletId, discountId, scheme, payMethod, new Listener<>(ACTION_PAY) {
            @Override
            public void onSuccess(DcepUnifyResponse<DcepPayResponse> result) {
                if (view != null) {
                    view.onResult(result, ACTION_PAY);
                }
            }
        });
    }

    /** Pays with the wallet and discount chosen on the page. */
    public void pay(String scheme) {
        if (walletInfo == null) {
            view.onPayInfoEmpty();
            return;
        }
        requestPay(walletInfo.bindedWalletId, discount == null ? null : discount.discountRightsId, scheme, "wallet");
    }

    public void onWalletInfoLoaded(DcepOrderInfo.PayWalletInfoInfoBean walletInfo) {
        this.walletInfo = walletInfo;
        this.discount = null;
        if (walletInfo != null && walletInfo.discountInfo != null) {
            for (DiscountInfo info : walletInfo.discountInfo) {
                if (info.defaultSelected == 1) {
                    discount = info;
                    break;
                }
            }
        }
        if (view != null) {
            view.onWalletChosen(walletInfo);
        }
    }

    public void onDiscountSelected(String walletId, DiscountInfo discount) {
        if (walletInfo != null && walletId != null && walletId.equals(walletInfo.bindedWalletId)) {
            this.discount = discount;
        }
        if (view != null) {
            view.onPayInfoReady();
        }
    }

    public DiscountInfo getDiscount() {
        return discount;
    }

    /** The payment went through: the business hears it and the task ends. */
    public void onPaySuccess() {
        DcepTask.CallBack callBack = DcepTask.getInstance().getCallback();
        if (callBack != null) {
            callBack.onSuccess();
        }
        DcepTask.getInstance().destroy();
    }

    public void destroy() {
        view = null;
    }

    private abstract class Listener<T> implements IDcepResponseListener<T> {
        private final int action;

        Listener(int action) {
            this.action = action;
        }

        @Override
        public void onFailure(DcepUnifyResponse<T> result) {
            if (view != null) {
                view.onPayError(result, action);
            }
        }

        @Override
        public void onError(String msg) {
            if (view != null) {
                view.showError(action);
            }
        }
    }
}
