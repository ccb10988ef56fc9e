/*
 * Shows a list of payment wallets from the pay info held by DcepTask. The wallet id passed to
 * newInstance is handed to the adapter with that list. Choosing a wallet reports it and then
 * closes, and the back button only closes. Both go through the listener inherited from
 * DcepBaseFragment. Either action does nothing while the activity is missing or finishing, or when
 * no listener is set.
 */
package com.garmetro.finance.dcep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetro.finance.dcep.DcepTask;
import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.adapter.DcepBanksAdapter;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;

public class DcepPayMethodFragment extends DcepBaseFragment implements View.OnClickListener {

    public static final String ARG_LAST_PAY_WALLET_ID = "last_pay_wallet_id";

    /**
     * Create the fragment through this method so that getArguments is non-null in onViewCreated.
     */
    public static DcepPayMethodFragment newInstance(String lastPayWalletId) {
        DcepPayMethodFragment fragment = new DcepPayMethodFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LAST_PAY_WALLET_ID, lastPayWalletId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dcep_fragment_pay_method, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared header's left image becomes the back button; the logo is hidden in favour of
        // a title.
        view.findViewById(R.id.left_imageView).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.left_imageView)).setImageResource(R.mipmap.dcep_back);
        view.findViewById(R.id.logo_imageView).setVisibility(View.GONE);
        view.findViewById(R.id.title_textView).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.title_textView)).setText(getResources().getString(R.string.dcep_select_pay));
        ListView listView = view.findViewById(R.id.banks_listView);
        // The wallet list is read once here; later changes in DcepTask do not reach this adapter.
        DcepBanksAdapter dcepBanksAdapter = new DcepBanksAdapter(DcepTask.getInstance().getPayInfo().payMethodInfoList, activity, getArguments().getString(ARG_LAST_PAY_WALLET_ID));
        dcepBanksAdapter.setSelectBankListener(new DcepBanksAdapter.ISelectBankListener() {
            @Override
            public void onBankSelected(DcepOrderInfo.PayWalletInfoInfoBean wallet) {
                if (activity != null && !activity.isFinishing()) {
                    if (listener == null) {
                        return;
                    }
                    // The selection is reported before onClose so the caller has the wallet when
                    // this screen closes.
                    listener.onWalletSelected(wallet);
                    listener.onClose();
                }
            }
        });
        listView.setAdapter(dcepBanksAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (activity != null && !activity.isFinishing()) {
            // The back button is the only view registered with this listener.
            if (id == R.id.left_imageView) {
                if (listener == null) {
                    return;
                }
                listener.onClose();
            }
        }
    }
}
