/*
 * Feeds a grid of exception columns, each shown as a count over a risk name, both tinted with the
 * column's color. The caller supplies the column count at construction, and it decides where
 * dividers appear. notifyData swaps in a new list and redraws.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.TopBoard;

import java.util.List;

public class TopBoardItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<TopBoard.ExceptionColumn> mExceptionColumns;
    /**
     * Number of columns in the grid. It is used as a divisor when placing dividers, so it must not
     * be zero.
     */
    private int mSpanCount;

    public TopBoardItemAdapter(Context context, int spanCount) {
        mContext = context;
        mSpanCount = spanCount;
    }

    @Override
    public int getCount() {
        return mExceptionColumns == null ? 0 : mExceptionColumns.size();
    }

    @Override
    public TopBoard.ExceptionColumn getItem(int position) {
        // Reads the list directly, so callers may only ask for positions below getCount.
        return mExceptionColumns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.escort_board_top_item, parent, false);
            holder = new ViewHolder();
            holder.itemTitle = convertView.findViewById(R.id.item_title);
            holder.itemSubTitle = convertView.findViewById(R.id.item_subTitle);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemTitle.setText(getItem(position).times);
        holder.itemSubTitle.setText(getItem(position).riskName);
        // A missing or malformed color throws and is only logged, so the texts keep the colors
        // they had before.
        try {
            holder.itemTitle.setTextColor(Color.parseColor(getItem(position).color));
            holder.itemSubTitle.setTextColor(Color.parseColor(getItem(position).color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A divider follows every item except the last in a row and the last in the list. With 3
        // columns and 5 items, positions 0, 1 and 3 show it, 2 ends a row and 4 ends the list.
        // With 1 column, no item shows it.
        if (((position == 0 && mSpanCount != 1) || (position + 1) % mSpanCount != 0) && position != mExceptionColumns.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void notifyData(List<TopBoard.ExceptionColumn> exceptionColumns) {
        // Keeps a reference to the caller's list, not a copy.
        this.mExceptionColumns = exceptionColumns;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView itemTitle;
        TextView itemSubTitle;
        View line;

        private ViewHolder() {}
    }
}
