package com.didi.payment.wallet.china.signlist.view.widget;

import com.didi.sdk.view.dialog.ProgressDialogFragment;

/** The wallet pages' loading dialog. */
public class WalletProgressDialogFragment extends ProgressDialogFragment {
}
