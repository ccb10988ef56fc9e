/*
 * Shows the discounts for one payment wallet and reports the user's choice. The wallet info comes
 * in through the fragment arguments. The fragment takes the first discount marked as default from
 * it and asks the server for the wallet's discount list with that discount's ids. It then fills
 * the list from the server's answer. The selectedDiscount field starts as the server's default
 * entry and changes with every pick in the adapter. The confirm button then sends walletId and
 * selectedDiscount to the listener.
 */
package com.garmetro.finance.dcep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.adapter.DcepDiscountAdapter;
import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.IDcepResponseListener;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;
import com.garmetro.finance.dcep.util.DcepUtils;
import com.garmetro.finance.dcep.util.PsdUtil;

import java.util.List;

public class DcepPayDiscountFragment extends DcepBaseFragment implements View.OnClickListener {
    /**
     * Set from the wallet's bindedWalletId in onViewCreated and null before that, so a confirm tap
     * before the view is built reports null.
     */
    public String walletId;
    public static final String payWalletInfoKey = "payWalletInfo";
    /**
     * Null until the query answers or the user picks. If the server marks no entry as default and
     * nothing is tapped, the listener receives null.
     */
    public DiscountInfo selectedDiscount;

    /**
     * The wallet goes into the arguments bundle under payWalletInfoKey, so it must be
     * Serializable. onViewCreated reads it back under the same key.
     */
    public static DcepPayDiscountFragment newInstance(DcepOrderInfo.PayWalletInfoInfoBean walletInfo) {
        DcepPayDiscountFragment fragment = new DcepPayDiscountFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(payWalletInfoKey, walletInfo);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Taps are ignored once the host activity is gone or finishing, so no callback reaches a
        // closing screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (id == R.id.right_imageView) {
            if (listener == null) {
                return;
            }
            listener.onClose();
        } else if (id == R.id.tv_add_and_pay) {
            if (listener == null) {
                return;
            }
            // The panel closes first, then the choice is reported. walletId and selectedDiscount
            // are read after onClose returns.
            listener.onClose();
            listener.onDiscountSelected(walletId, selectedDiscount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dcep_fragment_discount_method, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        (view.findViewById(R.id.right_imageView)).setOnClickListener(this);
        (view.findViewById(R.id.tv_add_and_pay)).setOnClickListener(this);
        ((ImageView) (view.findViewById(R.id.right_imageView))).setImageResource(R.mipmap.dcep_right_close);
        view.findViewById(R.id.title_textView).setVisibility(View.VISIBLE);
        ((TextView) (view.findViewById(R.id.title_textView))).setText(getResources().getString(R.string.dcep_select_discount));
        final ListView listView = view.findViewById(R.id.banks_listView);
        // A screenHeight of 0 keeps the layout's own list height. Otherwise the list gets the
        // screen height minus a fixed 161 dp, converted to pixels by dip2px.
        if (DcepUtils.screenHeight != 0) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = DcepUtils.screenHeight - PsdUtil.dip2px(getContext(), 161);
            listView.setLayoutParams(layoutParams);
            listView.requestLayout();
        }
        DcepOrderInfo.PayWalletInfoInfoBean walletInfo = (DcepOrderInfo.PayWalletInfoInfoBean) getArguments().getSerializable(payWalletInfoKey);
        // Without wallet info nothing is queried, walletId stays null and the list stays empty.
        if (walletInfo == null) return;
        this.walletId = walletInfo.bindedWalletId;
        List<DiscountInfo> list = walletInfo.discountInfo;
        // The first entry with defaultSelected == 1 wins. A null list, an empty list or no match
        // leaves selected null, and then both ids sent to the server are null.
        DiscountInfo selected = null;
        if (!(list == null || list.isEmpty())) {
            for (DiscountInfo discountInfo : list) {
                if (discountInfo.defaultSelected == 1) {
                    selected = discountInfo;
                    break;
                }
            }
        }
        // The request goes out with the local default's product and rights ids, so the server can
        // answer with a list built around that choice.
        DcepHttpManager.getInstance().queryDiscount(walletInfo.bindedWalletId, selected != null ? selected.discountProductId : null, selected != null ? selected.discountRightsId : null, new IDcepResponseListener<DcepOrderInfo.PayWalletInfoInfoBean>() {
            @Override
            public void onSuccess(DcepUnifyResponse<DcepOrderInfo.PayWalletInfoInfoBean> result) {
                // The adapter and the default choice both come from the server's copy, not from
                // the arguments. A response with null data leaves the list empty and
                // selectedDiscount unchanged.
                if (result.data != null) {
                    DcepOrderInfo.PayWalletInfoInfoBean walletInfo = result.data;
                    DcepDiscountAdapter adapter = createAdapter(walletInfo);
                    listView.setAdapter(adapter);
                    if (walletInfo.discountInfo != null) {
                        for (DiscountInfo discountInfo : walletInfo.discountInfo) {
                            if (discountInfo.defaultSelected == 1) {
                                selectedDiscount = discountInfo;
                                break;
                            }
                        }
                    }
                }
            }

            // Failure and error are ignored, so the list stays empty and selectedDiscount keeps
            // its last value.
            @Override
            public void onFailure(DcepUnifyResponse<DcepOrderInfo.PayWalletInfoInfoBean> errResult) {

            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    /**
     * Wraps the wallet info in an adapter whose select callback overwrites selectedDiscount. Each
     * tap in the list therefore changes what the confirm button reports.
     */
    @NonNull
    public final DcepDiscountAdapter createAdapter(DcepOrderInfo.PayWalletInfoInfoBean walletInfo) {
        DcepDiscountAdapter adapter = new DcepDiscountAdapter(walletInfo, getActivity());
        adapter.setSelectListener(new DcepDiscountAdapter.ISelectDiscountListener() {
            @Override
            public void onDiscountSelected(DiscountInfo discount) {
                selectedDiscount = discount;
            }
        });
        return adapter;
    }

}
