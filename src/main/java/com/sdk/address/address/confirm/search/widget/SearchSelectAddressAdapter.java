/*
 * Fills a list of POI suggestion rows from a list of RpcPoi and reports taps on a row or on one of
 * its sub-POIs. bindData stores the list and flags, and getView binds each row through a reused
 * ViewHolder. Each bind sets tags, transit or district lines, address colouring, distance slot,
 * sub-POIs and the title with an optional tag. The adapter also acts as the list's scroll
 * listener, hiding the soft keyboard while scrolling, and removePoi drops an item both from the
 * list and from the stored POI data.
 */
package com.sdk.address.address.confirm.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.sdk.address.R;
import com.sdk.address.address.storage.PoiSelectorDataManger;
import com.sdk.address.address.widget.SubPoiView;
import com.sdk.address.address.widget.SweepView;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.widget.EnglishTextView;
import com.sdk.address.widget.TagLinearLayout;
import com.sdk.address.widget.TransitLinearLayout;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;
import java.util.List;

public class SearchSelectAddressAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Stored by reference from bindData, so changes made by the caller also reach the adapter.
     */
    public ArrayList<RpcPoi> poiList;
    public boolean isEndPoi;
    public RpcRecSug.TrackParameterForChild trackParameter;
    public OnItemSelectedListener itemSelectedListener;
    public String searchKeyword = "";
    public final Context context;
    public boolean allowMultiLineAddress;

    public SearchSelectAddressAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(poiList);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle, touch scrolling or fling, hides the keyboard using the list's
        // window token.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//fling plus touch
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public RpcPoi getItem(int position) {
        // Null only for an empty or null list; otherwise position must be within the list.
        if (!CollectionUtil.isEmpty(poiList)) {
            return poiList.get(position);
        }
        return null;
    }

    /**
     * A null poi is ignored; otherwise the first equal element is removed and the list refreshed.
     * The stored copy is deleted only when poi_id is non-empty.
     */
    public void removePoi(RpcPoi poi) {
        if (poi == null) {
            return;
        }
        poiList.remove(poi);
        notifyDataSetChanged();
        if (!TextUtils.isEmpty(poi.base_info.poi_id)) {
            PoiSelectorDataManger.getInstance().deletePoi(poi.base_info.poi_id);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }


    /**
     * Does not call notifyDataSetChanged, so callers must do that after binding.
     */
    public void bindData(boolean isEndPoi, ArrayList<RpcPoi> poiList, RpcRecSug.TrackParameterForChild trackParameter, boolean allowMultiLineAddress, String searchKeyword) {
        this.isEndPoi = isEndPoi;
        this.poiList = poiList;
        this.trackParameter = trackParameter;
        this.allowMultiLineAddress = allowMultiLineAddress;
        this.searchKeyword = searchKeyword;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        final RpcPoi poi = getItem(position);
        final ViewHolder holder;
        // Recycled rows carry their holder in the view tag, so every field set below must be reset
        // on each bind.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {

            view = LayoutInflater.from(context).inflate(R.layout.search_address_poi_select_address_item, parent, false);
            holder = new ViewHolder();
            holder.sweepView = view.findViewById(R.id.sweep_view);
            holder.contentLayout = view.findViewById(R.id.content_layout);
            holder.subtitleLayout = view.findViewById(R.id.content_subtitle);
            holder.districtView = view.findViewById(R.id.sug_district);
            holder.addressView = view.findViewById(R.id.sug_addr);
            holder.distanceView = view.findViewById(R.id.sug_distance_bot);
            holder.subPoiView = view.findViewById(R.id.view_subpoi);
            holder.tagLayout = view.findViewById(R.id.tag_linear_layout);
            holder.transitLayout = view.findViewById(R.id.transit_linear_layout);
            holder.titleView = view.findViewById(R.id.content_title);
            view.setTag(holder);
        }

        // Rows without a poi or base_info are returned without binding.
        if (poi == null || poi.base_info == null) {
            return view;
        }

        // The first row gets a 2dp top padding and the others 13dp.
        if (position == 0) {
            holder.contentLayout.setPadding(0, CommonPoiSelectUtil.dip2px(context, 2.0F), 0, 0);
        } else {
            holder.contentLayout.setPadding(0, CommonPoiSelectUtil.dip2px(context, 13.0F), 0, 0);
        }

        int bottomPadding = 0;
        // Only the last row gets a 143dp bottom padding; all others reset it to 0 because views
        // are recycled.
        if (position == getCount() - 1) {
            bottomPadding = CommonPoiSelectUtil.dip2px(context, 143);
        }
        holder.sweepView.setPadding(0, 0, 0, bottomPadding);


        // Tags are cleared in both branches because a recycled row may still hold another POI's
        // tags.
        if (poi.extend_info != null && !CollectionUtil.isEmpty(poi.extend_info.tagList)) {
            holder.tagLayout.clearTags();
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.tagLayout.setTags(poi.extend_info.tagList);
        } else {
            holder.tagLayout.clearTags();
            holder.tagLayout.setVisibility(View.GONE);
        }

        //transit
        if (poi.extend_info != null && !CollectionUtil.isEmpty(poi.extend_info.transitList)) {
            holder.addressView.setVisibility(View.GONE);
            holder.districtView.setVisibility(View.GONE);
            holder.transitLayout.setVisibility(View.VISIBLE);
            holder.transitLayout.clearTransits();
            holder.transitLayout.setTransits(poi.extend_info.transitList);
        } else {
            holder.transitLayout.clearTransits();
            holder.transitLayout.setVisibility(View.GONE);
            holder.addressView.setVisibility(View.VISIBLE);
            if (poi.extend_info != null && !TextUtils.isEmpty(poi.extend_info.business_district)) {
                holder.districtView.setText(poi.extend_info.business_district);
                holder.districtView.setVisibility(View.VISIBLE);
            } else {
                holder.districtView.setVisibility(View.GONE);
            }
        }

        // A tap on the whole row reports the main POI with a sub-POI position of -1.
        holder.sweepView.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(isEndPoi, poi, trackParameter, position, -1);
                }

            }
        });

        // Two address lines are allowed only when the flag is set and the district line was hidden
        // above, so the visibility checked here is this bind's.
        if (allowMultiLineAddress && holder.districtView.getVisibility() == View.GONE) {
            holder.addressView.setSingleLine(false);
            holder.addressView.setMaxLines(2);
        } else {
            holder.addressView.setSingleLine(true);
            holder.addressView.setMaxLines(1);
        }
        List<AddressAttribute> addressAttribute = poi.extend_info != null ? poi.extend_info.address_attribute : null;
        String baseAddress = poi.base_info.address;
        // Each attribute colours the range from location to location plus length, for example
        // location 3 and length 4 colour characters 3 to 6. Any failure, such as a bad colour or
        // an out-of-range span, drops all colouring and shows the plain address.
        if (addressAttribute != null && !addressAttribute.isEmpty()) {
            SpannableString string = new SpannableString(baseAddress);
            try {
                for (AddressAttribute addressAttribute1 : addressAttribute) {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(addressAttribute1.color));
                    string.setSpan(span, addressAttribute1.location,
                            addressAttribute1.location + addressAttribute1.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.addressView.setText(string);
            } catch (Exception e) {
                holder.addressView.setText(baseAddress);
            }
        } else {
            holder.addressView.setText(baseAddress);
        }


        // With no transit, district or address text, the subtitle is hidden and the distance moves
        // to the middle slot. holder.distanceView is reassigned on every bind so a recycled row
        // uses the right slot.
        if (holder.transitLayout.getVisibility() == View.GONE
                && holder.districtView.getVisibility() == View.GONE
                && TextUtils.isEmpty(holder.addressView.getText())) {
            holder.subtitleLayout.setVisibility(View.GONE);
            holder.distanceView = view.findViewById(R.id.sug_distance_mid);
        } else {
            holder.distanceView = view.findViewById(R.id.sug_distance_bot);
            holder.subtitleLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.sug_distance_mid).setVisibility(View.GONE);
        }

        if (poi.extend_info != null && !TextUtils.isEmpty(poi.extend_info.distance)) {
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(poi.extend_info.distance);
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }

        // A tapped sub-POI is cloned, and its fullname, when present, becomes the clone's
        // displayname, so the listener gets a changed copy while the list item stays as it was.
        holder.subPoiView.fillData(poi.sub_poi_list);
        holder.subPoiView.setOnItemClickLister(new SubPoiView.OnItemClickListener() {
            @Override
            public void onItemClick(RpcPoi subPoi, int subPoiPos) {
                if (itemSelectedListener != null) {
                    RpcPoi rpcPoiClone = subPoi.clone();
                    if (!TextUtils.isEmpty(subPoi.base_info.fullname)) {
                        rpcPoiClone.base_info.displayname = subPoi.base_info.fullname;
                    }
                    itemSelectedListener.onItemSelected(isEndPoi, rpcPoiClone, trackParameter, position, subPoiPos);
                }
            }
        });

        String displayName;
        // Unlike the address, each name attribute is tried on its own: null or empty colours are
        // skipped and a bad one is only logged, so the other spans still apply.
        if (poi.extend_info != null
                && poi.extend_info.displayname_attribute != null
                && !TextUtils.isEmpty(poi.base_info.displayname)) {
            List<AddressAttribute> displayNameAttributes = poi.extend_info.displayname_attribute;
            displayName = poi.base_info.displayname;
            SpannableString string = new SpannableString(displayName);
            for (AddressAttribute addressAttribute1 : displayNameAttributes) {
                if (addressAttribute1 == null || TextUtils.isEmpty(addressAttribute1.color)) {
                    continue;
                }
                try {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(addressAttribute1.color));
                    string.setSpan(span, addressAttribute1.location,
                            addressAttribute1.location + addressAttribute1.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    PoiBaseBamaiLog.error("PoiSelectAddressAdapter", "address.extend_info.displayName_attribute color Error, color: " + addressAttribute1.color);
                }
            }
            holder.titleView.setTextAttribute(poi.extend_info.displayname_attribute);
            holder.titleView.setContent(string);
        } else {
            holder.titleView.setTextAttribute(null);
            holder.titleView.setContent(new SpannableString(poi.base_info.displayname == null ? "" : poi.base_info.displayname));
        }

        // Only the first poi_tag is shown; a missing background colour falls back to a fixed
        // default, and a missing text colour is passed as null.
        if (poi.base_info.poi_tag != null && poi.base_info.poi_tag.size() > 0) {
            RpcPoiBaseInfoTag tag = poi.base_info.poi_tag.get(0);
            if (tag != null) {
                holder.titleView.setTagContent(poi.base_info.poi_tag.get(0).name);
                if (!TextUtils.isEmpty(tag.contentColor)) {
                    holder.titleView.setTagTextColor(tag.contentColor);
                } else {
                    holder.titleView.setTagTextColor(null);
                }
                if (!TextUtils.isEmpty(tag.backgroundColor)) {
                    holder.titleView.setTagBgColor(tag.backgroundColor);
                } else {
                    holder.titleView.setTagBgColor("#3cbca3");
                }
                holder.titleView.setShowTag(true);
            } else {
                holder.titleView.setShowTag(false);
            }
        } else {
            holder.titleView.setShowTag(false);
        }
        // Runs after every title setting above, whose content, attributes and tag it applies.
        holder.titleView.applyTextStyle();

        return view;
    }

    /**
     * The private constructor means only this adapter creates holders.
     */
    public class ViewHolder {
        public SweepView sweepView;
        public ViewGroup contentLayout;
        public ViewGroup subtitleLayout;
        public EnglishTextView titleView;
        public TextView districtView;
        public TextView addressView;
        public TextView distanceView;
        public SubPoiView subPoiView;
        public TagLinearLayout tagLayout;
        public TransitLinearLayout transitLayout;

        private ViewHolder() {}
    }

    public interface OnItemSelectedListener {

        /**
         * subPoiPos is -1 for the main row and the sub-POI's index otherwise; position is the
         * row's list position.
         */
        void onItemSelected(boolean isEndPoi, RpcPoi poi, RpcRecSug.TrackParameterForChild trackParameter, int position, int subPoiPos);
    }
}
