/*
 * Shows up to six sub-POIs in two rows of three fixed-width cells, all from one inflated layout.
 * setAddresses is the entry point: it shows or hides the whole view, asks updateRowLayout to
 * reveal the needed cells and dividers and to size the rows, then binds each shown cell's name
 * text, tag views and click handler. Cell order is top-left, top-middle, top-right, then the
 * bottom row in the same order. The cell list, itemViews and the position passed to the click
 * listener all use that order. The constructor runs initViews before any bind, and the address
 * list is kept in saved state so it is bound again on restore.
 */
package com.didi.address.search.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.address.R;
import com.didi.address.fastframe.CollectionUtil;
import com.didi.nav.driving.common.util.LogUtils;
import com.didi.nav.driving.common.util.UiUtils;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;

import java.util.ArrayList;

public class SearchAddressSubPoiView extends LinearLayout {
    public static final String TAG = "SearchAddressSubPoiView";

    /**
     * Cells per row. It is the divisor that splits the item count into full rows and leftover
     * cells, and it is also the multiplier for row width.
     */
    public final int columnCount = 3;
    /**
     * Indexed first by how many cells a row shows minus one, then by column. One leftover cell
     * gets the common background, two get left and right, and a full row gets left, middle and
     * right.
     */
    public int[][] backgroundResIds = {
            {R.drawable.address_search_sub_item_common_selector},
            {R.drawable.address_search_sub_item_left_selector, R.drawable.address_search_sub_item_right_selector},
            {R.drawable.address_search_sub_item_left_selector, R.drawable.address_search_sub_item_middle_selector, R.drawable.address_search_sub_item_right_selector}
    };
    /**
     * The list last passed to setAddresses, kept so onSaveInstanceState can store it. When it is
     * null or empty, the view is hidden.
     */
    public ArrayList<RpcPoi> addresses;
    public OnItemClickListener itemClickListener;

    public RelativeLayout topLeftLayout;
    public RelativeLayout topMiddleLayout;
    public RelativeLayout topRightLayout;

    public RelativeLayout bottomLeftLayout;
    public RelativeLayout bottomMiddleLayout;
    public RelativeLayout bottomRightLayout;

    public ViewGroup topRow;
    public ViewGroup bottomRow;

    /**
     * Six slots in cell order. Slots 0 and 3 are null, so the first cell of each row shows no row
     * line; slots 1, 2, 4 and 5 hold each row's poi_row_line1 and poi_row_line2.
     */
    public ArrayList<View> itemViews;

    //距离左右边距的间隔
    public int extraDistance;

    /**
     * When false, bindTagViews hides both tag views in every cell. It is read once from XML and
     * defaults to true.
     */
    public boolean showSubPoiView;


    public SearchAddressSubPoiView(Context context) {
        this(context, null);
    }

