/*
 * Lays out the content under one timeline event, choosing a holder by view type. The smallest
 * check-node template gets a holder that nests a SmallestProtectNodeAdapter over the protect item
 * list. The driver safety card template gets a holder that passes its single driver record to a
 * DriverInfoSmallestAdapter. The optional background from setBgColor is painted on each holder's
 * view when it is inflated, so it must be set before the RecyclerView creates holders.
 */
package com.didi.sdk.safetyguard.v4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.LayoutHelper;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.BaseItem;
import com.didi.sdk.safetyguard.util.DynamicUiUtil;
import com.didi.sdk.safetyguard.v4.TemplatedIdConstants;
import com.didi.sdk.safetyguard.v4.model.BgData;
import com.didi.sdk.safetyguard.v4.model.EventNodeV4;

import java.util.Collections;
import java.util.List;

/**
 * Items are raw BaseItem wrappers because one list mixes protect item lists and driver info, told
 * apart only by view type.
 */
public class ProtectItemAdapter extends BaseAdapter<BaseItem, BaseViewHolder<BaseItem>> {

    private NzPsgMainDialog baseDialog;
    /**
     * Holds the event name passed to the constructor; it is forwarded to both holder types as
     * their module label.
     */
    private String moduleL1;
    private BgData bgColor;

    public ProtectItemAdapter(Context context, NzPsgMainDialog baseDialog, String eventName) {
        super(context);
        this.baseDialog = baseDialog;
        this.moduleL1 = eventName;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getViewType();
    }

    /**
     * Affects only holders created after this call, since the background is applied in
     * onCreateViewHolder and not in bind.
     */
    public void setBgColor(BgData bgData){
        this.bgColor = bgData;
    }


    @Override
    @NonNull
    public BaseViewHolder<BaseItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // 安心事件
        if (viewType == TemplatedIdConstants.getSmallestCheckNodeTemplateID()) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_protect_subnode, parent, false);

            // A background that cannot be applied is caught, so the view keeps its layout
            // background and the holder is still created.
            try {
                DynamicUiUtil.INSTANCE.setViewBackground(mContext, v, bgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder = new ProtectItemViewHolder(v, baseDialog, moduleL1);
        } else if (viewType == TemplatedIdConstants.getDriverSafetyCardTemplateID()) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_protect_driver_info, parent, false);

            try {
                DynamicUiUtil.INSTANCE.setViewBackground(mContext, v, bgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder = new DriverInfoViewHolder(v, moduleL1, baseDialog);
        }
        return holder;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    /**
     * Fills a nested list with one row per protect item, rebuilding the inner adapter and layout
     * manager on every bind.
     */
    public static class ProtectItemViewHolder extends BaseViewHolder<BaseItem<List<EventNodeV4.ProtectItemV4>>> {
        private RecyclerView recyclerView;
        private SmallestProtectNodeAdapter smallBestProtectNodeAdapter;
        public String moduleL1;

        public ProtectItemViewHolder(@NonNull View itemView, NzPsgMainDialog baseDialog, String moduleL1) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_protect_node);
            this.mNzPsgMainDialog = baseDialog;
            this.moduleL1 = moduleL1;
        }

        @Override
        public void bind(BaseItem<List<EventNodeV4.ProtectItemV4>> t, int position) {
            // An empty list clears the inner list.
            if (t == null || t.getItem().isEmpty()) {
                recyclerView.setAdapter(null);
                return;
            }

            // A new adapter on each bind discards rows from whatever item this recycled holder
            // showed before.
            smallBestProtectNodeAdapter = new SmallestProtectNodeAdapter(mContext, mNzPsgMainDialog, moduleL1);

            recyclerView.setAdapter(smallBestProtectNodeAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            smallBestProtectNodeAdapter.refreshData(t.getItem());
        }
    }

    /**
     * Shows one driver record through a nested list adapter; a null wrapper or a null record
     * leaves the previous content in place.
     */
    public static class DriverInfoViewHolder extends BaseViewHolder<BaseItem<EventNodeV4.DriverInfoV4>> {
        private RecyclerView rvDriverInfo;
        private DriverInfoSmallestAdapter driverInfoSmallestAdapter;
        public String moduleL1;

        public DriverInfoViewHolder(@NonNull View itemView, String moduleL1, NzPsgMainDialog baseDialog) {
            super(itemView);
            rvDriverInfo = itemView.findViewById(R.id.rv_protect_driver_info);
            this.moduleL1 = moduleL1;
            this.mNzPsgMainDialog = baseDialog;
        }

        @Override
        public void bind(BaseItem<EventNodeV4.DriverInfoV4> holderModel, int position) {
            if (holderModel != null && holderModel.getItem() != null) {
                driverInfoSmallestAdapter = new DriverInfoSmallestAdapter(mContext, moduleL1, mNzPsgMainDialog);
                rvDriverInfo.setLayoutManager(new LinearLayoutManager(mContext));
                rvDriverInfo.setAdapter(driverInfoSmallestAdapter);
                // The inner adapter takes a list, so the single record is wrapped in a one-element
                // list.
                driverInfoSmallestAdapter.refreshData(Collections.singletonList(holderModel.getItem()));
            }
        }
    }
}
