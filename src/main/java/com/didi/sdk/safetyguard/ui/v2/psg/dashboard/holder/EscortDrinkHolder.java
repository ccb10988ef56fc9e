/*
 * Binds the drink section of the escort dashboard, which shows an icon, a title and a nested
 * vertical list of drink entries. The list's adapter is attached once in initView. Each bind
 * passes the payload's items to it, while a null payload hides the row and returns early.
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
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort.EscortDrinkAdapter;

public class EscortDrinkHolder extends BaseViewHolder<BaseItem<EscortMainBoard.SafetyTool>> {

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mTips;
    private RecyclerView mRvDrink;

    private EscortDrinkAdapter mAdapter;

    public EscortDrinkHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    public void initView(View itemView) {
        mIcon = itemView.findViewById(R.id.icon);
        mTitle = itemView.findViewById(R.id.title);
        mTips = itemView.findViewById(R.id.tips);
        mRvDrink = itemView.findViewById(R.id.rv_drink);

        // Vertical list with one drink entry per row; nested scrolling is turned off so the outer
        // list handles drags.
        mRvDrink.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new EscortDrinkAdapter(mContext);
        mRvDrink.setAdapter(mAdapter);
        mRvDrink.setNestedScrollingEnabled(false);
    }

    @Override
    public void bind(BaseItem<EscortMainBoard.SafetyTool> item, int index) {
        EscortMainBoard.SafetyTool drink = item.getItem();
        // Only the payload is checked here. The item wrapper itself must be non-null, or the
        // getItem call throws.
        if (drink == null) {
            setRootViewVisibility(false);
            return;
        }
        // Needed on every non-null bind because a recycled holder may have been hidden by an
        // earlier null payload.
        setRootViewVisibility(true);

        // The default drawable shows while the image loads and again if loading fails.
        Glide.with(mContext).load(drink.icon).placeholder(R.drawable.nz_escort_icon_item_icon_default).error(R.drawable.nz_escort_icon_item_icon_default).into(mIcon);

        mTitle.setText(drink.title);

        mAdapter.refreshData(drink.items);

    }
}
