/*
 * Stores one device-local flag in private shared preferences through a single shared instance:
 * whether the sign list prompt was shown. Reads give false until it is set.
 */
package com.didi.payment.wallet.china.utils;

import android.content.Context;

/** What the wallet pages remember on this device. */
public final class WalletSPHelper {
    private static final String SP_NAME = "wallet_sp";
    private static final String KEY_PROMPT_SHOWN = "sign_list_prompt_shown";
    private static final WalletSPHelper INSTANCE = new WalletSPHelper();

    private WalletSPHelper() {
    }

    public static WalletSPHelper getInstance() {
        return INSTANCE;
    }

    public boolean isPromptShown(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PROMPT_SHOWN, false);
    }

    public void setPromptShown(Context context, boolean shown) {
        // apply writes to disk in the background, but the next read sees the new value at once.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_PROMPT_SHOWN, shown).apply();
    }
}
