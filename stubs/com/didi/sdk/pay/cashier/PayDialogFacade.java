// Stand-in for the pay SDK's cashier dialogs (com.didi.sdk.pay.cashier, pay SDK not in the tree):
// there is no pay account service on this machine, so a verification never succeeds: it fails
// at once.
package com.didi.sdk.pay.cashier;

import androidx.fragment.app.FragmentManager;

import com.didi.sdk.pay.cashier.view.PayDialogFragment;

public final class PayDialogFacade {

    private PayDialogFacade() {
    }

    /** Verifies the user's pay account of the product line; the callback hears the outcome. */
    public static void showVerifyDialog(FragmentManager fragmentManager, int productLine, PayDialogFragment.CompleteCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }
}
