/*
 * Reuses the insurance list page whole and overrides only the title and the request, so the page
 * posts to the voucher list path. Row mapping and error handling stay in the parent.
 */
package com.didi.payment.wallet.china.wallet.view.activity;

import com.didi.drouter.annotation.Router;
import com.didi.payment.wallet.R;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's vouchers (route onetravel://router/wallet/voucherlist): the insurance list page's
 * shape, with the wallet server's voucher list.
 */
@Router(scheme = "onetravel", host = "router", path = "/wallet/voucherlist")
public class WalletVoucherListActivity extends WalletInsuranceListActivity {

    @Override
    protected int titleRes() {
        return R.string.wallet_voucher_list_title;
    }

    @Override
    protected void requestList(WalletListService service, Map<String, Object> params,
                               RpcService.Callback<HashMap<String, Object>> callback) {
        // Same params and callback as the parent; only the server path differs.
        service.getVoucherList(params, callback);
    }
}
