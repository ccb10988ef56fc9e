// Stand-in for the pay SDK's cashier dialog (pay SDK not in the tree): only the outcome
// callback its callers implement.
package com.didi.sdk.pay.cashier.view;

public final class PayDialogFragment {

    private PayDialogFragment() {
    }

    public interface CompleteCallback {
        void onSuccess();

        void onFail();

        void onNetError();
    }
}
