/*
 * Shows a list dialog with one row per ContentItem given to setData and reports the tapped row's
 * type code to the listener. setData should run before the dialog is created, because
 * onCreateDialog reads the items only at that point and an empty list gives a dialog with no rows.
 */
package com.didi.payment.wallet.china.signlist.view.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.didi.payment.wallet.R;

import java.util.ArrayList;
import java.util.List;

/** The actions offered for a signed channel, one row each. */
public class SignPopupFragment extends DialogFragment {

    /**
     * Each action pairs the type code passed to the listener (1 to 8) with the string resource of
     * its row label.
     */
    public enum ContentItem {
        PRIORITY_PAY(1, R.string.wallet_sign_item_priority_pay),
        OPEN_NO_PASSWORD(2, R.string.wallet_sign_item_open_no_password),
        CLOSE_NO_PASSWORD(3, R.string.wallet_sign_item_close_no_password),
        CLOSE_NO_PASSWORD_SERVICE(4, R.string.wallet_sign_item_close_no_password_service),
        UNLINK_BANK_CARD(5, R.string.wallet_sign_item_unlink_bank_card),
        DIDI_PAY_SETTING(6, R.string.wallet_sign_item_pay_setting),
        MANAGER_BANK_CARD(7, R.string.wallet_sign_item_manage_bank_card),
        DCEP_PAY_SETTING(8, R.string.wallet_sign_item_dcep_pay_setting);

        private final int type;
        private final int textRes;

        ContentItem(int type, int textRes) {
            this.type = type;
            this.textRes = textRes;
        }

        public int getType() {
            return type;
        }

        public int getTextRes() {
            return textRes;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    /**
     * The fragment keeps its own list: setData clears it and copies the caller's entries in, and
     * getItems returns this live list rather than a copy.
     */
    private final List<ContentItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public void setData(List<ContentItem> items, OnItemClickListener listener) {
        this.items.clear();
        this.items.addAll(items);
        this.listener = listener;
    }

    public List<ContentItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CharSequence[] texts = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); i++) {
            texts[i] = getString(items.get(i).getTextRes());
        }
        return new AlertDialog.Builder(requireContext())
                .setItems(texts, (dialog, which) -> {
                    if (listener != null) {
                        // which is the row index, in the same order as texts: with items
                        // [UNLINK_BANK_CARD, DCEP_PAY_SETTING], tapping the second row gives which
                        // 1 and reports type 8.
                        listener.onItemClick(items.get(which).getType());
                    }
                })
                .create();
    }
}
