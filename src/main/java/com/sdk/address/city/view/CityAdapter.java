/*
 * Feeds a city list in which rows with the same group string sit next to each other. getView shows
 * the group title on the first row of each run while no query is set. The pinned header follows
 * the top visible row: onScroll hands its index to the PinnedHeaderListView, and
 * getPinnedHeaderState and configurePinnedHeader answer for that index. Sections are the first
 * character of a row's group. updateData replaces rows and query together, so titles, header and
 * sections read the same state.
 */
package com.sdk.address.city.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.didi.sdk.view.PinnedHeaderListView;
import com.sdk.address.R;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

/**
 * Rows of the city list, each group's first row showing the group letter; the list's pinned
 * header shows the group of the top row. With clicks disabled the rows only show.
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
    private final Context mContext;
    /**
     * Never null, because the constructor and updateData both swap a null list for an empty one.
     * The caller's list itself is kept, not copied.
     */
    private ArrayList<RpcCity> mData;
    /**
     * A non-empty query hides every group title and the pinned header.
     */
    private String mQuery;
    /**
     * Fixed at construction; isEnabled returns it for every row.
     */
    private final boolean mEnableClick;

    public CityAdapter(Context context, ArrayList<RpcCity> cities, String query, boolean enableClick) {
        mContext = context;
        mData = cities == null ? new ArrayList<RpcCity>() : cities;
        mQuery = query;
        mEnableClick = enableClick;
    }

    /**
     * Replaces rows and query and asks the list to redraw, so old positions may point to other
     * cities afterwards.
     */
    public void updateData(ArrayList<RpcCity> cities, String query) {
        mData = cities == null ? new ArrayList<RpcCity>() : cities;
        mQuery = query;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return mEnableClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.one_address_search_city_item, parent, false);
        RpcCity city = mData.get(position);
        ((TextView) view.findViewById(R.id.search_city_name)).setText(city.name);
        TextView group = (TextView) view.findViewById(R.id.search_group);
        group.setText(city.group);
        // While a keyword narrows the list the rows are shown without group titles.
        boolean firstOfGroup = position == 0 || !TextUtils.equals(mData.get(position - 1).group, city.group);
        group.setVisibility(TextUtils.isEmpty(mQuery) && firstOfGroup ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        if (!TextUtils.isEmpty(mQuery) || position < 0 || position >= getCount()) {
            return PINNED_HEADER_GONE;
        }
        // This is the last row of a section. For row 4 in group "B" and row 5 in "C", row 4 gets
        // the pushed-up state. Groups that start with the same letter share one section.
        if (position + 1 < getCount() && getSectionForPosition(position) != getSectionForPosition(position + 1)) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        if (position < 0 || position >= getCount() || header == null) {
            return;
        }
        ((TextView) header.findViewById(R.id.search_city_pinned_header)).setText(mData.get(position).group);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /** section is the group's letter; -1 when no city is in that group. */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan for the first row whose group starts with that character. For example,
        // section 'C' (67) finds the first C row. Rows with empty groups never match.
        for (int i = 0; i < mData.size(); i++) {
            String group = mData.get(i).group;
            if (!TextUtils.isEmpty(group) && group.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Out-of-range rows and rows without a group all fall into section 0.
        if (position < 0 || position >= mData.size() || TextUtils.isEmpty(mData.get(position).group)) {
            return 0;
        }
        return mData.get(position).group.charAt(0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Other list types get no header update.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
