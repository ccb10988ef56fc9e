/*
 * Keeps the discounts of one wallet in a private list and draws each as a TextView whose color
 * follows its defaultSelected flag. A tap rewrites that flag across the whole list, redraws it and
 * reports the tapped discount to the listener.
 */
package com.garmetro.finance.dcep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DiscountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The discounts of one wallet; tapping one selects it (and only it).
 */
public class DcepDiscountAdapter extends BaseAdapter {

    public interface ISelectDiscountListener {
        void onDiscountSelected(DiscountInfo discount);
    }

    private final List<DiscountInfo> discounts = new ArrayList<>();
    private final Context context;
    private ISelectDiscountListener selectListener;

    public DcepDiscountAdapter(DcepOrderInfo.PayWalletInfoInfoBean walletInfo, Context context) {
        this.context = context;
        // addAll copies references, not objects, so selecting a discount here also changes the
        // DiscountInfo objects in walletInfo's own list; a null wallet or a null discount list
        // leaves the adapter empty (count 0).
        if (walletInfo != null && walletInfo.discountInfo != null) {
            discounts.addAll(walletInfo.discountInfo);
        }
    }

    public void setSelectListener(ISelectDiscountListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getCount() {
        return discounts.size();
    }

    @Override
    public DiscountInfo getItem(int position) {
        return discounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is a TextView, the only row type this adapter
        // makes.
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final DiscountInfo discount = getItem(position);
        // A null amount prints as an empty string after the two-space gap, not as "null".
        item.setText(discount.discountName + "  " + (discount.discountAmount == null ? "" : discount.discountAmount));
        item.setPadding(0, 24, 0, 24);
        item.setTextColor(discount.defaultSelected == 1 ? Color.rgb(0xFF, 0x6F, 0x00) : Color.DKGRAY);
        item.setOnClickListener(v -> {
            // Compares by identity, so exactly the tapped object gets 1; notifyDataSetChanged then
            // redraws every row, so the colors match the new flags before the listener runs.
            for (DiscountInfo other : discounts) {
                other.defaultSelected = other == discount ? 1 : 0;
            }
            notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onDiscountSelected(discount);
            }
        });
        return item;
    }
}
