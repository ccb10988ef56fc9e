/*
 * Feeds a ListView from a flat list in which title rows and report rows are mixed, each inflated
 * from its own layout. getViewTypeCount and getItemViewType make the list recycle a view only into
 * a row of the same type, so the holder read back from the view's tag in getView always has the
 * expected class. Each row keeps its holder as its tag, and the holder is refreshed with that
 * row's item.
 */
package com.didi.sdk.keyreport.ui.historylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.didi.sdk.keyreport.R;

import java.util.List;

/** The history list: an order's title row followed by its reports. */
class ReportHistoryListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ReportedItemUnities.ListItem> data;

    ReportHistoryListAdapter(Context context, List<ReportedItemUnities.ListItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, and the list then never asks for an item, so the other
        // methods do not read data.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs each getItemViewType value to lie from 0 to this count minus one, so the
        // enum's getValue must stay within that range.
        return ReportedItemUnities.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType().getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportedItemUnities.ListItem item = data.get(position);
        // A TITLE item is cast to OrderContent and any other item to ItemContent, so each item's
        // type must match its class or the cast fails.
        if (item.getItemType() == ReportedItemUnities.ItemType.TITLE) {
            ReportedItemUnities.TitleHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.report_history_list_title, parent, false);
                holder = new ReportedItemUnities.TitleHolder(convertView);
                // Storing the holder as the tag lets a recycled row reuse it instead of building a
                // new one.
                convertView.setTag(holder);
            } else {
                // The view type check ensures a recycled view was built for a title row, so its
                // tag is a TitleHolder.
                holder = (ReportedItemUnities.TitleHolder) convertView.getTag();
            }
            holder.refreshUI((ReportedItemUnities.OrderContent) item);
        } else {
            ReportedItemUnities.ItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.report_history_list_item, parent, false);
                holder = new ReportedItemUnities.ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReportedItemUnities.ItemHolder) convertView.getTag();
            }
            holder.refreshUI((ReportedItemUnities.ItemContent) item);
        }
        return convertView;
    }
}
