/*
 * Supplies the in-trip body list. Each BaseItem carries a view type that picks one of five
 * holders, each inflated from its own layout and given the dialog, its event listener, or nothing.
 * EscortPsgMainView builds the item list in a fixed order and passes it in through refreshData.
 * RecyclerView then calls getItemViewType and onCreateViewHolder for each position. One flag,
 * shared across holder creations, lets only the first event-node holder this adapter creates show
 * the passenger-location title.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.ui.base.BaseRecyclerAdapter;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.BaseItem;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.EscortBoardBodyDriverInfoHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.EscortBoardBodyPassengerLocHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.EscortBoardBodySafetyToolHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.EscortDrinkHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.EscortLiveHolder;

/**
 * 行程中正文界面适配器
 */
public class EscortBoardBodyAdapter extends BaseRecyclerAdapter<BaseItem, BaseViewHolder<BaseItem>> {
    /**
     * 安心工具view type
     */
    static final int VIEW_TYPE_SAFETY_TOOL = 0;
    /**
     * 司机信息view type
     */
    static final int VIEW_TYPE_DRIVER_INFO = 1;
    /**
     * 事件节点view type
     */
    static final int VIEW_TYPE_EVENT_NODE = 2;
    /**
     * 酒驾代驾view type
     */
    static final int VIEW_TYPE_DRINK_NODE = 3;
    /**
     * 直播分享view type
     */
    static final int VIEW_TYPE_LIVE_NODE = 4;

    /**
     * Passed to the safety tool, event node and live holders; the driver info holder gets only the
     * listener.
     */
    private final NzPsgMainDialog mDialog;
    private final SafetyEventListener mSafetyEventListener;

    //是否需要显示乘客位置标题
    private boolean isShowPassengerLocTitle;

    /**
     * Reads both the context and the listener from the dialog, so the dialog must be non-null and
     * its listener field already set.
     */
    public EscortBoardBodyAdapter(NzPsgMainDialog dialog) {
        super(dialog.getContext());
        this.mSafetyEventListener = dialog.mSafetyEventListener;
        this.mDialog = dialog;
        this.isShowPassengerLocTitle = true;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the item, so every BaseItem in mList must carry one of the
        // five constants above.
        return this.mList.get(position).getViewType();
    }

    @Override
    public BaseViewHolder<BaseItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;

        switch (viewType) {
            case VIEW_TYPE_SAFETY_TOOL:
                viewHolder = new EscortBoardBodySafetyToolHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.escort_board_body_safety_tool_item, parent, false),
                        mDialog);
                break;
            case VIEW_TYPE_DRIVER_INFO:
                viewHolder = new EscortBoardBodyDriverInfoHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.escort_board_body_driver_info_item, parent, false),
                        mSafetyEventListener);
                break;
            case VIEW_TYPE_EVENT_NODE:
                // Receives the list size as it stands when this holder is created, plus the
                // current title flag.
                viewHolder = new EscortBoardBodyPassengerLocHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.escort_board_body_psg_loc_item, parent, false),
                        mList.size(), isShowPassengerLocTitle, mDialog);
                // Cleared after the first event-node holder is made, and nothing here sets it back
                // to true, so every later one receives false, including those created after a new
                // refreshData.
                this.isShowPassengerLocTitle = false;
                break;
            case VIEW_TYPE_DRINK_NODE:
                viewHolder = new EscortDrinkHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.escort_board_body_drink_item, parent, false));
                break;
            case VIEW_TYPE_LIVE_NODE:
                viewHolder = new EscortLiveHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.escort_board_body_live_item, parent, false),
                        mDialog);
                break;
        }

        return viewHolder;
    }
}
