/*
 * Keeps in mData the whole coupon list the presenter last passed in; the adapter draws that list
 * and the click handlers read it. mPage counts the pages loaded so far, and the footer asks for
 * mPage + 1. Every user action goes to the CouponViewCallback set through addListener, and none is
 * sent before one is set.
 */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.didipay.R;
import com.didi.didipay.pay.listenter.CouponViewCallback;
import com.didi.didipay.pay.model.DidipayCouponInfo;
import com.didi.didipay.pay.model.DidipayDiscount;
import com.didi.didipay.pay.view.widget.DidipayTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon page: the coupons an order can use, one row each; tapping a usable one selects it,
 * "load more" asks for the next page until the last one arrived, the title's back closes and its
 * right text opens the rules.
 */
public class DidipayCouponView extends LinearLayout implements ICouponView {

    private final DidipayTitleView mTitleView;
    private final ListView mListView;
    private final TextView mFooter;
    private final CouponAdapter mAdapter = new CouponAdapter();
    private final List<DidipayDiscount> mData = new ArrayList<>();
    private CouponViewCallback mListener;
    /**
     * The last page number taken as loaded. It rises in update only when a new list is longer than
     * a previous list that was not empty.
     */
    private int mPage = 1;

    public DidipayCouponView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.didipay_coupon, this);
        mTitleView = findViewById(R.id.didipay_coupon_title);
        mTitleView.setLeftIcon(R.drawable.didipay_title_back);
        mTitleView.setTitle(getResources().getString(R.string.didipay_coupon_title));
        mTitleView.setRightText(getResources().getString(R.string.didipay_coupon_use_rule));
        mTitleView.setLeftClickListener(v -> {
            if (mListener != null) {
                mListener.onClose();
            }
        });
        mTitleView.setRightClickListener(v -> {
            if (mListener != null) {
                mListener.gotoUseRule();
            }
        });
        mListView = findViewById(R.id.didipay_coupon_list);
        // Inflated with the list as parent but not attached to it, so it gets the list's layout
        // params. addFooterView then places it after the rows.
        mFooter = (TextView) LayoutInflater.from(context).inflate(R.layout.didipay_coupon_footer, mListView, false);
        mFooter.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.loadMoreCoupon(mPage + 1);
            }
        });
        // Older Android versions only accept footers added before setAdapter, so this order
        // matters.
        mListView.addFooterView(mFooter);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The footer also reaches this listener, at position mData.size(), so the bound check
            // keeps its clicks out. Rows whose coupon is not displayable are ignored.
            if (position < mData.size() && mListener != null && mData.get(position).isDisplay()) {
                mListener.onCouponSelected(mData.get(position));
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void addListener(CouponViewCallback listener) {
        mListener = listener;
    }

    /** Shows the coupons held so far; a page that is not the last one keeps "load more". */
    @Override
    public void update(DidipayCouponInfo info) {
        // Each call replaces the list with info's list instead of appending to it. Example: a
        // first call with 10 coupons leaves mPage at 1 because before is 0. A later call with 20
        // coupons moves it to 2, so the footer next asks for page 3. A call with the same number
        // or fewer leaves mPage as it is.
        int before = mData.size();
        mData.clear();
        if (info != null && info.discount_list != null) {
            mData.addAll(info.discount_list);
        }
        if (mData.size() > before && before > 0) {
            mPage++;
        }
        // The footer shows only when info is non-null and is_last_page is not "1". A null info
        // hides the footer and leaves the list empty.
        mFooter.setVisibility(info != null && !"1".equals(info.is_last_page) ? VISIBLE : GONE);
        mAdapter.notifyDataSetChanged();
    }

    private class CouponAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates a new one otherwise. Every
            // field is set again below, so nothing from a reused row carries over.
            View item = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.didipay_coupon_item, parent, false);
            DidipayDiscount discount = mData.get(position);
            ((TextView) item.findViewById(R.id.didipay_coupon_item_title)).setText(discount.title);
            ((TextView) item.findViewById(R.id.didipay_coupon_item_desc)).setText(discount.desc);
            TextView tip = item.findViewById(R.id.didipay_coupon_item_tip);
            tip.setText(discount.info);
            // The tip is hidden when the info text is null or empty.
            tip.setVisibility(TextUtils.isEmpty(discount.info) ? GONE : VISIBLE);
            // INVISIBLE, unlike GONE, keeps the check mark's space, so the row layout does not
            // shift when the selection changes.
            item.findViewById(R.id.didipay_coupon_item_icon_right).setVisibility(discount.isSelected() ? VISIBLE : INVISIBLE);
            // The item click listener checks isDisplay on its own as well.
            item.setEnabled(discount.isDisplay());
            return item;
        }
    }
}