    public SearchAddressSubPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 提供给外部使用的配置项
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubPoiView);
        showSubPoiView = typedArray.getBoolean(R.styleable.SubPoiView_showSubPoiView, true);
        // Read as a plain integer; getItemWidth later converts it from dp. Defaults to 0.
        extraDistance = typedArray.getInteger(R.styleable.SubPoiView_showExtraDistance, 0);
        typedArray.recycle();

        initViews(context);
    }

    /**
     * 根据设备屏幕宽度计算每个item的宽度
     */
    private int getItemWidth() {
        // Subtracts 36dp, 12dp and extraDistance dp from the screen width, then divides by three
        // with integer division. For example, a 1080px screen at density 3 with extraDistance 0
        // gives (1080 - 108 - 36) / 3 = 312px per cell.
        return (UiUtils.getScreenWidth(getContext())
                - UiUtils.dpToPx(getContext(), 18 * 2)
                - UiUtils.dpToPx(getContext(), 6 * 2)
                - UiUtils.dpToPx(getContext(), extraDistance)) / 3;
    }

    public void setAddresses(ArrayList<RpcPoi> addresses) {
        this.addresses = addresses;
        // A null or empty list hides the whole view and leaves the cells and their listeners as
        // they were.
        if (addresses != null && addresses.size() != 0) {
            setVisibility(VISIBLE);
            // This order sets the index used for binding, for the dividers in updateRowLayout and
            // for the click position.
            ArrayList<RelativeLayout> views = new ArrayList<>();
            views.add(topLeftLayout);
            views.add(topMiddleLayout);
            views.add(topRightLayout);
            views.add(bottomLeftLayout);
            views.add(bottomMiddleLayout);
            views.add(bottomRightLayout);

            int size = views.size();
            int length = addresses.size();
            //配置布局
            updateRowLayout(views, length);

            // One builder is reused for every cell, and its text and spans are cleared before each
            // bind.
            SpannableStringBuilder ss = new SpannableStringBuilder();
            for (int i = 0; i < size; i++) {
                RelativeLayout layout = views.get(i);
                // Only the first length cells are bound. The rest were hidden by updateRowLayout
                // and lose any listener left from an earlier, longer list.
                if (i <= length - 1) {
                    final RpcPoi rpcPoi = addresses.get(i);

                    //handle tag and suggest text
                    bindTagViews(layout, rpcPoi);

                    TextView textView = layout.findViewById(R.id.sub_item_content);
                    ss.clear();
                    ss.clearSpans();
                    // If the POI or its base info is null, or the display name is empty, the cell
                    // text stays empty.
                    if (rpcPoi != null && rpcPoi.base_info != null && !TextUtils.isEmpty(rpcPoi.base_info.displayname)) {
                        ss.append(rpcPoi.base_info.displayname);
                        ss.setSpan(new AbsoluteSizeSpan(UiUtils.dpToPx(textView.getContext(), 12)), 0, rpcPoi.base_info.displayname.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        // The name is drawn at 12dp. If there is a first poi_tag_select entry, a
                        // space and its name follow at 10dp in the sub-POI color, with both spans
                        // starting at the name's length. For name "Gate A" and tag "East", the
                        // text is "Gate A East": 12dp over 0..6, and 10dp plus color over 6..11.
                        if (!CollectionUtil.isCollectionEmpty(rpcPoi.base_info.poi_tag_select)) {
                            if (rpcPoi.base_info.poi_tag_select.get(0) != null) {
                                ss.append(" ");
                                ss.append(rpcPoi.base_info.poi_tag_select.get(0).name);
                                ss.setSpan(new AbsoluteSizeSpan(UiUtils.dpToPx(textView.getContext(), 10)),
                                        rpcPoi.base_info.displayname.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.search_sub_poi_text_color));
                                ss.setSpan(foregroundColorSpan, rpcPoi.base_info.displayname.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                    textView.setText(ss);
                    // The index is copied into a final local so each listener reports its own
                    // cell. The listener field is read at click time, so a listener set after
                    // setAddresses still gets clicks.
                    final int position = i;
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != itemClickListener) {
                                itemClickListener.onItemClick(rpcPoi, position);
                            }
                        }
                    });
                } else {
                    layout.setOnClickListener(null);
                }

            }
            // The bottom row is visible only for four or more POIs.
            bottomRow.setVisibility(length > 3 ? VISIBLE : GONE);

        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Hides every cell and divider, then shows the first min(length, 6) cells, each with a
     * background chosen by its place in the row, and sizes the rows to whole cell widths. For five
     * POIs, rowCount is 1 and restCount is 2: cells 0-2 get left, middle and right, cells 3-4 get
     * left and right, the top row is three cells wide and the bottom row two. An exception is only
     * logged, and the steps after it are skipped.
     */
    public final void updateRowLayout(ArrayList<RelativeLayout> views, int length) {
        try {
            int i = 0;
            while (i < itemViews.size()) {
                if (itemViews.get(i) != null) {
                    itemViews.get(i).setVisibility(GONE);
                }
                i++;
            }
            for (int j = 0; j < views.size(); j++) {
                views.get(j).setVisibility(GONE);
            }
            // Clamped so that a list longer than six cannot index past the six cells.
            length = Math.min(length, views.size());
            int rowCount = length / columnCount;
            int restCount = length % columnCount;
            int itemWidth = getItemWidth();
            for (i = 0; i < rowCount * 3; i++) {
                if (itemViews.get(i) != null) {
                    itemViews.get(i).setVisibility(VISIBLE);
                }
                views.get(i).setVisibility(VISIBLE);
                // Full rows always use the three-cell background set.
                views.get(i).setBackgroundResource(backgroundResIds[columnCount - 1][i % 3]);
            }
            for (i = 0; i < restCount; i++) {
                if (itemViews.get(i + rowCount * 3) != null) {
                    itemViews.get(i + rowCount * 3).setVisibility(VISIBLE);
                }
                views.get(i + rowCount * 3).setVisibility(VISIBLE);
                views.get(i + rowCount * 3).setBackgroundResource(backgroundResIds[restCount - 1][i % 3]);
            }
            MarginLayoutParams layoutParams = (MarginLayoutParams) bottomRow.getLayoutParams();
            // The margin is set on the bottom row's existing params object. Only the branches
            // below that pass it to setLayoutParams apply it.
            layoutParams.topMargin = UiUtils.dpToPx(getContext(), 6);
            if (rowCount >= 2) {
                // rowCount of 2 or more means both rows are full, so each row is three cells wide.
                topRow.setLayoutParams(new LinearLayout.LayoutParams(itemWidth * columnCount, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutParams.width = itemWidth * columnCount;
                bottomRow.setLayoutParams(layoutParams);
                return;
            }
            // With fewer than three POIs, the top row is as wide as the cells shown, and the
            // bottom row's params are not passed back.
            if (rowCount == 0) {
                topRow.setLayoutParams(new LinearLayout.LayoutParams(itemWidth * length, LinearLayout.LayoutParams.WRAP_CONTENT));
                return;
            }
            // Exactly one full row. For length 3, restCount is 0 and the bottom row gets zero
            // width, but setAddresses hides that row anyway.
            topRow.setLayoutParams(new LinearLayout.LayoutParams(itemWidth * rowCount * columnCount, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.width = itemWidth * restCount;
            bottomRow.setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogUtils.i(TAG, "fillTextViewRes e = " + e.getMessage());
        }
    }

    /**
     * Uses only the first poi_tag entry. Type "2" puts its name in the tag view; type "3" puts it
     * in the suggest view with optional text and background colors; any other type hides both
     * views.
     */
    public final void bindTagViews(RelativeLayout layout, RpcPoi rpcPoi) {
        TextView tagView = layout.findViewById(R.id.sub_item_tag);
        TextView suggestView = layout.findViewById(R.id.sub_item_suggest_text);

        if (!showSubPoiView) {
            tagView.setVisibility(GONE);
            suggestView.setVisibility(GONE);
            return;
        }

        if (rpcPoi == null
                || rpcPoi.base_info == null
                || rpcPoi.base_info.poi_tag == null
                || rpcPoi.base_info.poi_tag.isEmpty()) {
            tagView.setVisibility(GONE);
            suggestView.setVisibility(GONE);
            return;
        }

        RpcPoiBaseInfoTag baseInfo = rpcPoi.base_info.poi_tag.get(0);

        if ("2".equals(baseInfo.type)) {
            tagView.setText(baseInfo.name);
            tagView.setVisibility(VISIBLE);
        } else {
            tagView.setVisibility(GONE);
        }

        if ("3".equals(baseInfo.type)) {
            suggestView.setText(baseInfo.name);
            // Color strings must be in a form Color.parseColor accepts, such as #RRGGBB, or it
            // throws. An empty value leaves the view's current text color unchanged.
            if (!TextUtils.isEmpty(baseInfo.contentColor)) {
                suggestView.setTextColor(Color.parseColor(baseInfo.contentColor));
            }

            if (!TextUtils.isEmpty(baseInfo.backgroundColor)) {
                // mutate gives this view its own drawable state, so recoloring does not change
                // other views that share the same background. The background must be a
                // GradientDrawable for this cast.
                GradientDrawable drawable = (GradientDrawable) suggestView.getBackground().mutate();
                drawable.setColor(Color.parseColor(baseInfo.backgroundColor));
            }

            suggestView.setVisibility(VISIBLE);
        } else {
            suggestView.setVisibility(GONE);
        }
    }

    public final void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this view as root attaches the layout's children here and returns this
        // view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.address_search_sub_poi, this);
        bottomRow = rootView.findViewById(R.id.tv_bottom_row);
        topRow = rootView.findViewById(R.id.tv_top_row);

        // Both rows reuse the ids tv_left, tv_middle and tv_right, so each lookup starts from its
        // row to reach the right cell.
        topLeftLayout = rootView.findViewById(R.id.tv_top_row).findViewById(R.id.tv_left);
        topMiddleLayout = rootView.findViewById(R.id.tv_top_row).findViewById(R.id.tv_middle);
        topRightLayout = rootView.findViewById(R.id.tv_top_row).findViewById(R.id.tv_right);

        bottomLeftLayout = rootView.findViewById(R.id.tv_bottom_row).findViewById(R.id.tv_left);
        bottomMiddleLayout = rootView.findViewById(R.id.tv_bottom_row).findViewById(R.id.tv_middle);
        bottomRightLayout = rootView.findViewById(R.id.tv_bottom_row).findViewById(R.id.tv_right);

        itemViews = new ArrayList<>();
        itemViews.add(null);
        itemViews.add(rootView.findViewById(R.id.tv_top_row).findViewById(R.id.poi_row_line1));
        itemViews.add(rootView.findViewById(R.id.tv_top_row).findViewById(R.id.poi_row_line2));
        itemViews.add(null);
        itemViews.add(rootView.findViewById(R.id.tv_bottom_row).findViewById(R.id.poi_row_line1));
        itemViews.add(rootView.findViewById(R.id.tv_bottom_row).findViewById(R.id.poi_row_line2));

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a SavedState from onSaveInstanceState carries addresses. setAddresses then rebuilds
        // the cells and listeners from them.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            setAddresses(savedState.addresses);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.addresses = this.addresses;
        return savedState;
    }

    public static class SavedState extends BaseSavedState {

        ArrayList<RpcPoi> addresses;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // writeSerializable needs the list and every RpcPoi in it to be Serializable.
            out.writeSerializable(addresses);
        }

        public SavedState(Parcelable state) {
            super(state);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads in the order writeToParcel wrote: first the super state, then the list.
            this.addresses = (ArrayList<RpcPoi>) in.readSerializable();

        }

        /**
         * Parcelable needs this static CREATOR to rebuild SavedState through the private Parcel
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnItemClickListener {
        /**
         * position is the cell index from 0 to 5 in top-row-then-bottom-row order, which is also
         * the POI's index in the list.
         */
        void onItemClick(RpcPoi poi, int position);
    }

    /**
     * Replaces any previous listener; passing null stops click reports.
     */
    public void setOnItemClickLister(OnItemClickListener listener) {
        itemClickListener = listener;
    }

}
