/*
 * Binds live-share safety-tool items into rows with a title, an optional share button and a bottom
 * divider hidden under the last row. The constructor builds a single LiveSharePresenter from the
 * dialog's parameter callback, and every holder shares it, so any row's button requests share info
 * through the same presenter. As in the drink adapter, refreshData records the list length and
 * onBindViewHolder pushes it into each holder before the base bind runs.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.EscortMainBoard;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzButton;
import com.didi.sdk.safetyguard.ui.base.BaseDialogInterface;
import com.didi.sdk.safetyguard.ui.base.BaseRecyclerAdapter;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.present.LiveSharePresenter;

import java.util.List;

/**
 * 直播分享体verbar adapter
 */
public class EscortLiveAdapter extends BaseRecyclerAdapter<EscortMainBoard.SafetyTool.Item,
        BaseViewHolder<EscortMainBoard.SafetyTool.Item>> {
    private int mListSize;
    private ISceneParameters mParameterCallback;
    /**
     * One presenter is created per adapter and passed to every holder the adapter creates.
     */
    private final LiveSharePresenter mPresenter;

    /**
     * The context must be a FragmentActivity because it is cast for the presenter, and dialogView
     * must be non-null. When the view has no parameters, the callback stays null and is still
     * handed to the presenter.
     */
    public EscortLiveAdapter(Context context, BaseDialogInterface.View dialogView) {
        super(context);

        if (dialogView.getSafetyGuardViewParameters() != null) {
            this.mParameterCallback = dialogView.getSafetyGuardViewParameters().getParametersCallback();
        }
        this.mPresenter = new LiveSharePresenter(mParameterCallback, (FragmentActivity) context);
    }

    @Override
    public void refreshData(List<EscortMainBoard.SafetyTool.Item> list) {
        super.refreshData(list);
        // A null list keeps the previous length.
        if (list != null) {
            mListSize = list.size();
        }
    }

    @Override
    public BaseViewHolder<EscortMainBoard.SafetyTool.Item> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.escort_board_body_live_inner_item, parent, false);

        // This is the holder nested below, not the one of the same name in EscortDrinkAdapter. Its
        // list size is updated on each bind.
        return new EscortDrinkInnerHolder(view, mListSize, mPresenter);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<EscortMainBoard.SafetyTool.Item> holder, int position) {
        // The size is updated before delegating so that any bind that follows uses the current
        // length.
        if (holder instanceof EscortDrinkInnerHolder) {
            ((EscortDrinkInnerHolder) holder).mListSize = mListSize;
        }
        super.onBindViewHolder(holder, position);
    }


    /**
     * 直播分享内部holder
     */
    public static class EscortDrinkInnerHolder extends BaseViewHolder<EscortMainBoard.SafetyTool.Item> {
        private TextView mTvTitle;
        private TextView mTvShare;
        private View mBottomView;
        private int mListSize;
        private final LiveSharePresenter mPresenter;

        /**
         * The size passed here is only a starting value, since onBindViewHolder overwrites it
         * before each bind.
         */
        public EscortDrinkInnerHolder(View view, int size, LiveSharePresenter presenter) {
            super(view);

            mListSize = size;
            this.findViews(view);

            this.mPresenter = presenter;
        }

        public void findViews(View view) {
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvShare = view.findViewById(R.id.tv_share);
            mBottomView = view.findViewById(R.id.bottom_view);
        }

        @Override
        public void bind(EscortMainBoard.SafetyTool.Item data, int pos) {
            // Null data hides the row and leaves its views and listener as they were.
            if (data == null) {
                this.setRootViewVisibility(false);
                return;
            }
            this.setRootViewVisibility(true);

            // The title is reset to "" when it is empty, so a recycled row does not show a stale
            // title.
            if (!TextUtils.isEmpty(data.title)) {
                mTvTitle.setText(data.title);
            } else {
                mTvTitle.setText("");
            }

            NzButton button = data.button;
            // The button shows only when both its text and clickAction are non-empty. The click
            // itself does not use clickAction and always asks the presenter for share info.
            if (button != null && !TextUtils.isEmpty(button.text)
                    && !TextUtils.isEmpty(data.button.clickAction)) {
                mTvShare.setText(data.button.text);
                mTvShare.setBackgroundResource(R.drawable.nz_escort_icon_safe_tool_btn);
                // A new listener replaces the previous one on each bind.
                mTvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开分享面板
                        mPresenter.requestShareInfo();
                    }
                });
                mTvShare.setVisibility(View.VISIBLE);
            } else {
                mTvShare.setVisibility(View.GONE);
            }

            // The last row (pos equal to size minus 1) hides its divider, and every other row
            // shows it.
            if (pos == mListSize - 1) {
                mBottomView.setVisibility(View.GONE);
            } else {
                mBottomView.setVisibility(View.VISIBLE);
            }
        }
    }
}
