/*
 * Shows a search header with one city-and-address row and a horizontal strip of city tags, and
 * relays the row's input to an IHeaderItemListener. bindPoiSelectParam stores a clone of the
 * parameters and wires the row's watchers and click handlers through initListeners. It then picks
 * a point pair (search target, then end, then start) to prefill the row and resolve the current
 * city. Both listeners should be set before binding, because the watchers and click handlers call
 * them without null checks. setCityTags rebuilds the tag strip as a single-choice radio group and
 * reports the selected city through a callback.
 */
package com.sdk.address.address.confirm.search.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.sdk.util.DpUtil;
import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.confirm.search.DestinationConfirmTrack;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class SearchConfirmHeaderView extends ConstraintLayout {

    public static final String TAG = "DestinationConfirmHeaderView";

    public IHeaderItemListener headerItemListener = null;
    public OnEndOnlyHeaderViewListener endOnlyHeaderViewListener = null;
    public DestinationConfirmCityAndAddressItem endPoiSearchItem = null;
    public HorizontalScrollView cityTagsScrollView = null;

    /**
     * Clone made in bindPoiSelectParam; it stays null until then, and initListeners and both text
     * watchers read it, so binding must come first.
     */
    public PoiSelectParam poiSelectParam = null;
    /**
     * Resolved in bindPoiSelectParam or replaced by setCitySelected, and pushed to the row in both
     * cases.
     */
    public RpcCity currentCity = null;

    public RpcCity getCurrentCity() {
        return currentCity;
    }

    public DestinationConfirmCityAndAddressItem getEndPoiSearchItem() {
        return endPoiSearchItem;
    }

    /** The header has one search row, so it is always the focused one. */
    public DestinationConfirmCityAndAddressItem getCurrentFocusCityAddressItem() {
        return endPoiSearchItem;
    }

    /** Makes city the search city of the row. */
    public void setCitySelected(RpcCity city) {
        currentCity = city;
        if (endPoiSearchItem != null) {
            endPoiSearchItem.setCurrentCity(city);
        }
    }

    /**
     * Leaves edit mode before refreshing, so the row redraws its city outside the editing state.
     */
    public void refreshCityView() {
        if (endPoiSearchItem != null) {
            endPoiSearchItem.exitEditMode();
            endPoiSearchItem.refreshCity();
        }
    }

    /**
     * Attached in initListeners only when the parameters have both showSelectCity and
     * canSelectCity set; it forwards the row's mode switches to the header listener.
     */
    public DestinationConfirmCityAndAddressItem.OnChangeModeListener changeModeListener = new DestinationConfirmCityAndAddressItem.OnChangeModeListener() {
        @Override
        public void onChangeToCityMode() {
            headerItemListener.onChangeCityMode();
        }

        @Override
        public void onChangeToAddressMode() {
            headerItemListener.onChangeAddressMode();
        }
    };


    public SearchConfirmHeaderView(Context context) {
        super(context);
        init();
    }

    public SearchConfirmHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Drives suggestion search: each edit of the query field is reported with the cloned
     * parameters and the address type fixed in initListeners.
     */
    public TextWatcher queryTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable text) {
            PoiSelectUtils.log(TAG, "xyz2018" + "queryDelay--afterTextChanged" + "--isAddressEditViewEnableSearch==text==" + text);

            // With a search target set, its city_id and the target itself are copied into the
            // cloned parameters before reporting, so the search runs against the target's city; a
            // null text is reported as an empty string.
            if (endPoiSearchItem != null) {
                if (endPoiSearchItem.getSearchTargetAddress() != null) {
                    poiSelectParam.city_id = endPoiSearchItem.getSearchTargetAddress().city_id;//sug搜当前城市的poi需要用cityId
                    poiSelectParam.searchTargetAddress = endPoiSearchItem.getSearchTargetAddress();
                }
                headerItemListener.onSearchAddressTextChanged(poiSelectParam.addressType, poiSelectParam, text == null ? "" : text.toString());
            }
        }
    };
    /**
     * Reports each edit of the row's city field as a city search.
     */
    public TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String address = s.toString();
            headerItemListener.onSearchCityTextChanged(poiSelectParam.addressType, address);
        }
    };

    private void init() {

        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the lookups below find them.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.search_confirm_city_address_header, this);

        cityTagsScrollView = root.findViewById(R.id.hsv_searchconfirmhead_citytags);
        cityTagsScrollView.setHorizontalScrollBarEnabled(false);

        endPoiSearchItem = (DestinationConfirmCityAndAddressItem) root
                .findViewById(R.id.poi_select_search);


    }

    public void setPoiSelectHeaderViewListener(IHeaderItemListener listener) {
        this.headerItemListener = listener;
    }

    public void setOnEndOnlyHeaderViewListener(OnEndOnlyHeaderViewListener listener) {
        this.endOnlyHeaderViewListener = listener;
    }

    /**
     * 设置是否显示左侧 小图标
     */
    public void setLeftMarkIconVisible(boolean visible) {
        if (endPoiSearchItem != null) {
            endPoiSearchItem.setLeftMarkIconVisible(visible);
        }
    }

    public interface OnEndOnlyHeaderViewListener {
        void onSearchClick();
    }

    public void setCityTagsVisible(boolean isVisible) {
        if (cityTagsScrollView != null) {
            cityTagsScrollView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void reset() {
        endPoiSearchItem.reset();
    }

    /**
     * Must run after poiSelectParam is set; bindPoiSelectParam calls it right after cloning.
     */
    public void initListeners() {
        this.endPoiSearchItem.setQueryTextWatcher(queryTextWatcher, false);
        this.endPoiSearchItem.setAddressTextWatcher(addressTextWatcher, true);
        // Forces address type 2 on the clone before handing it to the row, so every search
        // callback reports type 2 whatever the caller passed.
        poiSelectParam.addressType = 2;
        endPoiSearchItem.setPoiSelectParam(poiSelectParam);
        if (this.poiSelectParam.showSelectCity && this.poiSelectParam.canSelectCity) {
            endPoiSearchItem.setChangeModeListener(changeModeListener);
        }

        // Tapping the select-city text reports focus on the city edit field, switches the row's
        // address watcher, then asks the listener to enter city mode, in that order.
        this.endPoiSearchItem.getTextSeclectCityView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText searchCityEditTextErasable = endPoiSearchItem.getSearchCityEditTextErasable();

                headerItemListener.onSearchCityFocusChanged(true, searchCityEditTextErasable);
                endPoiSearchItem.setSearchAddressTextWatcher(true);
                headerItemListener.onChangeCityMode();
            }
        });

    }


    /**
     * The clone is kept for the watchers and tracking, while buildPoiPair and the city fallback
     * read the passed object.
     */
    public void bindPoiSelectParam(PoiSelectParam poiSelectParam, String from) {
        this.poiSelectParam = poiSelectParam.clone();

        initListeners();

        PoiSelectPointPair poiSelectPointPair = buildPoiPair(poiSelectParam);

        // 地图选点的hint
        if (!TextUtils.isEmpty(this.poiSelectParam.mapSelectHint)) {
            this.endPoiSearchItem.setMapSelectHint(this.poiSelectParam.mapSelectHint);
        } else if (TextUtils.isEmpty(this.poiSelectParam.mapSelectHint) && !TextUtils.isEmpty(this.poiSelectParam.searchHint)) {
            this.endPoiSearchItem.setMapSelectHint(this.poiSelectParam.searchHint);
        }
        // The address field cannot be typed into; a tap on it opens search through
        // endOnlyHeaderViewListener, except while the row is in city mode.
        this.endPoiSearchItem.setAddressEditViewEnableEdit(false);
        this.endPoiSearchItem.getSearchAddressEditTextErasable().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!endPoiSearchItem.isCityMode)
                    endOnlyHeaderViewListener.onSearchClick();
            }
        });
        // City lookup order: the pair's base_info converted by toRpcCity, then the pair's rpcCity,
        // then a city built from the parameters when city_id is non-zero and city_name is
        // non-empty. For example, with neither source set, city_id 5 and a non-empty name give an
        // RpcCity with cityId 5 and that name.
        if (poiSelectPointPair != null) {
            RpcCity city = PoiSelectUtils.toRpcCity(poiSelectPointPair.rpcPoi.base_info);
            this.currentCity = city != null ? city : poiSelectPointPair.rpcCity;

            if (this.currentCity == null && poiSelectParam.city_id != 0
                    && !TextUtils.isEmpty(poiSelectParam.city_name)) {
                RpcCity newCity = new RpcCity();
                newCity.cityId = poiSelectParam.city_id;
                newCity.name = poiSelectParam.city_name;
                this.currentCity = newCity;
            }
            // The two sug map-choose sources prefill the pair together with the query; otherwise
            // only an end pair prefills, and not for the top-tab map-choose source when an end POI
            // exists.
            if (isSugMapChooseSource(from)) {
                endPoiSearchItem.setPoiSelectPointPairWithQuery(poiSelectPointPair, poiSelectParam.query);
            } else if (poiSelectPointPair.addressType == 2 && !isTopTabMapChoose(poiSelectParam, from)) {
                endPoiSearchItem.setPoiSelectPointPairValue(poiSelectPointPair);
            }
        }
        // Clear taps are tracked with the cloned parameters.
        this.endPoiSearchItem.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                endPoiSearchItem.getSearchAddressEditTextErasable().getText();
                DestinationConfirmTrack.trackClearClick(SearchConfirmHeaderView.this.poiSelectParam);
            }
        });

        // Applied after the pair is set on the row, so this city is the last one the row receives.
        if (currentCity != null) {
            endPoiSearchItem.setCurrentCity(currentCity);
        }


    }

    /**
     * Precedence is searchTargetAddress, then end POI, then start POI; null when none exists. The
     * target is wrapped in a new pair, but the end and start branches set addressType on the pair
     * object held by the passed parameters.
     */
    private PoiSelectPointPair buildPoiPair(PoiSelectParam poiSelectParam){
        PoiSelectPointPair poiSelectPointPair;

        if (poiSelectParam.searchTargetAddress != null) {
            RpcPoi rpcPoi = new RpcPoi(poiSelectParam.searchTargetAddress);
            poiSelectPointPair = new PoiSelectPointPair(rpcPoi);
            poiSelectPointPair.addressType = 2;
        }else if (poiSelectParam.hasEndPoi()) {
            poiSelectPointPair = poiSelectParam.endPoiAddressPair;
            poiSelectPointPair.addressType = 2;
        } else if (poiSelectParam.hasStartPoi()) {
            poiSelectPointPair = poiSelectParam.startPoiAddressPair;
            poiSelectPointPair.addressType = 1;
        }else{
            return null;
        }
        return poiSelectPointPair;
    }

    /**
     * True only for the top-tab map-choose source, compared ignoring case, when an end pair exists
     * and holds an RpcPoi.
     */
    public final boolean isTopTabMapChoose(PoiSelectParam poiSelectParam, String from) {
        if (!"top_tab_map_choose_t".equalsIgnoreCase(from)
                || poiSelectParam.endPoiAddressPair == null
                || !poiSelectParam.endPoiAddressPair.hasRpcPoi()) {
            return false;
        }
        return true;
    }

    /**
     * Matches either of the two sug map-choose source strings, ignoring case.
     */
    public final boolean isSugMapChooseSource(String from) {
        return "sug_bottom_map_choose_t".equalsIgnoreCase(from)
                || "top_tip_content_search_entrance".equalsIgnoreCase(from);
    }

    /**
     * 设置城市标签，并回调选中的城市
     */
    public void setCityTags(List<RpcCity> cities, RpcCity seletedCity, Function1<RpcCity, Void> listener) {
        // An empty or null list hides the strip; a non-empty list shows it if it was hidden. Old
        // tags are always removed before rebuilding.
        boolean needHideCityTags = CollectionUtil.isEmpty(cities);
        if (needHideCityTags || cityTagsScrollView.getVisibility() != View.VISIBLE) {
            cityTagsScrollView.setVisibility(needHideCityTags ? GONE : VISIBLE);
        }

        if (cityTagsScrollView.getChildCount() > 0) {
            cityTagsScrollView.removeAllViews();
        }

        if (!needHideCityTags) {
            // indexOf compares with equals against the full list, and null entries are skipped
            // below but keep their positions, so the check still lines up: for cities [A, null, B]
            // with B selected, the index is 2 and the third entry is checked.
            int selectedIndex = seletedCity == null ? -1 : cities.indexOf(seletedCity);
            RadioGroup radioGroup = new RadioGroup(this.getContext());
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams rgParam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The group gets a 15dp bottom margin; buttons get 15dp horizontal and 7dp vertical
            // padding and 5dp left and right margins.
            rgParam.bottomMargin = DpUtil.dp2px(this.getContext(), 15);

            cityTagsScrollView.addView(radioGroup, rgParam);


            int padding = DpUtil.dp2px(this.getContext(), 15);
            int host_vp = DpUtil.dp2px(this.getContext(), 7);
            for (int i = 0; i < cities.size(); i++) {
                RpcCity city = cities.get(i);
                if (city == null) {
                    continue;
                }
                RadioButton rb = createCityRadioButton(city);
                rb.setTag(city);
                rb.setChecked(i == selectedIndex);
                // A unique id per button lets the RadioGroup keep only one button checked when
                // another is tapped.
                rb.setId(View.generateViewId());
                rb.setPadding(padding, host_vp, padding, host_vp);
                rb.setOnClickListener(v -> invokeCityCallback(listener, city, v));
                RadioGroup.LayoutParams radioButtonLayoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                radioButtonLayoutParams.leftMargin = radioButtonLayoutParams.rightMargin = DpUtil.dp2px(this.getContext(), 5);
                radioGroup.addView(rb, radioButtonLayoutParams);
            }

            // The initial selection is reported once after the strip is built, even though no tag
            // was tapped.
            if (listener != null && seletedCity != null) {
                listener.invoke(seletedCity);
            }
        }
    }

    /**
     * Removing the button drawable leaves only the rounded background and the text, whose colour
     * follows the checked state through the colour list; boldness follows the checked state
     * through the listener.
     */
    public final RadioButton createCityRadioButton(RpcCity city) {
        RadioButton rb = new RadioButton(this.getContext());
        rb.setChecked(false);
        rb.setText(city.name);
        rb.setButtonDrawable(null);
        rb.setGravity(Gravity.CENTER);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        rb.setBackgroundResource(R.drawable.searchconfirm_citytag_rounded_corner_background);

        ColorStateList citytxtcolor = AppCompatResources.getColorStateList(this.getContext(), R.color.searchconfirm_citytag_citytxtcolor);
        rb.setTextColor(citytxtcolor);
        rb.setOnCheckedChangeListener((buttonView, isChecked) -> updateCheckedTypeface(rb, buttonView, isChecked));
        return rb;
    }

    /**
     * Bold when checked, normal otherwise; buttonView is not used.
     */
    public static void updateCheckedTypeface(RadioButton rb, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            rb.setTypeface(null, Typeface.BOLD);
        } else {
            rb.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * A null listener makes taps do nothing.
     */
    public static void invokeCityCallback(Function1<RpcCity, Void> listener, RpcCity city, View v) {
        if(listener != null)
            listener.invoke(city);
    }
}
