/*
 * Turns a list of safety-tool items into rows that show a title, a subtitle, a state icon and a
 * bottom divider, with the divider hidden under the last row. refreshData records the list length,
 * and onBindViewHolder copies it into each holder before delegating to the base bind. This lets a
 * recycled holder compare its position against the current length rather than the length it was
 * created with.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.EscortMainBoard;
import com.didi.sdk.safetyguard.ui.base.BaseRecyclerAdapter;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;

import java.util.List;

/**
 * 酒驾代驾体verbar adapter
 */
public class EscortDrinkAdapter extends BaseRecyclerAdapter<EscortMainBoard.SafetyTool.Item,
        BaseViewHolder<EscortMainBoard.SafetyTool.Item>> {
    /**
     * Length of the last non-null list passed to refreshData. It starts at 0 and keeps its
     * previous value when null is passed.
     */
    private int mListSize;

    public EscortDrinkAdapter(Context context) {
        super(context);
    }

    @Override
    public void refreshData(List<EscortMainBoard.SafetyTool.Item> list) {
        super.refreshData(list);
        // A null list leaves mListSize unchanged, so the divider rule keeps using the old length.
        if (list != null) {
            mListSize = list.size();
        }
    }

    @Override
    public BaseViewHolder<EscortMainBoard.SafetyTool.Item> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.escort_board_body_drink_inner_item, parent, false);

        // The holder's list size is updated on each bind.
        return new EscortDrinkInnerHolder(view, mListSize);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<EscortMainBoard.SafetyTool.Item> holder, int position) {
        // The size is written before super.onBindViewHolder so that any bind it triggers sees the
        // current length.
        if (holder instanceof EscortDrinkInnerHolder) {
            ((EscortDrinkInnerHolder) holder).mListSize = mListSize;
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * 酒驾代驾verbar holder
     */
    public static class EscortDrinkInnerHolder extends BaseViewHolder<EscortMainBoard.SafetyTool.Item> {
        private TextView mTvTitle;
        private TextView mTvSubTitle;
        private ImageView mIvState;
        private View mBottomView;
        private int mListSize;

        public EscortDrinkInnerHolder(View view, int listSize) {
            super(view);

            this.findViews(view);
            this.mListSize = listSize;
        }

        public void findViews(View view) {
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvSubTitle = view.findViewById(R.id.tv_subtitle);
            mIvState = view.findViewById(R.id.iv_state);
            mBottomView = view.findViewById(R.id.bottom_view);
        }

        @Override
        public void bind(EscortMainBoard.SafetyTool.Item data, int pos) {
            // Null data hides the whole row and returns early, leaving the child views as a
            // recycled row last set them.
            if (data == null) {
                this.setRootViewVisibility(false);
                return;
            }
            this.setRootViewVisibility(true);

            // Empty title, content or icon values leave whatever text or image a recycled view
            // showed before.
            if (!TextUtils.isEmpty(data.title)) {
                mTvTitle.setText(data.title);
            }

            if (!TextUtils.isEmpty(data.content)) {
                mTvSubTitle.setText(data.content);
                // Clearing the background once real content is present removes whatever background
                // the layout gave the subtitle.
                mTvSubTitle.setBackgroundResource(0);
            }

            if (!TextUtils.isEmpty(data.icon)) {
                Glide.with(mContext)
                        .load(data.icon)
                        .into(mIvState);
            }

            // With 3 items, only pos 2 hides the divider. While mListSize is 0, no position equals
            // -1, so every row shows it.
            if (pos == mListSize - 1) {
                mBottomView.setVisibility(View.GONE);
            } else {
                mBottomView.setVisibility(View.VISIBLE);
            }
        }
    }
}
