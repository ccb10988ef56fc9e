/*
 * Binds a list of address search or recommendation results (RpcPoi) to list rows and reports what
 * the user taps, swipes or deletes. getView picks one of two row layouts by the current language
 * and caches its views in a ViewHolder, then draws a row in one of two ways. One is a compact
 * channel row for Chinese-layout POIs of type "channel". The other is the normal row with tags,
 * transit lines, district, address, distance, sub-POIs and name. Row widths that depend on
 * measured sizes are set in runnables posted to the row, so they run only after layout. Selection,
 * deletion and swipe-open events go out through the two listener interfaces and a local broadcast,
 * and scrolling hides the soft keyboard.
 */
package com.sdk.address.address.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.sdk.address.R;
import com.sdk.address.address.storage.PoiSelectorDataManger;
import com.sdk.address.address.widget.SubPoiView;
import com.sdk.address.address.widget.SweepView;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.util.KtPoiUtilsKt;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.util.UiUtils;
import com.sdk.address.util.UrlUtil;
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

/**
 * Also serves as the list's scroll listener, so it has to be registered with setOnScrollListener
 * as well as set as the adapter for the keyboard hiding to work.
 */
public class PoiSelectAddressAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Subtracted from the screen width in the constructor to get displayNameMaxWidth; for example,
     * a 1080-pixel screen with dip2px(78) returning 234 gives a cap of 846 pixels.
     */
    private static final int RESERVED_WIDTH_DP = 78;
    /**
     * Passed as both the width and height to UrlUtil.resizeUrl when the left icon URL is loaded.
     */
    final private static int THUMB_MAX_SIZE_IN_DP = 48;
    private final Context mContext;
    /**
     * Value of extend_info.pointOpType that lets a row be swiped open, and only while deleteEnable
     * is true.
     */
    private final String EXPAND_OPTYPE = "1"; // 可编辑的
    /**
     * Holds the caller's list by reference, not a copy, so removePoi also removes the entry from
     * the list the caller passed to setData.
     */
    private ArrayList<RpcPoi> mAddresses;
    /**
     * Set once in the constructor from dip2px(10) and used as a fixed gap in
     * getDisplayNameMaxSize.
     */
    private int nameGapPx = 0;
    /**
     * Static upper bound applied to the Chinese name text on every bind, before the posted
     * measurement-based bound replaces it.
     */
    private int displayNameMaxWidth = 0;
    /**
     * One ConstraintSet shared by all rows; each posted update in updateNameMaxWidth overwrites it
     * through clone before applying, so no state carries over between rows.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    /**
     * Not used for rendering; it is passed back unchanged to OnItemSelectedListener so the caller
     * can tell suggestion results from other lists.
     */
    private boolean isSuggest;
    private RpcRecSug.TrackParameterForChild trackParam;
    private OnItemSelectedListener itemSelectedListener;
    private OnItemDeletedListener itemDeletedListener;
    private boolean deleteEnable = true;
    /**
     * When false, row 0 gets the alternate background selector and loses its delete button; when
     * true, row 0 is styled like every other row.
     */
    private boolean firstItemNewStyle = false;
    /**
     * Set to the row's SweepView when it opens and cleared when any row reports Close.
     */
    private SweepView openSweepView = null; // 记录上一个开着的侧滑view
    private String lang = "";
    /**
     * Only read by isDropOffPoi; when false, POI tags are never hidden for drop-off reasons.
     */
    private boolean hidePoiTag = false;
    /**
     * Overwritten while a channel POI is bound and never reset, so getType reports the tag type of
     * the last channel row that was bound, whichever row that was.
     */
    String type = "";

    /**
     * Caches one row's views. isEnglish records which layout was inflated, and the fields that
     * exist only in the other layout stay null: englishNameText exists only in the English layout,
     * while channelLayout, displayNameText and tagText exist only in the Chinese one.
     */
    private class ViewHolder {
        public RelativeLayout contentLayout;
        public TextView deleteButton; // 删除按钮
        public ImageView markImage; // 定位按钮
        public ConstraintLayout channelLayout;
        public ViewGroup nameLayout;
        public TextView displayNameText;
        public TextView tagText, distanceText, sugDistrictText;
        public TextView addressText;
        public SubPoiView subPoiView;
        public EnglishTextView englishNameText;
        public SweepView sweepView;
        public ImageView channelIcon;
        public boolean isEnglish;
        public TagLinearLayout tagLayout;
        public TransitLinearLayout transitLayout;
        public RelativeLayout itemLayout;

        /**
         * Width left for the name inside nameLayout after the 10dp gap, the tag width and the
         * measured distance width; for example, 900 - (30 + 120) - 150 = 600. It reads laid-out
         * sizes, so it is only meaningful inside the runnable posted by updateNameMaxWidth.
         */
        public int getDisplayNameMaxSize() {
            int controlSize = nameGapPx + tagText.getWidth();
            int deleteMargin = (int) distanceText.getMeasuredWidth();
            return nameLayout.getWidth() - controlSize - deleteMargin;
        }
    }

    /**
     * Pixel values are computed once here from the constructor's context, so a later screen-width
     * change does not update displayNameMaxWidth.
     */
    public PoiSelectAddressAdapter(Context context) {
        mContext = context;
        nameGapPx = UiUtils.dip2px(context, 10);
        displayNameMaxWidth = PoiSelectorCommonUtil.getScreenWidth(context) - UiUtils.dip2px(context, RESERVED_WIDTH_DP);
    }

    /**
     * Only stores the values and does not call notifyDataSetChanged, so the caller has to do that
     * for the list to redraw.
     */
    public void setData(boolean isSuggest, ArrayList<RpcPoi> addresses, RpcRecSug.TrackParameterForChild trackParam, String lang) {
        this.isSuggest = isSuggest;
        mAddresses = addresses;
        this.trackParam = trackParam;
        this.lang = lang;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Affects only whether a row can be swiped open; the delete button's visibility follows the
     * row-0 rule in getView.
     */
    public void setDeleteEnable(boolean enable) {
        deleteEnable = enable;
    }

    public void setFirstItemNewStyle(boolean isNewStyle) {
        firstItemNewStyle = isNewStyle;
    }

    public void setHidePoiTag(boolean hidePoiTag) {
        this.hidePoiTag = hidePoiTag;
    }


    /**
     * True only when hidePoiTag is on and extend_info.enableEnterConfirmDropOffPage equals 1; both
     * name-rendering paths use it to hide the first POI tag.
     */
    public boolean isDropOffPoi(RpcPoi poi) {
        if (hidePoiTag && poi != null && poi.extend_info != null && poi.extend_info.enableEnterConfirmDropOffPage == 1) {
            return true;
        }
        return false;
    }

    /**
     * Binds one row in this order: choose or reuse the layout, apply the row-0 background, try the
     * channel-row path (which returns early), then fill the normal row's tags, transit lines,
     * icon, swipe and click handlers, district, address, distance, sub-POIs and finally the name
     * and tag for the current language.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view;
        ViewHolder holder;
        final RpcPoi poi = getPoi(position);
        // Only the exact string "en-US" selects the English layout; any other value, including the
        // empty default, uses the Chinese layout.
        boolean isEnglish = TextUtils.equals(lang, "en-US");

        // A recycled view is reused only if it was inflated for the same language; otherwise a new
        // row is inflated, because the two layouts hold different name views.
        if (convertView == null || ((ViewHolder) convertView.getTag()).isEnglish != isEnglish) {
            view = LayoutInflater.from(context).inflate(isEnglish ?
                            R.layout.poi_one_address_poi_select_address_en_item :
                            R.layout.poi_one_address_poi_select_address_item,
                    parent, false);
            holder = new ViewHolder();
            holder.contentLayout = view.findViewById(R.id.layout_content);
            holder.deleteButton = view.findViewById(R.id.button_delete);
            holder.markImage = view.findViewById(R.id.sug_icon);
            holder.channelIcon = view.findViewById(R.id.channel_icon);
            holder.nameLayout = view.findViewById(R.id.layout_title);
            holder.sugDistrictText = view.findViewById(R.id.sug_district);

            holder.addressText = view.findViewById(R.id.sug_addr);
            holder.distanceText = view.findViewById(R.id.sug_distance);
            holder.subPoiView = view.findViewById(R.id.view_subpoi);
            holder.sweepView = view.findViewById(R.id.sweep_view);
            holder.tagLayout = view.findViewById(R.id.tag_linear_layout);
            holder.transitLayout = view.findViewById(R.id.transit_linear_layout);
            holder.itemLayout = view.findViewById(R.id.layout_item);
            if (isEnglish) {
                holder.englishNameText = view.findViewById(R.id.eng_name);
            } else {
                holder.channelLayout = view.findViewById(R.id.layout_channel);
                holder.displayNameText = view.findViewById(R.id.sug_name);
                holder.tagText = view.findViewById(R.id.cf_tag);
            }
            holder.isEnglish = isEnglish;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Runs before the null check below, so even a row with no data gets the right background
        // and delete-button visibility.
        if (position == 0 && !firstItemNewStyle) {
            holder.itemLayout.setBackgroundResource(R.drawable.poi_one_address_item_selector_new);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.poi_one_address_item_selector);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        // With no POI or no base info, only the background and delete button set above are applied
        // to the row.
        if (poi == null || poi.base_info == null) {
            return view;
        }
        // Channel rows need channelLayout, which only the Chinese layout has, so English rows
        // never take this path.
        if (!isEnglish && !TextUtils.isEmpty(poi.base_info.type) && TextUtils.equals(poi.base_info.type, "channel")) {
            if (poi.extend_info != null && !CollectionUtil.isEmpty(poi.extend_info.tagList)) {
                // Keeps only the last tag's type; for example, tags of type "1" then "6" leave
                // type "6", and that sends the POI down the normal-row path below.
                for (RpcPoiBaseInfoTag tag : poi.extend_info.tagList) {
                    type = tag.type;
                }
                // A channel POI whose last tag type is "6" skips this block and is drawn as a
                // normal row.
                if (!TextUtils.equals(type, "6")) {
                    // 渠道poi 不需要写tag
                    holder.tagLayout.setVisibility(View.GONE);
                    // Hands the sub-POI view null instead of the POI's sub_poi_list, so a recycled
                    // row does not keep sub-POIs from an earlier binding.
                    holder.subPoiView.fillData(null);
                    // 渠道view展示
                    holder.channelLayout.setVisibility(View.VISIBLE);
                    holder.contentLayout.setVisibility(View.GONE);

                    // Loads into the channel icon with the parent's context, while the normal path
                    // below uses the application context and a resized URL.
                    Glide.with(context).load(poi.extend_info.poi_left_icon).into(holder.channelIcon);
                    holder.channelIcon.setVisibility(View.VISIBLE);
                    holder.markImage.setVisibility(View.GONE);

                    // 名称
                    TextView tv_channel_name = view.findViewById(R.id.tv_channel_name);
                    // address attribute 属性
                    if (poi.extend_info != null && poi.extend_info.displayname_attribute != null
                            && !TextUtils.isEmpty(poi.base_info.displayname)) {
                        List<AddressAttribute> addressAttributes = poi.extend_info.displayname_attribute;
                        String addressText = poi.base_info.displayname;
                        SpannableString span = new SpannableString(addressText);
                        // Attributes that are null or have an empty color are skipped. A bad color
                        // or an out-of-range span is logged and skipped so the remaining spans
                        // still apply; for example, on "Terminal 2", location 9 with length 1
                        // colors the "2", but length 5 ends at 14, past the text, and setSpan
                        // throws.
                        for (AddressAttribute attribute : addressAttributes) {
                            if (attribute != null && !TextUtils.isEmpty(attribute.color)) {
                                try {
                                    span.setSpan(
                                            new ForegroundColorSpan(KtPoiUtilsKt.parseColorOrSentinel(attribute.color)),
                                            attribute.location, attribute.location + attribute.length,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    );
                                } catch (Exception e) {
                                    // attr.color is Illegal
                                    PoiBaseBamaiLog.info("PoiSelectAddressAdapter", "address.extend_info.displayName_attribute color Error, color: " + attribute.color);
                                    continue;
                                }
                            }
                        }
                        tv_channel_name.setText(span);
                    } else {
                        tv_channel_name.setText(poi.base_info.displayname);
                    }

                    TextView tv_channel_bottom = view.findViewById(R.id.tv_channel_bottom);
                    TextView tv_channel_right = view.findViewById(R.id.tv_channel_right);


                    // The channel row reads tags 0 and 1; the right text stays empty when tagList
                    // holds only one entry.
                    tv_channel_bottom.setText(poi.extend_info.tagList.get(0).name);
                    tv_channel_right.setText(poi.extend_info.tagList.size() > 1 ? poi.extend_info.tagList.get(1).name : "");
                    // Posted because the limits depend on channelLayout's laid-out width, which is
                    // zero until layout has run.
                    postChannelTextWidth(holder.channelLayout, tv_channel_name, tv_channel_bottom, tv_channel_right);
                    // 渠道poi点击动作
                    holder.channelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemSelectedListener != null) {
                                // Reports -1 as the sub-POI index to mean the whole row was chosen
                                // rather than one of its sub-POIs.
                                itemSelectedListener.onItemSelected(isSuggest, poi, trackParam, position, -1);
                            }
                        }
                    });
                    // Returns before the normal-row setup, so the content layout stays hidden and
                    // none of the swipe, delete or district handlers are attached to a channel
                    // row.
                    return view;
                }
            }
        }
        // Undoes the channel-row state on recycled Chinese rows; the null check covers English
        // rows, whose holder has no channelLayout.
        if (holder.channelLayout != null && holder.channelIcon != null) {
            // 不是渠道poi 设置回去
            holder.channelLayout.setVisibility(View.GONE);
            holder.channelIcon.setVisibility(View.GONE);
            holder.markImage.setVisibility(View.VISIBLE);
        }
        holder.contentLayout.setVisibility(View.VISIBLE);
        // Tags are cleared before new ones are set, so a recycled row never shows tags left over
        // from the POI it showed before.
        if (poi.extend_info != null && !CollectionUtil.isEmpty(poi.extend_info.tagList)) {
            holder.tagLayout.clearTags();
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.tagLayout.setTags(poi.extend_info.tagList);
        } else {
            holder.tagLayout.clearTags();
            holder.tagLayout.setVisibility(View.GONE);
        }

        // A transit list takes the place of the address and district texts; without one, those
        // texts are shown again and the transit view is emptied.
        if (poi.extend_info != null && !CollectionUtil.isEmpty(poi.extend_info.transitList)) {
            holder.addressText.setVisibility(View.GONE);
            holder.sugDistrictText.setVisibility(View.GONE);
            holder.transitLayout.setVisibility(View.VISIBLE);
            holder.transitLayout.clearTransits();
            holder.transitLayout.setTransits(poi.extend_info.transitList);
        } else {
            holder.transitLayout.clearTransits();
            holder.transitLayout.setVisibility(View.GONE);
            holder.addressText.setVisibility(View.VISIBLE);
            holder.sugDistrictText.setVisibility(View.VISIBLE);
        }
        if (poi.extend_info != null) {
            // The thumbtack drawable is used both while the icon loads and when the load fails.
            Glide.with(context.getApplicationContext()).load(UrlUtil.resizeUrl(poi.extend_info.poi_left_icon, THUMB_MAX_SIZE_IN_DP, THUMB_MAX_SIZE_IN_DP)).placeholder(R.drawable.poi_one_address_thumbtack_v6).error(R.drawable.poi_one_address_thumbtack_v6).into(holder.markImage);
        } else {
            // Clearing cancels any Glide load still pending from an earlier binding, so it cannot
            // overwrite the default icon set on the next line.
            Glide.with(context.getApplicationContext()).clear(holder.markImage);
            holder.markImage.setImageResource(R.drawable.poi_one_address_thumbtack_v6);
        }

        // 可以侧滑编辑的
        if (deleteEnable && poi.extend_info != null && EXPAND_OPTYPE.equals(poi.extend_info.pointOpType)) {
            holder.sweepView.setExpandable(true);
        } else {
            holder.sweepView.setExpandable(false);
        }
        final ViewHolder holderCopy = holder;
        // The listener is replaced on every bind, so it always refers to this row's current
        // holder.
        holder.sweepView.setOnSwipeStatusListener(new SweepView.OnSwipeStatusListener() {
            @Override
            public void onStatusChanged(SweepView.Status status) {
                // Opening a row records it in openSweepView and sends the action
                // "sdk_address_rec_left_drag_action" through LocalBroadcastManager, so receivers
                // in the same process can react to the swipe.
                if (status == SweepView.Status.Open) {
                    // 开着的view展开了，provider就需要记住这个view
                    openSweepView = holderCopy.sweepView;
                    Intent intent = new Intent();
                    intent.setAction("sdk_address_rec_left_drag_action");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else if (status == SweepView.Status.Close) {
                    // view关闭了，provider就需要清除
                    openSweepView = null;
                }
            }

            public void onDragStart() {
            }

            public void onDragEnd() {
            }
        });

        // position is captured at bind time; onDeleteClick looks the POI up again in mAddresses
        // when the button is clicked.
        holder.deleteButton.setOnClickListener(v -> {
            // 删除按钮点击事件
            onDeleteClick(position, v);
        });

        // A tap on the swipeable area counts as choosing the whole row, with sub-POI index -1.
        holder.sweepView.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(isSuggest, poi, trackParam, position, -1);
                }
            }
        });

        // 位置搜索高亮显示商务区或者高亮显示地址
        if (poi.extend_info != null && poi.extend_info.business_district_attribute != null
                && !TextUtils.isEmpty(poi.extend_info.business_district_attribute.name)) {
            holder.sugDistrictText.setText(poi.extend_info.business_district_attribute.name);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(UiUtils.dip2px(mContext, 2));
            drawable.setColor(KtPoiUtilsKt.parseColorOrSentinel(UiUtils.normalizeColor(poi.extend_info.business_district_attribute.backgroundColor)));
            holder.sugDistrictText.setBackground(drawable);
            holder.sugDistrictText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.poi_one_address_district_high_light_text));
            holder.sugDistrictText.setTextColor(KtPoiUtilsKt.parseColorOrSentinel(UiUtils.normalizeColor(poi.extend_info.business_district_attribute.contentColor)));
            holder.sugDistrictText.setPadding(UiUtils.dip2px(mContext, 4), UiUtils.dip2px(mContext, 1),
                    UiUtils.dip2px(mContext, 4), UiUtils.dip2px(mContext, 1));

            //动态设置Textview分割线marginRight属性
            if (holder.sugDistrictText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) holder.sugDistrictText.getLayoutParams()).rightMargin =
                        UiUtils.dip2px(mContext, 4);
            }
        } else if (poi.extend_info != null && !TextUtils.isEmpty(poi.extend_info.business_district)) {
            holder.sugDistrictText.setText(poi.extend_info.business_district);
            holder.sugDistrictText.setBackground(null);
            holder.sugDistrictText.setTextColor(context.getResources().getColor(R.color.poi_one_address_text_dark));
            holder.sugDistrictText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.poi_one_address_text_small));
            holder.sugDistrictText.setPadding(0, 0, UiUtils.dip2px(mContext, 4),
                    0);

            //动态设置Textview分割线marginRight属性
            if (holder.sugDistrictText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) holder.sugDistrictText.getLayoutParams()).rightMargin =
                        UiUtils.dip2px(mContext, 2);
            }
        } else {
            // Resets background, text, padding and margin so a recycled row does not keep the chip
            // or plain styling from an earlier POI.
            holder.sugDistrictText.setBackground(null);
            holder.sugDistrictText.setText("");
            holder.sugDistrictText.setPadding(0, 0, 0, 0);

            //动态设置Textview分割线marginRight属性
            if (holder.sugDistrictText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) holder.sugDistrictText.getLayoutParams()).rightMargin = 0;
            }
        }

        // Unlike the name spans, the address spans sit in one try block: a single failing
        // attribute drops all address coloring and falls back to the plain address.
        List<AddressAttribute> addressAttributes = null;
        if (poi.extend_info != null) {
            addressAttributes = poi.extend_info.address_attribute;
        }
        final String address = poi.base_info.address;
        if (null != addressAttributes && !addressAttributes.isEmpty()) {
            SpannableString span = new SpannableString(address);
            try {
                for (AddressAttribute addressAttributeTmp : addressAttributes) {
                    span.setSpan(new ForegroundColorSpan(KtPoiUtilsKt.parseColorOrSentinel(addressAttributeTmp.color)), addressAttributeTmp.location, addressAttributeTmp.location + addressAttributeTmp.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.addressText.setText(span);
            } catch (Exception e) {
                holder.addressText.setText(address);
            }
        } else {
            holder.addressText.setText(address);
        }

        // The distance is shown only when it is non-empty and either the business district or the
        // address is non-empty; for example, distance "1.2km" with both of those empty leaves it
        // hidden.
        if (poi.extend_info != null && (!TextUtils.isEmpty(poi.extend_info.distance)) && (!TextUtils.isEmpty(poi.extend_info.business_district) || !TextUtils.isEmpty(address))) {
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(poi.extend_info.distance);
        } else {
            holder.distanceText.setVisibility(View.GONE);
        }

        holder.subPoiView.fillData(poi.sub_poi_list);
        holder.subPoiView.setOnItemClickLister(new SubPoiView.OnItemClickListener() {
            @Override
            public void onItemClick(RpcPoi subPoi, int index) {
                if (itemSelectedListener != null) {
                    if (null != subPoi) {
                        if (!TextUtils.isEmpty(subPoi.base_info.fullname)) {
                            subPoi.base_info.displayname = subPoi.base_info.fullname;
                        }
                    }
                    itemSelectedListener.onItemSelected(isSuggest, subPoi, trackParam, position, index);
                }
            }
        });

        // The English view receives the raw attribute list as well as the colored span.
        if (isEnglish) {
            if (poi.extend_info != null && poi.extend_info.displayname_attribute != null
                    && !TextUtils.isEmpty(poi.base_info.displayname)) {
                List<AddressAttribute> displayNameAttributes = poi.extend_info.displayname_attribute;
                String addressText = poi.base_info.displayname;
                SpannableString span = new SpannableString(addressText);
                for (AddressAttribute attribute : displayNameAttributes) {
                    if (attribute != null && !TextUtils.isEmpty(attribute.color)) {
                        try {
                            span.setSpan(
                                    new ForegroundColorSpan(KtPoiUtilsKt.parseColorOrSentinel(attribute.color)),
                                    attribute.location, attribute.location + attribute.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        } catch (Exception e) {
                            // attr.color is Illegal
                            PoiBaseBamaiLog.info("PoiSelectAddressAdapter", "address.extend_info.displayName_attribute color Error, color: " + attribute.color);
                            continue;
                        }
                    }
                }
                holder.englishNameText.setTextAttribute(poi.extend_info.displayname_attribute);
                holder.englishNameText.setContent(span);
            } else {
                holder.englishNameText.setTextAttribute(null);
                SpannableString span = new SpannableString(poi.base_info.displayname == null ? "" : poi.base_info.displayname);
                holder.englishNameText.setContent(span);
            }

            // Only the first poi_tag is shown. It is hidden when the POI counts as a drop-off,
            // when the list is null or empty, or when the first entry is null.
            if (isDropOffPoi(poi) || poi.base_info.poi_tag == null || poi.base_info.poi_tag.size() <= 0) {
                holder.englishNameText.setShowTag(false);
            } else {
                RpcPoiBaseInfoTag poiTag = poi.base_info.poi_tag.get(0);
                if (poiTag != null) {
                    holder.englishNameText.setTagContent(poi.base_info.poi_tag.get(0).name);
                    if (!TextUtils.isEmpty(poiTag.contentColor)) {
                        holder.englishNameText.setTagTextColor(poiTag.contentColor);
                    } else {
                        holder.englishNameText.setTagTextColor(null);
                    }
                    if (!TextUtils.isEmpty(poiTag.backgroundColor)) {
                        holder.englishNameText.setTagBgColor(poiTag.backgroundColor);
                    } else {
                        // Falls back to a fixed hex color when the tag has no background color.
                        holder.englishNameText.setTagBgColor("#3cbca3");
                    }
                    holder.englishNameText.setShowTag(true);
                } else {
                    holder.englishNameText.setShowTag(false);
                }
            }
            // Called after every content and tag setter for this row has run.
            holder.englishNameText.applyTextStyle();
        } else {
            // The Chinese path colors displayname the same way as the channel row; bad spans are
            // logged and skipped one by one.
            if (poi.extend_info != null && poi.extend_info.displayname_attribute != null
                    && !TextUtils.isEmpty(poi.base_info.displayname)) {
                List<AddressAttribute> displayNameAttributes = poi.extend_info.displayname_attribute;
                String addressText = poi.base_info.displayname;
                SpannableString span = new SpannableString(addressText);
                for (AddressAttribute attribute : displayNameAttributes) {
                    if (attribute != null && !TextUtils.isEmpty(attribute.color)) {
                        try {
                            span.setSpan(
                                    new ForegroundColorSpan(KtPoiUtilsKt.parseColorOrSentinel(attribute.color)),
                                    attribute.location, attribute.location + attribute.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        } catch (Exception e) {
                            // attr.color is Illegal
                            PoiBaseBamaiLog.info("PoiSelectAddressAdapter", "address.extend_info.displayName_attribute color Error, color: " + attribute.color);
                            continue;
                        }
                    }
                }
                holder.displayNameText.setText(span);
            } else {
                holder.displayNameText.setText(poi.base_info.displayname);
            }
            if (isDropOffPoi(poi) || poi.base_info.poi_tag == null || poi.base_info.poi_tag.size() <= 0) {
                holder.tagText.setVisibility(View.GONE);
            } else {
                RpcPoiBaseInfoTag poiTag = poi.base_info.poi_tag.get(0);
                if (poiTag != null) {
                    holder.tagText.setText(poi.base_info.poi_tag.get(0).name);
                    if (!TextUtils.isEmpty(poiTag.contentColor)) {
                        KtPoiUtilsKt.setTextColorHex(holder.tagText, poiTag.contentColor);
                    }
                    // Casts the tag's background, so the layout has to give cf_tag a
                    // GradientDrawable background; an empty backgroundColor uses the default tag
                    // color resource.
                    if (!TextUtils.isEmpty(poiTag.backgroundColor)) {
                        ((GradientDrawable) holder.tagText.getBackground()).setColor(KtPoiUtilsKt.parseColorOrSentinel(poiTag.backgroundColor));
                    } else {
                        ((GradientDrawable) holder.tagText.getBackground()).setColor(context.getResources().getColor(R.color.poi_confirm_tag_default_color));
                    }
                    holder.tagText.setVisibility(View.VISIBLE);
                } else {
                    holder.tagText.setVisibility(View.GONE);
                }

            }
            // The static screen-based cap applies at once, and the posted updateNameMaxWidth
            // replaces it with the measured space after layout.
            holder.displayNameText.setMaxWidth(displayNameMaxWidth);
            updateNameMaxWidth(holder);
        }
        return view;
    }

    /**
     * Ignores positions past the end of the list; for example, with three items left, a button
     * bound at position 3 does nothing. The adapter does not remove anything itself; removePoi
     * does that.
     */
    private void onDeleteClick(int position, View v) {
        if (itemDeletedListener != null && mAddresses != null && mAddresses.size() > position) {
            itemDeletedListener.onItemDeleted(mAddresses.get(position));
        }
    }

    /**
     * 删除某个poi，remove info
     */
    public void removePoi(RpcPoi poi) {
        if (null == poi) {
            return;
        }

        mAddresses.remove(poi);
        notifyDataSetChanged();

        if (!TextUtils.isEmpty(poi.base_info.poi_id)) {
            PoiSelectorDataManger.getInstance().deletePoi(poi.base_info.poi_id);
        }
    }

    /**
     * Posted so the widths read by getDisplayNameMaxSize are measured ones. clone copies
     * nameLayout's current constraints, so only the name's maximum width changes when the set is
     * applied; the casts require nameLayout to be a ConstraintLayout.
     */
    private void updateNameMaxWidth(ViewHolder holder) {
        holder.nameLayout.post(new Runnable() {
            @Override
            public void run() {
                constraintSet.clone((ConstraintLayout) holder.nameLayout);
                constraintSet.constrainMaxWidth(holder.displayNameText.getId(), holder.getDisplayNameMaxSize());
                constraintSet.applyTo((ConstraintLayout) holder.nameLayout);
            }
        });
    }

    /**
     * Posts the width update to the channel row so it runs after layout; with a null layout
     * nothing is scheduled.
     */
    private void postChannelTextWidth(ConstraintLayout channelLayout, TextView nameText, TextView typeText, TextView numText) {
        if (null != channelLayout) {
            channelLayout.post(() -> {
                setChannelTextMaxWidth(nameText, channelLayout, numText, typeText);
            });
        }
    }

    /**
     * Both the name and the bottom text get the layout width minus four times the right text's
     * font size minus dip2px(40); for example, 1000 - 4 × 36 - 120 = 736 pixels. Here numText is
     * the right text and typeText is the bottom text.
     */
    private void setChannelTextMaxWidth(TextView nameText, ConstraintLayout channelLayout, TextView numText, TextView typeText) {
        nameText.setMaxWidth((int) (channelLayout.getWidth() - numText.getTextSize() * 4.0F - UiUtils.dip2px(mContext, 40)));
        typeText.setMaxWidth((int) (channelLayout.getWidth() - numText.getTextSize() * 4.0F - UiUtils.dip2px(mContext, 40)));
    }


    /**
     * Returns the tag type from the most recently bound channel POI, or the empty string if no
     * channel POI has been bound yet.
     */
    public String getType() {
        return type;
    }

    @Override
    public int getCount() {
        // The count follows whatever list setData last stored, including changes made through
        // removePoi.
        return CollectionUtil.size(mAddresses);
    }

    /**
     * Returns null when the list is empty; otherwise it indexes directly, so a position past the
     * end throws.
     */
    public RpcPoi getPoi(int position) {
        if (!CollectionUtil.isEmpty(mAddresses)) {
            return mAddresses.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getPoi(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change whenever items are removed.
        return position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle (a touch scroll or a fling) hides the soft keyboard for the
        // list's window.
        if (scrollState != SCROLL_STATE_IDLE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //do nothing
    }

    public void setOnItemDeletedListener(OnItemDeletedListener listener) {
        itemDeletedListener = listener;
    }

    /**
     * index is the row position; subPoiIndex is -1 when the whole row or channel row was chosen,
     * and otherwise the index of the tapped sub-POI.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(boolean isSug, RpcPoi poi, RpcRecSug.TrackParameterForChild trackParameterForChild, int index, int subPoiIndex);
    }

    /**
     * Called from onDeleteClick with the row's POI; removing it from the list is left to the
     * listener, for example through removePoi.
     */
    public interface OnItemDeletedListener {
        void onItemDeleted(RpcPoi poi);
    }
}
