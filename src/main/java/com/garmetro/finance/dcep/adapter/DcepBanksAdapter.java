/*
 * A list adapter that joins the wallet lists of all given pay methods into one list, keeping their
 * order. Each wallet is shown as a plain TextView with its name, and the wallet whose
 * bindedWalletId equals lastPayWalletId gets a highlight color. Taps go to the listener set
 * through setSelectBankListener, if there is one.
 */
package com.garmetro.finance.dcep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetro.finance.dcep.net.response.DcepOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallets of the order's pay methods; the one paid with last is marked, tapping one selects it.
 */
public class DcepBanksAdapter extends BaseAdapter {

    public interface ISelectBankListener {
        void onBankSelected(DcepOrderInfo.PayWalletInfoInfoBean wallet);
    }

    /**
     * Filled once in the constructor and never changed; null pay methods lists or wallet lists are
     * skipped, so methods with 2 and 3 wallets give 5 rows.
     */
    private final List<DcepOrderInfo.PayWalletInfoInfoBean> wallets = new ArrayList<>();
    private final Context context;
    private final String lastPayWalletId;
    private ISelectBankListener selectBankListener;

    public DcepBanksAdapter(List<DcepOrderInfo.PayMethodInfoBean> payMethods, Context context, String lastPayWalletId) {
        this.context = context;
        this.lastPayWalletId = lastPayWalletId;
        if (payMethods != null) {
            for (DcepOrderInfo.PayMethodInfoBean method : payMethods) {
                if (method.walletInfoList != null) {
                    wallets.addAll(method.walletInfoList);
                }
            }
        }
    }

    public void setSelectBankListener(ISelectBankListener selectBankListener) {
        this.selectBankListener = selectBankListener;
    }

    @Override
    public int getCount() {
        return wallets.size();
    }

    @Override
    public DcepOrderInfo.PayWalletInfoInfoBean getItem(int position) {
        return wallets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; text, color and click listener are
        // all set again below, so nothing carries over from the earlier row.
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final DcepOrderInfo.PayWalletInfoInfoBean wallet = getItem(position);
        item.setText(wallet.walletName);
        item.setPadding(0, 24, 0, 24);
        // TextUtils.equals treats two nulls as equal, so with a null lastPayWalletId any wallet
        // with a null bindedWalletId is highlighted.
        item.setTextColor(TextUtils.equals(wallet.bindedWalletId, lastPayWalletId) ? Color.rgb(0xFF, 0x6F, 0x00) : Color.DKGRAY);
        // The listener field is read at click time, so a listener set after the rows are drawn
        // still gets the taps.
        item.setOnClickListener(v -> {
            if (selectBankListener != null) {
                selectBankListener.onBankSelected(wallet);
            }
        });
        return item;
    }
}
