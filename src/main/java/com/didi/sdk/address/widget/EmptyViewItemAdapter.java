/*
 * Binds a list of EmptyViewItem rows to the EmptyView list, picking one of three layouts per row
 * by its emptyViewType. The view type reported to ListView is that same number, so a recycled row
 * always comes back with a matching layout and holder. Only address rows (type 3) have text fields
 * to fill; the tip and current-location layouts are shown as inflated.
 */
package com.didi.sdk.address.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.util.ArrayList;

public class EmptyViewItemAdapter extends BaseAdapter {
    private ArrayList<EmptyViewItem> mEmptyViewItems = null;

    public EmptyViewItemAdapter(ArrayList<EmptyViewItem> addressItems) {
        mEmptyViewItems = addressItems;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(mEmptyViewItems);
    }

    @Override
    public int getViewTypeCount() {
        // Returning 4 lets the raw emptyViewType values 0 to 3 serve directly as view types, since
        // ListView requires every type to be below this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        EmptyViewItem item = getItem(position);
        // A null item is reported as type 2, the tip layout.
        return (item != null) ? item.emptyViewType : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        final Context context = parent.getContext();

        final EmptyViewItem item = getItem(position);
        if (item == null) {
            // For a position with no item, returns the recycled view, or null when there is none.
            return view;
        }

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // 1: current location, 3: address item, others: tip
            if (item.emptyViewType == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.one_address_empty_view_item_start, parent, false);
            } else if (item.emptyViewType == 3) {
                view = LayoutInflater.from(context).inflate(R.layout.one_address_empty_view_item, parent, false);
                holder.titleText = (TextView)view.findViewById(R.id.text_title);
                holder.contentText = (TextView)view.findViewById(R.id.text_content);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.one_address_empty_view_item_tip, parent, false);
            }

            view.setTag(holder);
        } else {
            // Reuse works because the recycled view has the same view type, so a type-3 row gets
            // back a holder with its text fields set. Holders of other rows keep null fields.
            holder = (ViewHolder) view.getTag();
        }

        if (item.emptyViewType == 3) {
            Address address = item.address;
            if (address != null) {
                holder.titleText.setText(address.getDisplayName());
                holder.contentText.setText(address.getAddress());
            } else {
                holder.titleText.setText(null);
                holder.contentText.setText(null);
            }
        }

        return view;
    }

    @Override
    public EmptyViewItem getItem(int position) {

        // Only emptiness is checked: a position past the end throws IndexOutOfBoundsException, and
        // a null or empty list yields null.
        if (!CollectionUtil.isEmpty(mEmptyViewItems)) {
            return mEmptyViewItems.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    public class ViewHolder {
        TextView titleText = null;
        TextView contentText = null;

        private ViewHolder() {}
    }
}
