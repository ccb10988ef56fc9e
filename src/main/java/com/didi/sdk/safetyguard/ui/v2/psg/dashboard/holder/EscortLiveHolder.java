/*
 * Binds the live section of the escort dashboard, which shows an icon, a title and a nested
 * vertical list whose adapter also gets the dashboard dialog. The adapter is attached once in
 * initView. Each bind passes the payload's items to it, while a null payload hides the row and
 * leaves the earlier data untouched.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.EscortMainBoard;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort.EscortLiveAdapter;

public class EscortLiveHolder extends BaseViewHolder<BaseItem<EscortMainBoard.SafetyTool>> {

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mTips;
    private RecyclerView mRvLive;

    private NzPsgMainDialog mDialog;

    private EscortLiveAdapter mAdapter;

    public EscortLiveHolder(View itemView, NzPsgMainDialog dialog) {
        super(itemView);
        // Must run before initView, which passes mDialog to the adapter constructor; in the other
        // order the adapter would get null.
        mDialog = dialog;
        initView(itemView);
    }

    public void initView(View itemView) {
        mIcon = itemView.findViewById(R.id.icon);
        mTitle = itemView.findViewById(R.id.title);
        mTips = itemView.findViewById(R.id.tips);
        mRvLive = itemView.findViewById(R.id.rv_live);

        mRvLive.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new EscortLiveAdapter(mContext, mDialog);
        mRvLive.setAdapter(mAdapter);
        // The inner list does not scroll by itself, so the outer dashboard list handles drags.
        mRvLive.setNestedScrollingEnabled(false);
    }

    @Override
    public void bind(BaseItem<EscortMainBoard.SafetyTool> item, int index) {
        EscortMainBoard.SafetyTool safetyTool = item.getItem();

        if (safetyTool == null) {
            setRootViewVisibility(false);
            return;
        }
        // Restores visibility for a recycled holder that an earlier null payload had hidden.
        setRootViewVisibility(true);

        // The same default drawable stands in while loading and on failure, so a slow or failed
        // load still shows an icon.
        Glide.with(mContext).load(safetyTool.icon).placeholder(R.drawable.nz_escort_icon_item_icon_default).error(R.drawable.nz_escort_icon_item_icon_default).into(mIcon);

        mTitle.setText(safetyTool.title);

        mAdapter.refreshData(safetyTool.items);

    }
}
