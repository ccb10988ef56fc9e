/*
 * A single search row that holds a city label with a drop arrow and divider, a city search box and
 * an address search box, and switches between a city-entry mode and an address-entry mode. The
 * constructor inflates the views; initData must be called afterwards to resolve the starting city,
 * fill any query, attach the two text watchers and set the icon and hint. Typing in either box is
 * forwarded to the CityandAddressItemListener with this container, except the one change caused by
 * setQueryText with isFromCallBack false. Clicking the city label enters city mode, and setRpcCity
 * returns to address mode. getSearchTargetAddress turns the chosen poi, or failing that the city,
 * into the search target.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.util.TextUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.R;
import com.sdk.address.util.CityCacheManager;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.UiUtils;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

public class PoiSelectCityAndAddressContainer extends RelativeLayout {
    public static final String TAG = "PoiSelectCity-AddressContainer";
    public CityandAddressItemListener itemListener;
    //////Address////////////////////////////////////////////////////
    public ImageView searchAddressItemImageView = null;
    public TextView selectCityText = null;
    public ImageView wayPointCityDropView = null;
    public EditText searchCityEdit = null;
    public View dividerLine = null;
    public PoiSelectEditTextErasable searchAddressEdit = null;
    public LinearLayout departureCityAddressLayout;

    /**
     * One-shot gate for the address watcher: when false, the next afterTextChanged skips the
     * listener and then sets it back to true.
     */
    public boolean addressInputEnabled = true;//手动输入地址
    /**
     * Gate for the city watcher, checked and then reset to true on each city text change.
     */
    public boolean cityInputEnabled = true;//手动输入城市
    /**
     * 是否显示城市View
     */
    public boolean cityAreaVisible = false;
    /**
     * 是否设置城市可点击
     */
    public boolean citySelectEnabled = true;
    public PoiSelectParam selectParam;

    /**
     * 搜索目的地地址对象
     */
    public RpcPoiBaseInfo targetAddressInfo = new RpcPoiBaseInfo();
    public RpcCity city;
    public RpcPoi poi;

    /**
     * address watcher
     */
    public TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A false flag here means the change came from setQueryText(..., false), not from the
            // user.
            if (itemListener != null && addressInputEnabled) {
                itemListener.onAddressTextChanged(s, PoiSelectCityAndAddressContainer.this);
            }

            // Resetting right away limits suppression to a single change: setRpcPoi calls
            // setQueryText(name, false), setText fires this with the flag false, the listener is
            // skipped, and the user's next keystroke is reported again.
            addressInputEnabled = true;
        }
    };

    /**
     * city watcher
     */
    public TextWatcher cityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (itemListener != null && cityInputEnabled) {
                itemListener.onCityTextChanged(s, PoiSelectCityAndAddressContainer.this);
            }

            cityInputEnabled = true;
        }
    };

    /**
     * Only attached to the city label by setCitySelectEnable, and only while cityAreaVisible is
     * true.
     */
    public OnClickListener cityClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //埋点
            PoiSelectorAddressTrack.trackSwitchCity(selectParam, city);

            showCityEdit();
        }
    };

    /**
     * Works on a clone of the caller's parameter object and forces the city area hidden before
     * inflating, so setShowSelectCityViews starts with the city views gone.
     */
    public PoiSelectCityAndAddressContainer(Context context, PoiSelectParam selectParam) {
        super(context);
        this.selectParam = selectParam.clone();
        this.cityAreaVisible = false;

        initViews();
    }

    /**
     * Position of this row among its parent's children, or -1 when not attached; updateHint
     * appends it to the way-point hint.
     */
    private int getIndexFromParent() {
        int index = -1;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            index = parent.indexOfChild(this);
        }
        return index;
    }

    /**
     * The argument is not read; the address box becomes focusable and city selection is switched
     * on.
     */
    public final void enableSearchInput(boolean changed) {
        searchAddressEdit.setFocusable(true);
        setCitySelectEnable(true);
    }

    /**
     * 获取初始化的地址
     */
    private RpcPoiBaseInfo getInitAddress() {
        // Priority is an explicit searchTargetAddress, then the end poi when addressType is 2,
        // then the start poi; null when none of these is present.
        RpcPoiBaseInfo rpcPoiBaseInfo = null;
        if (selectParam.searchTargetAddress != null) {
            rpcPoiBaseInfo = selectParam.searchTargetAddress;
        } else if (selectParam.addressType == 2 && selectParam.hasEndPoi()) {
            rpcPoiBaseInfo = selectParam.endPoiAddressPair.rpcPoi.base_info;
        } else if (selectParam.hasStartPoi()) {
            rpcPoiBaseInfo = selectParam.startPoiAddressPair.rpcPoi.base_info;
        }
        return rpcPoiBaseInfo;
    }

    /**
     * Falls back to the location manager's last reverse-geo result. A city cached under its
     * city_id becomes the current city; otherwise only the name text is shown and city stays null.
     * With no result at all the row drops into city-entry mode so the user can type a city.
     */
    public final void fillCityWithLastAddress() {
        ReverseGeoResult reverseGeoResult = DIDILocationManager.getInstance(getContext()).getReverseGeoResult();
        if (reverseGeoResult != null) {
            PoiBaseBamaiLog.log(TAG, "fillCityWithLastAddress "
                    + " reverseGeoResult:" + reverseGeoResult);

            RpcCity onlineCity = CityCacheManager.Companion.getInstance().getCity(getContext(), reverseGeoResult.city_id);

            if (onlineCity != null) {
                city = onlineCity;
            } else if (!TextUtil.isEmpty(reverseGeoResult.city_name)) {
                setCityViewEditText(reverseGeoResult.city_name);
            }
        } else {
            showCityEdit();
        }
    }

    /**
     * Inflates the layout into this view and gives itself a MATCH_PARENT by 40dp
     * LinearLayout.LayoutParams before looking up the child views.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.poi_select_search_city_and_address_container, this);

        int height = UiUtils.dip2px(getContext(), 40.0F);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height);

        setLayoutParams(lllp);

        departureCityAddressLayout = (LinearLayout) findViewById(R.id.departure_city_address_liner_layout);
        searchAddressItemImageView = (ImageView) findViewById(R.id.search_address_item_image_view);
        selectCityText = (TextView) findViewById(R.id.poi_select_text_select_city);
        wayPointCityDropView = (ImageView) findViewById(R.id.way_point_city_drop_view);
        searchCityEdit = (EditText) findViewById(R.id.poi_select_edit_search_city);
        dividerLine = findViewById(R.id.view_divider_line);
        searchAddressEdit = (PoiSelectEditTextErasable) findViewById(R.id.poi_select_edit_search_address);

        setShowSelectCityViews(cityAreaVisible);
    }

    /**
     * 设置城市控件的可见性
     *
     * @param isVisible true:表示可见，false表示不可见
     */
    private void setShowSelectCityViews(boolean isVisible) {
        // The drop arrow needs both a visible city area and citySelectEnabled; the label and
        // divider follow visibility alone.
        if (isVisible) {
            selectCityText.setVisibility(View.VISIBLE);
            wayPointCityDropView.setVisibility(citySelectEnabled ? View.VISIBLE : View.GONE);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            selectCityText.setVisibility(View.GONE);
            wayPointCityDropView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 and unknown types get the green dot, types 2, 3, 4 and 900 the orange dot; unknown
     * types, 5 included, leave the hint as it is.
     */
    private void setImageInView(int addressType) {
        if (addressType == 1) {
            searchAddressItemImageView.setImageResource(R.drawable.poi_select_report_green_dot);
            searchAddressEdit.setHint(getResources().getText(R.string.base_one_address_from));
        } else if (addressType == 2) {
            searchAddressEdit.setHint(getResources().getText(R.string.base_one_address_to));
            searchAddressItemImageView.setImageResource(R.drawable.poi_select_report_orange_dot);
        } else if (addressType == 3) {
            searchAddressEdit.setHint(getResources().getText(R.string.base_one_address_input_home));
            searchAddressItemImageView.setImageResource(R.drawable.poi_select_report_orange_dot);
        } else if (addressType == 4) {
            searchAddressEdit.setHint(getResources().getText(R.string.base_one_address_input_company));
            searchAddressItemImageView.setImageResource(R.drawable.poi_select_report_orange_dot);
        } else if (addressType == 900) {
            searchAddressEdit.setHint(getResources().getText(R.string.poi_one_address_enter_address_to_search));
            searchAddressItemImageView.setImageResource(R.drawable.poi_select_report_orange_dot);
        } else {
            searchAddressItemImageView.setImageResource(R.drawable.poi_select_report_green_dot);
        }
    }

    public void refreshViews() {
        showAddressEditView();
    }

    /**
     * City resolution order: the initial address's own city, then a transnational lookup when
     * city_id is nonzero, then the start pair's city, then the last reverse-geo result. Each call
     * adds the watchers again, so it is meant to run once.
     */
    public void initData() {
        RpcPoiBaseInfo rpcPoiBaseInfo = getInitAddress();
        if (rpcPoiBaseInfo != null) {
            PoiBaseBamaiLog.log(TAG, "init "
                    + " address:" + rpcPoiBaseInfo);
            city = PoiSelectUtils.toRpcCity(rpcPoiBaseInfo);
            if (city == null && selectParam.is_transnational && rpcPoiBaseInfo.city_id != 0) {
                city = PoiSelectUtils.getTransnationalCity(rpcPoiBaseInfo);
            }
            if (city == null && selectParam.startPoiAddressPair != null) {
                city = selectParam.startPoiAddressPair.rpcCity;
            }
        }

        if (city == null) {
            fillCityWithLastAddress();
        }

        // Skipped when fillCityWithLastAddress could only fill in the label text, since city is
        // still null then.
        if (city != null) {
            setCityViewEditText(city.name);
        }

        // The query is set before the watchers are attached, so it never reaches the listener.
        if (!TextUtil.isEmpty(selectParam.query)) {
            setQueryText(selectParam.query, true);
        }

        // Watchers are attached only here; before initData, typing is not reported.
        searchAddressEdit.addTextChangedListener(addressWatcher);
        searchCityEdit.addTextChangedListener(cityWatcher);

        enableSearchInput(true);

        setImageInView(selectParam.addressType);
    }

    public void setCitySelectEnable(boolean canChange) {
        // The flag is always stored, but the label listener and arrow are only touched while the
        // city area is visible.
        this.citySelectEnabled = canChange;

        if (cityAreaVisible) {
            selectCityText.setOnClickListener(canChange ? cityClickListener : null);
            wayPointCityDropView.setVisibility(canChange ? View.VISIBLE : View.GONE);
        }
    }

    public void setCityViewEditText(String city) {
        selectCityText.setText(PoiSelectUtils.trimCityName(getContext(), city));
    }

    public void setCityandAddressItemListener(CityandAddressItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getAddressType() {
        return selectParam.addressType;
    }

    /**
     * The city label's left margin is 8dp with the icon and 12dp without it, applied only when its
     * params are LinearLayout params.
     */
    public void setLeftMarkIconVisible(boolean isVisisble) {
        searchAddressItemImageView.setVisibility(isVisisble ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams params = selectCityText.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            layoutParams.leftMargin = isVisisble ? PoiSelectUtils.dpToPx(getContext(), 8) : PoiSelectUtils.dpToPx(getContext(), 12);
            selectCityText.setLayoutParams(layoutParams);
        }
    }

    public void setRpcPoi(RpcPoi rpcPoi) {
        PoiBaseBamaiLog.log(TAG, "setRpcPoi" + "--rpcpoi==" + (rpcPoi == null ? "poi is empty" : rpcPoi));
        poi = rpcPoi;
        if (rpcPoi != null && rpcPoi.base_info != null) {
            // Shown with the gate closed, so filling in the chosen poi's name does not trigger a
            // new address search.
            setQueryText(rpcPoi.base_info.displayname, false);
            // Places the cursor after the inserted name.
            searchAddressEdit.setSelection(searchAddressEdit.getText().length());
            // Passes false so setRpcCity does not call back into setRpcPoi(null) and wipe the poi
            // just stored.
            setRpcCity(PoiSelectUtils.toRpcCity(rpcPoi.base_info), false);
        } else {
            // A null poi, or one without base info, clears the box, also without notifying the
            // listener.
            setQueryText("", false);
        }
    }

    public void setAddressEditIsEditable(boolean isEditable) {
        searchAddressEdit.setClickable(isEditable);
        searchAddressEdit.setFocusable(isEditable);
        searchAddressEdit.setFocusableInTouchMode(isEditable);
    }

    /**
     * A null city is ignored. With isNeedClearPoi true the old poi is dropped, so
     * getSearchTargetAddress falls back to the new city.
     */
    public void setRpcCity(RpcCity rpcCity, boolean isNeedClearPoi) {
        PoiBaseBamaiLog.log(TAG,
                "setRpcCity" + "--rpcCity==" + (rpcCity == null ? "city is empty" : rpcCity));
        if (rpcCity != null) {
            setCityViewEditText(rpcCity.name);
            city = rpcCity;
            //切换城市时隐藏城市搜索框，进入地址搜索框
            showAddressEditView();
            if (isNeedClearPoi) {
                setRpcPoi(null);//将原先有效的Poi信息清除
            }
        }
    }

    public void setQueryText(String queryText, boolean isFromCallBack) {
        // false closes the one-shot gate so the watcher skips the change that setText is about to
        // cause.
        addressInputEnabled = isFromCallBack;
        searchAddressEdit.setText(queryText);
    }

    public void setAddressSourceType(String type) {

    }

    /**
     * 获取搜索接口目的地的Rpc对象
     *
     * @return 地址对象
     */
    public RpcPoiBaseInfo getSearchTargetAddress() {
        // A valid poi wins; otherwise the target is built from city. The result is also stored in
        // targetAddressInfo.
        if (poi != null && poi.isBaseInfoValid()) {
            targetAddressInfo = poi.base_info;
        } else {
            targetAddressInfo = PoiSelectUtils.toRpcPoiBaseInfo(city, getContext());
        }
        return targetAddressInfo;
    }

    /**
     * 显示地址搜索框
     */
    public void showAddressEditView() {
        // City views come back according to cityAreaVisible, not unconditionally.
        setShowSelectCityViews(cityAreaVisible);//根据城市是否可见决定城市相关控件的可见属性

        if (searchCityEdit != null) {
            searchCityEdit.setVisibility(View.GONE);
            searchAddressEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示城市搜索框(ChooseCity)
     */
    public void showCityEdit() {
        // Hides the label, arrow, divider and address box so only the city box remains.
        if (selectCityText != null) {
            selectCityText.setVisibility(View.GONE);
            wayPointCityDropView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            searchAddressEdit.setVisibility(View.GONE);
        }

        if (searchCityEdit != null) {
            searchCityEdit.setVisibility(View.VISIBLE);
        }

        if (searchCityEdit != null) {
            // Focus is requested after a 500 ms delay instead of at once.
            searchCityEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchCityEdit.requestFocus();
                }
            }, 500);
        }
    }

    public PoiSelectEditTextErasable getSearchAddressEditTextErasable() {
        return searchAddressEdit;
    }

    public EditText getSearchCityEditTextErasable() {
        return searchCityEdit;
    }

    public void requestAddressFocus() {
        searchAddressEdit.requestFocus();
    }

    public void hideKeyboard() {
        PoiSelectUtils.hideKeyboard(getContext(), searchAddressEdit);
    }

    public void selectAllAddress() {
        searchAddressEdit.requestFocus();
        // Focus comes first, then the whole address text is selected.
        Selection.selectAll(searchAddressEdit.getText());
    }

    public void updateHint() {
        // Unlike setImageInView, this also covers type 5, whose hint gets the row index appended:
        // a third child gives the hint string followed by "2", a detached row gives "-1".
        switch (selectParam.addressType) {
            case 2:
                searchAddressEdit.setHint(getResources().getText(R.string.base_one_address_to));
                break;
            case 1:
                searchAddressEdit.setHint(getResources().getText(R.string.base_one_address_from));
                break;
            case 3:
                searchAddressEdit.setHint(getResources().getText(R.string.base_one_address_input_home));
                break;
            case 4:
                searchAddressEdit.setHint(getResources().getText(R.string.base_one_address_input_company));
                break;
            case 5:
                searchAddressEdit.setHint(getResources().getString(R.string.poi_one_address_way_point_hint) + getIndexFromParent());
                break;
            case 900:
                searchAddressEdit.setHint(getResources().getText(R.string.poi_one_address_enter_address_to_search));
                break;
            default:
                break;
        }

        // A non-empty searchHint from the parameters overrides any type-based hint.
        if (!TextUtil.isEmpty(selectParam.searchHint)) {
            searchAddressEdit.setHint(selectParam.searchHint);
        }
    }

    /**
     * Each callback carries the container, so one listener can serve several rows.
     */
    public interface CityandAddressItemListener {
        /**
         * 目的地地址变化时的回调
         *
         * @param editable  搜索关键字
         * @param container 容器
         */
        public void onAddressTextChanged(Editable editable, PoiSelectCityAndAddressContainer container);

        public void onCityTextChanged(Editable editable, PoiSelectCityAndAddressContainer container);
    }

}
