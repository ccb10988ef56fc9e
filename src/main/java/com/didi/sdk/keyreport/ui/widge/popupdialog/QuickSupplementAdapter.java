/*
 * Shows a list of quick-supplement items in a RecyclerView as selectable title chips, with at most
 * one selected position. A click stores its position and refreshes every row with
 * notifyDataSetChanged, so both the old and the new selection are restyled. The position is then
 * passed to the OnItemClickListener. Text colour and background depend on the selection and on the
 * night-mode flag fixed at construction.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;

import java.util.List;

class QuickSupplementAdapter extends RecyclerView.Adapter<QuickSupplementAdapter.GridViewHolder>{
    private Context mContext;
    private List<ItemShowInfo.EventItemInfo> mList;
    /**
     * -1 means nothing is selected. setPosition can preselect a row, but it does not refresh the
     * views itself.
     */
    private int selectedPosition = -1;
    private OnItemClickListener onItemClickListener;
    private boolean isNightMode;

    public QuickSupplementAdapter(Context context, List<ItemShowInfo.EventItemInfo> list, boolean isNightMode) {
        this.mContext = context;
        this.mList = list;
        this.isNightMode = isNightMode;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @NonNull
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the layout params declared on the item's root in
        // XML are not applied at inflation.
        View view = View.inflate(mContext, R.layout.driver_report_sub_pop_item_view, null);
        return new GridViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, final int position) {
        holder.setData(position, isNightMode);
        // The click handler captures the position from this bind. Because every click calls
        // notifyDataSetChanged, all rows are bound again and capture fresh positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        public GridViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title_quick_supplement);
        }

        public void setData(int position, boolean isNightMode) {
            // These early returns, for a position past the end or a null entry, leave the row's
            // previous text and colours in place.
            if (position >= mList.size())
                return;
            ItemShowInfo.EventItemInfo eventItemInfo = mList.get(position);
            if (eventItemInfo == null)
                return;
            if (!TextUtils.isEmpty(eventItemInfo.sub_report_title)) {
                titleTv.setText(eventItemInfo.sub_report_title);
                //标题加粗
                titleTv.getPaint().setFakeBoldText(true);
            } else {
                // The title is cleared so that a recycled row does not show another item's title.
                titleTv.setText("");
            }

            if (isNightMode) {
                // Selected rows use the same background in both modes; only the text colour
                // differs between day and night.
                if (selectedPosition == position) {
                    //设置选中的字色
                    titleTv.setTextColor(mContext.getResources().getColor(R.color.report_quick_supplement_item_selected_text_night_color));
                    titleTv.setBackgroundResource(R.drawable.report_quick_supplement_selected_bg);
                } else {
                    //未选中的字色
                    titleTv.setTextColor(mContext.getResources().getColor(R.color.report_quick_supplement_item_unselected_text_night_color));
                    titleTv.setBackgroundResource(R.drawable.report_quick_supplement_unselected_night_bg);
                }
            } else {
                if (selectedPosition == position) {
                    //设置选中的字色
                    titleTv.setTextColor(mContext.getResources().getColor(R.color.report_quick_supplement_item_selected_text_color));
                    titleTv.setBackgroundResource(R.drawable.report_quick_supplement_selected_bg);
                } else {
                    //未选中的字色
                    titleTv.setTextColor(mContext.getResources().getColor(R.color.report_quick_supplement_item_unselected_text_color));
                    titleTv.setBackgroundResource(R.drawable.report_quick_supplement_unselected_bg);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
