/*
 * Adapts a list of City records for an indexed list with a pinned header. Each row shows the city
 * name, and shows the group label only on the first row of each run of rows that share a group. A
 * group's first letter 'A'–'Z' maps to sections 1–26, the star group maps to 0 and any other group
 * maps to 27. Header state and section lookups are built on that mapping. As the scroll listener,
 * the adapter refreshes the pinned header on every scroll and hides the soft keyboard once
 * scrolling starts.
 */
package com.didi.sdk.address.city.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.fastframe.view.fastlistview.CommonAdapter;
import com.didi.sdk.view.PinnedHeaderListView;

import java.util.List;

public class CityAdapter extends CommonAdapter<City> implements SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {


    /**
     * Section number for any non-empty group whose first character is not 'A'–'Z' and which is not
     * the star group, placing it after 'Z' (26).
     */
    private static int LAST_GROUP_SECTION = 27;

    public CityAdapter(Context context, List<City> dataList) {
        super(context, dataList);
    }

    @Override
    public void configurePinnedHeader(View view, int section, int alpha) {
        // The header's text comes from mData at index section, so section must be a valid data
        // index here.
        if (section < 0 || view == null) {
            return;
        }
        TextView headerView = (TextView) view.findViewById(R.id.search_city_pinned_header);
        String group = mData.get(section).group;
        // Only the hot group gets the star icon; other groups clear it because the header view is
        // reused.
        if (mContext.getString(R.string.one_address_search_hot_group_name_without_star).equals(group)) {
            headerView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.one_address_hot_city_star), null, null, null);
        } else {
            headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        headerView.setText(group);
    }

    /**
     * Returns 0 when no header is shown, 2 when the next item starts a new section
     * (header pushed up), otherwise 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (getCount() <= position || mData.get(position).group.equals("$")) {
            return 0;
        }
        // At the last row, position + 1 is past the end and maps to section 0, so a lettered last
        // row returns 2.
        if (getSectionForPosition(position) != getSectionForPosition(position + 1)) {
            return 2;
        }
        return 1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // The section is read as a letter's char code ('A'–'Z'), not as the 1–26 value that
        // getSectionForPosition returns.
        if (null == mData || mContext == null) {
            return 0;
        }
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            if (section > 'Z' || section < 'A') {
                return 0;
            }
            String name = mData.get(i).group;
            // The hot group is skipped, so the match is the first row whose group starts with the
            // letter; if no row matches, -1 is returned.
            if (!TextUtils.isEmpty(name) && !name.equals(mContext.getString(R.string.one_address_search_hot_group_name_without_star))) {
                char firstChar = name.toCharArray()[0];
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mData == null || mData.size() <= position || TextUtils.isEmpty(mData.get(position).group)) {
            return 0;
        }
        char first = mData.get(position).group.toCharArray()[0];
        if (first >= 'A' && first <= 'Z') {
            // '@' is the character just before 'A', so 'A' gives 1 and 'C' (67 - 64) gives 3.
            return first - '@';
        } else if (mContext.getResources().getString(R.string.star).equals(mData.get(position).group)) {
            return 0;
        } else {
            return LAST_GROUP_SECTION;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll that is not idle, whether dragging or flinging, dismisses the keyboard.
        if (scrollState != SCROLL_STATE_IDLE) {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void assemble(City city, int position) {
        TextView name = (TextView) findViewById(R.id.search_city_name);
        name.setText(city.name);
        TextView group = (TextView) findViewById(R.id.search_group);
        group.setText(city.group);
        // The label is shown only when this row's group differs from the previous row's, for
        // example on the first "B" row after an "A" row. Visibility and icon are set on every call
        // because row views are reused.
        if(position == 0 || !mData.get(position - 1).group.equals(city.group)){
            group.setVisibility(View.VISIBLE);
            if (mContext.getString(R.string.one_address_search_hot_group_name_without_star).equals(city.group)) {
                group.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.one_address_hot_city_star), null, null, null);
            } else {
                group.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }else {
            group.setVisibility(View.GONE);
        }
    }
}
