/*
 * Binds driver check items into two-line rows. The title is shown as given, and the subtitle is
 * either the item's subtitle alone or its status text followed by a space and the subtitle.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.DriverInfo;
import com.didi.sdk.safetyguard.ui.base.BaseRecyclerAdapter;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;

/**
 * 司机行程中深度体检结果item Adapter
 */
public class EscortDriverInfoAdapter extends BaseRecyclerAdapter<DriverInfo.DriverCheckItem,
        BaseViewHolder<DriverInfo.DriverCheckItem>> {
    public EscortDriverInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<DriverInfo.DriverCheckItem> onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.escort_board_body_driver_info_inner_item, parent, false);

        return new EscortDriverInfoInnerHolder(view);
    }

    /**
     * 司机行程中深度体检结果item Holder
     */
    public static class EscortDriverInfoInnerHolder extends BaseViewHolder<DriverInfo.DriverCheckItem> {
        private TextView mTitle;
        private TextView mSubTitle;

        public EscortDriverInfoInnerHolder(View view) {
            super(view);

            this.findViews(view);
        }

        public void findViews(View view) {
            mTitle = view.findViewById(R.id.title);
            mSubTitle = view.findViewById(R.id.subTitle);
        }

        @Override
        public void bind(DriverInfo.DriverCheckItem data, int pos) {
            // Null data hides the row and skips all text updates.
            if (data == null) {
                this.setRootViewVisibility(false);
                return;
            }
            this.setRootViewVisibility(true);

            // The title is set even when null or empty, so a recycled row never keeps an older
            // title.
            mTitle.setText(data.title);
            // This writes "" back into the model object itself. Without it, the concatenation
            // below would render " null" for a missing subtitle.
            if (data.subTitle == null) {
                data.subTitle = "";
            }

            // For example, status "Normal" with subtitle "3 items" shows "Normal 3 items". An
            // empty status shows just "3 items".
            if (TextUtils.isEmpty(data.statusText)) {
                mSubTitle.setText(data.subTitle);
            } else {
                mSubTitle.setText(data.statusText.concat(" " + data.subTitle));
            }
        }
    }
}
