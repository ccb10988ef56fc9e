/*
 * Binds the safety-tool section of the escort dashboard, which shows an icon, a title and a nested
 * three-column grid of tool entries. The grid's adapter is created once, along with the holder,
 * and is handed the dialog. Each bind passes the payload's items to that adapter, while a null
 * payload hides the row.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.EscortMainBoard;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort.EscortSafetyToolAdapter;

public class EscortBoardBodySafetyToolHolder extends BaseViewHolder<BaseItem<EscortMainBoard.SafetyTool>> {

    private ImageView mIcon;
    private TextView mTitle;

    private EscortSafetyToolAdapter mEscortSafetyToolAdapter;
    private final NzPsgMainDialog mDialog;

    public EscortBoardBodySafetyToolHolder(View itemView, NzPsgMainDialog dialog) {
        super(itemView);
        // Assigned before findViews because the grid adapter is built there with mDialog; in the
        // other order the adapter would receive null.
        mDialog = dialog;
        findViews(itemView);
    }

    private void findViews(View itemView) {
        mIcon = itemView.findViewById(R.id.icon);
        mTitle = itemView.findViewById(R.id.title);
        RecyclerView rvSafetyTool = itemView.findViewById(R.id.rv_safety_tool);

        // Three columns, so seven tool items fill rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mEscortSafetyToolAdapter = new EscortSafetyToolAdapter(mContext, mDialog);
        rvSafetyTool.setLayoutManager(layoutManager);
        rvSafetyTool.setAdapter(mEscortSafetyToolAdapter);
        // The grid does not scroll on its own, and drags go to the enclosing scrolling list
        // instead.
        rvSafetyTool.setNestedScrollingEnabled(false);
    }

    @Override
    public void bind(BaseItem<EscortMainBoard.SafetyTool> item, int index) {
        EscortMainBoard.SafetyTool safetyTool = item.getItem();

        if (safetyTool == null) {
            setRootViewVisibility(false);
            return;
        }
        // Holders are recycled, so a row hidden for an earlier null payload must be made visible
        // again on every non-null bind.
        setRootViewVisibility(true);

        Glide.with(mContext).load(safetyTool.icon).placeholder(R.drawable.nz_escort_icon_item_icon_default).error(R.drawable.nz_escort_icon_item_icon_default).into(mIcon);

        mTitle.setText(safetyTool.title);

        mEscortSafetyToolAdapter.refreshData(safetyTool.items);

    }
}
