/*
 * Backs a list of address rows: setData hands over the row list, the checkable flag and a tracking
 * parameter, and getView binds each row through a ViewHolder cached in the row's tag. Row taps and
 * sub-POI taps go to OnItemSelectedListener with the row position and a sub index, and delete taps
 * go to OnItemDeletedListener; removePoi then drops the item and refreshes. The name width is
 * first capped by a width fixed from the screen size, then narrowed again after layout from the
 * measured widths of sibling views. As a scroll listener, it hides the soft keyboard whenever
 * scrolling starts.
 */
package com.sdk.address.address.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.sdk.address.R;
import com.sdk.address.address.widget.SubPoiView;
import com.sdk.address.address.widget.SweepView;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.util.KtPoiUtilsKt;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.util.UiUtils;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Value in dp, converted in the constructor and subtracted from the screen width to get
     * availableWidth.
     */
    public static final int ITEM_MARGIN = 78;

    public final Context context;
    public OnItemSelectedListener selectedListener;
    public OnItemDeletedListener deletedListener;
    public ArrayList<RpcPoi> pois;
    public boolean checkable;
    public RpcRecSug.TrackParameterForChild trackParameter;
    public final String sourceId = "1";
    public int itemPadding = 0;// 标签左侧到标题右侧的间距
    public int availableWidth = 0;// 名称最大可用宽度
    public int narrowWidth = 0;// 展示下车点入口时名称最大可用宽度
    /**
     * 是否允许展示下车点入口
     */
    public boolean enableDropOff = false;

    /**
     * Widths are computed once from the screen width. Example at density 3 on a 1080px screen:
     * 78dp is 234px, so availableWidth is 846 and narrowWidth is 846 - 360 = 486.
     */
    public AddressAdapter(Context context, boolean enableDropOff) {
        this.enableDropOff = enableDropOff;
        this.context = context;
        itemPadding = UiUtils.dip2px(context, 10f);
        availableWidth = PoiSelectorCommonUtil.getScreenWidth(context) - UiUtils.dip2px(context, ITEM_MARGIN);
        narrowWidth = availableWidth - UiUtils.dip2px(context, 120f);
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(pois);
    }

    @Override
    public RpcPoi getItem(int i) {
        // Only an empty or absent list gives null; the index itself is not range-checked here.
        return !CollectionUtil.isEmpty(pois) ? pois.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift after removePoi.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder = null;
        // Recycled rows keep every value from their last bind, so each branch below must set or
        // reset its view in both cases.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.poi_one_address_address_item, parent, false);
            holder = new ViewHolder();
            holder.deleteButton = (TextView) convertView.findViewById(R.id.button_delete);
            holder.icon = (ImageView) convertView.findViewById(R.id.sug_icon);
            holder.titleLayout = (ViewGroup) convertView.findViewById(R.id.layout_title);
            holder.nameView = (TextView) convertView.findViewById(R.id.sug_name);
            holder.districtView = (TextView) convertView.findViewById(R.id.sug_district);
            holder.addressView = (TextView) convertView.findViewById(R.id.sug_addr);
            holder.tagView = (TextView) convertView.findViewById(R.id.cf_tag);
            // The layout's original tag color is captured once, so rows without contentColor can
            // restore it after a recycled row was recolored.
            holder.defaultTagTextColor = holder.tagView.getTextColors();
            holder.distanceView = (TextView) convertView.findViewById(R.id.sug_distance);
            holder.subPoiView = convertView.findViewById(R.id.view_subpoi);
            holder.sweepView = convertView.findViewById(R.id.sweep_view);
            holder.dropEntranceLayout = convertView.findViewById(R.id.drop_poi_entrance_layout);
            holder.dropEntranceText = convertView.findViewById(R.id.drop_poi_entrance_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getView assumes a non-null item whose base_info is present.
        final RpcPoi poi = getItem(position);
        // 英文时名称最多展示两行
        if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            holder.nameView.setMaxLines(2);
            holder.nameView.setSingleLine(false);
        } else {
            holder.nameView.setMaxLines(1);
            holder.nameView.setSingleLine(true);
        }
        holder.nameView.setText(poi.base_info.displayname);
        // Only the first tag is shown; a null first tag hides the tag view like an empty list
        // does.
        if (poi.base_info.poi_tag != null && poi.base_info.poi_tag.size() > 0) {
            RpcPoiBaseInfoTag tag = poi.base_info.poi_tag.get(0);
            if (tag != null) {
                holder.tagView.setText(poi.base_info.poi_tag.get(0).name);
                if (!TextUtils.isEmpty(tag.contentColor)) {
                    holder.tagView.setTextColor(KtPoiUtilsKt.parseColorOrSentinel(tag.contentColor));
                } else {
                    holder.tagView.setTextColor(holder.defaultTagTextColor);
                }
                // The tag background is cast to GradientDrawable so its fill can be recolored in
                // place.
                if (!TextUtils.isEmpty(tag.backgroundColor)) {
                    ((GradientDrawable) holder.tagView.getBackground()).setColor(KtPoiUtilsKt.parseColorOrSentinel(tag.backgroundColor));
                } else {
                    ((GradientDrawable) holder.tagView.getBackground()).setColor(context.getResources().getColor(R.color.poi_confirm_tag_default_color));
                }
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // 加载地址icon
        if (pois.get(position).extend_info != null) {
            // Glide is bound to the application context, so the load is not tied to the activity
            // lifecycle.
            Glide.with(context.getApplicationContext())
                    .load(pois.get(position).extend_info.pre_logo_url)
                    .placeholder(R.drawable.poi_one_address_thumbtack)
                    .error(R.drawable.poi_one_address_thumbtack).into(holder.icon);
        } else {
            // Loading a null model still replaces any request left from the recycled row and falls
            // back to the thumbtack drawable.
            Glide.with(context.getApplicationContext())
                    .load((String) null)
                    .placeholder(R.drawable.poi_one_address_thumbtack)
                    .error(R.drawable.poi_one_address_thumbtack).into(holder.icon);
        }

        // Only pointOpType "1" makes the row expandable; every other case resets it so recycled
        // rows don't keep the state.
        if (pois.get(position).extend_info != null && "1".equals(pois.get(position).extend_info.pointOpType)) {
            holder.sweepView.setExpandable(true);
        } else {
            holder.sweepView.setExpandable(false);
        }

        // Listeners are set again on every bind because they capture this row's position and poi.
        holder.deleteButton.setOnClickListener(view -> {
            onDeleteClick(position, view);
        });
        holder.sweepView.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedListener != null) {
                    // A sub index of -1 marks a tap on the main row rather than on a sub-POI.
                    selectedListener.onItemSelected(checkable, poi, trackParameter, position, -1);
                }
            }
        });
        //设置商圈
        if (pois.get(position).extend_info != null
                && !TextUtils.isEmpty(pois.get(position).extend_info.business_district)) {
            holder.districtView.setText(poi.extend_info.business_district);
            // The 6dp right padding exists only while a district is shown and is cleared
            // otherwise.
            holder.districtView.setPadding(0, 0, UiUtils.dip2px(this.context, 6F), 0);
        } else {
            holder.districtView.setText("");
            holder.districtView.setPadding(0, 0, 0, 0);
        }
        //设置地址及其高亮
        List<AddressAttribute> addressAttrs = null;
        if (poi.extend_info != null) {
            addressAttrs = poi.extend_info.address_attribute;
        }
        String address = poi.base_info.address;
        if (addressAttrs == null || addressAttrs.isEmpty()) {
            holder.addressView.setText(address);
        } else {
            // Each attribute colors characters from location up to location + length; for example,
            // location 2 and length 3 color indices 2 to 4. A range beyond the text makes setSpan
            // throw, which is caught and falls back to plain text.
            SpannableString stringBuilder = new SpannableString(address);
            try {
                for (AddressAttribute addressAttr : addressAttrs) {
                    ForegroundColorSpan span = new ForegroundColorSpan(KtPoiUtilsKt.parseColorOrSentinel(addressAttr.color));
                    stringBuilder.setSpan(span, addressAttr.location, addressAttr.location + addressAttr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.addressView.setText(stringBuilder);
            } catch (Exception e) {
                holder.addressView.setText(address);
            }
        }

        // 设置距离
        if (poi.extend_info != null && !TextUtils.isEmpty(poi.extend_info.distance)
                && (!TextUtils.isEmpty(poi.extend_info.business_district) || !TextUtils.isEmpty(address))) {// 距离的显示依赖地址。
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(poi.extend_info.distance);
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }

        // 设置子Poi列表
        holder.subPoiView.fillData(poi.getSubPoiList());
        holder.subPoiView.setOnItemClickLister(new SubPoiView.OnItemClickListener() {
            @Override
            public void onItemClick(RpcPoi poi, int subIndex) {
                if (selectedListener != null) {
                    // The parameter shadows the row's poi; the sub-POI's displayname is
                    // overwritten with its fullname before the callback, which changes that
                    // object.
                    if (poi != null && !TextUtils.isEmpty(poi.base_info.fullname)) {
                        poi.base_info.displayname = poi.base_info.fullname;
                    }
                    selectedListener.onItemSelected(checkable, poi, trackParameter, position, subIndex);
                }
            }
        });

        // All four conditions must hold for the entrance: the adapter flag, extend_info present,
        // the page flag equal to 1, and non-empty description text.
        boolean showDropOffEntrance = enableDropOff && poi.extend_info != null
                && poi.extend_info.enableEnterConfirmDropOffPage == 1 && !TextUtils.isEmpty(poi.extend_info.drop_Off_right_side_desc);
        if (showDropOffEntrance) {
            holder.dropEntranceLayout.setVisibility(View.VISIBLE);
            holder.dropEntranceText.setText(poi.extend_info.drop_Off_right_side_desc);
            // narrowWidth leaves 120dp for the entrance; updateNameWidth refines both widths after
            // layout.
            holder.nameView.setMaxWidth(narrowWidth);
        } else {
            holder.nameView.setMaxWidth(availableWidth);
            holder.dropEntranceLayout.setVisibility(View.GONE);
        }
        updateNameWidth(holder);

        return convertView;
    }

    /**
     * 监听删除按钮
     *
     * @param position 位置
     * @param view     删除按钮
     */
    public final void onDeleteClick(int position, View view) {
        // The bounds check ignores a stale position if the list shrank before the click arrived.
        if (deletedListener != null && pois != null && pois.size() > position) {
            deletedListener.onItemDeleted(pois.get(position));
        }
    }

    /**
     * 删除地址
     */
    public void removePoi(RpcPoi poi) {
        if (poi == null) {
            return;
        }
        // Removal uses equals on RpcPoi; notifyDataSetChanged rebinds rows, and their positions
        // shift.
        pois.remove(poi);
        notifyDataSetChanged();
    }

    /**
     * 设置删除监听器
     */
    public void setOnItemDeletedListener(OnItemDeletedListener listener) {
        this.deletedListener = listener;
    }

    /**
     * 设置选择监听器。
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * 设置数据
     */
    public void setData(boolean checkable, ArrayList<RpcPoi> pois, RpcRecSug.TrackParameterForChild trackParameter) {
        // setData does not call notifyDataSetChanged, so callers must refresh. The caller's list
        // is kept itself, so removePoi also changes it.
        this.checkable = checkable;
        this.pois = pois;
        this.trackParameter = trackParameter;
    }

    /**
     * 删除列表项监听器
     */
    public interface OnItemDeletedListener {
        void onItemDeleted(RpcPoi poi);
    }

    /**
     * 选择列表项监听器
     */
    public interface OnItemSelectedListener {
        /**
         * index1 is the row position; index2 is the sub-POI index, or -1 for the row itself.
         */
        void onItemSelected(boolean checkable, RpcPoi poi, RpcRecSug.TrackParameterForChild parameter, int index1, int index2);
    }

    /**
     * 保存View
     */
    public class ViewHolder {
        public TextView deleteButton;
        public ImageView icon;
        public TextView nameView;
        public TextView districtView;
        public TextView addressView;
        public TextView tagView;
        public ColorStateList defaultTagTextColor;
        public TextView distanceView;
        public SubPoiView subPoiView;
        public SweepView sweepView;
        public ViewGroup titleLayout;
        public ViewGroup dropEntranceLayout;
        public TextView dropEntranceText;

        /**
         * The private constructor means only the adapter creates holders.
         */
        private ViewHolder() {}

        /**
         * The name's room is the title width minus the entrance text, the tag (plus itemPadding
         * when the tag has a width), and the distance view. Example: title 900, entrance 0, tag 90
         * plus padding 30, distance 100 gives 680. There is no lower bound, so crowded rows can
         * get zero or less.
         */
        public int computeMaxWidth() {
            int entranceW = dropEntranceText.getMeasuredWidth();
            int tagW = tagView.getWidth();
            if (tagW > 0) {
                tagW = tagW + itemPadding;
            }
            int districtW = distanceView.getMeasuredWidth();
            int max = titleLayout.getWidth() - entranceW - tagW - districtW;
            return max;
        }
    }

    /**
     * 重置地址列表名称宽度，让超长部分省略显示
     */
    public final void updateNameWidth(final ViewHolder viewHolder) {
        // Posting defers the measurement until after layout, when real widths exist, and overrides
        // the estimate set in getView.
        viewHolder.titleLayout.post(new Runnable() {
            @Override
            public void run() {
                int maxWidth = viewHolder.computeMaxWidth();
                viewHolder.nameView.setMaxWidth(maxWidth);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state (dragging or flinging) hides the keyboard, using the list's window
        // token.
        if (scrollState != SCROLL_STATE_IDLE) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
