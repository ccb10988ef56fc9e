/*
 * Hosts a single city-and-address search row for confirming a pick-up point, and turns its events
 * into callbacks. bindParam keeps a clone of the page parameters, wires the row through setupItem,
 * and seeds the row's city from the start place when there is one. Typed address text and typed
 * city text flow through two TextWatchers to the IHeaderItemListener. The address text also goes
 * to an optional OnDepartureConfirmTextChangeListener. Taps on the address field and on the city
 * selector are logged through DepartureConfirmTrack before they are acted on. Set the header
 * listener and call bindParam before any text or mode change, because the watchers read both
 * poiSelectParam and that listener.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.util.DepartureConfirmTrack;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.city.RpcCity;

public class DepartureConfirmHeaderView extends ConstraintLayout {
    public static final String TAG = "DepartureConfirmHeader";
    /**
     * Receives the search-text, city-mode and focus callbacks; the watchers and click handlers
     * call it without a null check.
     */
    public IHeaderItemListener poiSelectHeaderViewListener = null;

    /**
     * Called when the address field is tapped and the row is not locked, so it must be set before
     * such a tap can happen.
     */
    public OnStartOnlyHeaderViewListener onStartOnlyHeaderViewListener = null;
    public DepartureConfirmCityAndAddressItem cityAddressItem;

    /**
     * Holds the clone made by bindParam and stays null until then; the watchers and the tracking
     * calls read it.
     */
    public PoiSelectParam poiSelectParam = null;
    /**
     * City derived from the start place in bindParam; it stays null when there is no start place
     * or when neither source yields a city.
     */
    public RpcCity pickedCity = null;
    /**
     * Passed unchanged to each tracking call; set through setMapDisplayMode.
     */
    public boolean mapDisplayMode = true;
    /**
     * Set by lock(); the address-field tap handler checks the row's own locked flag, not this one.
     */
    public boolean locked = false;


    public DepartureConfirmHeaderView(Context context) {
        super(context);
        init();
    }

    public DepartureConfirmHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 条目-城市切换
    public DepartureConfirmCityAndAddressItem.OnChangeModeListener changeModeListener =
            new DepartureConfirmCityAndAddressItem.OnChangeModeListener() {


                @Override
                public void onSwitchToCityMode() {
                    // Logs the switch with the row's current city before the listener changes
                    // mode.
                    DepartureConfirmTrack.trackPickupConfirmSwitchCity(
                            mapDisplayMode,
                            poiSelectParam,
                            cityAddressItem.getCurrentRpcCity()
                    );
                    poiSelectHeaderViewListener.onChangeCityMode();
                }

                @Override
                public void onSwitchToAddressMode() {
                    poiSelectHeaderViewListener.onChangeAddressMode();
                }
            };

    // 输入框查询条件改变
    public TextWatcher searchAddressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable text) {
            PoiSelectUtils.log(TAG,"dev2018queryDelay--afterTextChanged--isAddressEditViewEnableSearch=="+"text=="+text);

            if (cityAddressItem != null) {
                // When the row has a target address, its city id and the address itself are copied
                // into poiSelectParam, so the listener receives them with the query; otherwise the
                // earlier values stay.
                if (cityAddressItem.getSearchTargetAddress() != null) {
                    poiSelectParam.city_id = cityAddressItem.getSearchTargetAddress().city_id;
                    poiSelectParam.searchTargetAddress = cityAddressItem.getSearchTargetAddress();
                }
                // A null Editable is passed on as an empty string, here and in the second callback
                // below.
                poiSelectHeaderViewListener.onSearchAddressTextChanged(poiSelectParam.addressType, poiSelectParam, text == null ? "" : text.toString());
            }
            // Optional second observer; it gets the same text even when cityAddressItem is null.
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(text == null ? "" : text.toString());
            }
        }
    };

    /** Told of every change of the pick-up search text. */
    public interface OnDepartureConfirmTextChangeListener {
        void onTextChanged(String query);
    }

    private OnDepartureConfirmTextChangeListener textChangeListener;

    public void setOnDepartureConfirmTextChangeListener(OnDepartureConfirmTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /** Shows the row's city and picked place again, e.g. after a city was chosen. */
    public void refreshAddressState() {
        if (cityAddressItem != null) {
            cityAddressItem.refresh();
        }
    }

    // 城市输入框查询条件改变
    public TextWatcher searchCityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole current city text is sent as the filter, tagged with the addressType that
            // setupItem set to 1.
            String filterKey = s.toString();
            poiSelectHeaderViewListener.onSearchCityTextChanged(poiSelectParam.addressType, filterKey);
        }
    };


    private void init() {
        // Inflating with this view as root attaches the layout to it, so findViewById finds the
        // row inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.departure_confirm_city_address_header, this);
        cityAddressItem = findViewById(R.id.poi_select_start);
    }

    private void setSearchItemRightMargin(int margin) {
        // The cast needs the row's layout params to be LinearLayout.LayoutParams; the margin is
        // given in dp and converted with dpToPx.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cityAddressItem.getLayoutParams();
        layoutParams.rightMargin = PoiSelectUtils.dpToPx(this.getContext(), margin);
        cityAddressItem.setLayoutParams(layoutParams);
    }

    public void setBottomPadding(int bottom) {
        // Replaces all four paddings, so left, top and right become zero.
        this.setPadding(0, 0, 0, bottom);
        applyPadding(1, 0, 0, 0, bottom);
    }

    public void clearPadding() {
        this.setPadding(0, 0, 0, 0);
        applyPadding(1, 0, 0, 0, 0);
    }

    /**
     * This getter and getStartPoiSearchItem return the same single row.
     */
    public DepartureConfirmCityAndAddressItem getCurrentFocusCityAddressItem() {
        return cityAddressItem;
    }

    public DepartureConfirmCityAndAddressItem getStartPoiSearchItem() {
        return cityAddressItem;
    }

    public void bindParam(PoiSelectParam param) {
        // setupItem must run after this assignment because it reads poiSelectParam and changes its
        // addressType.
        poiSelectParam = param.clone();
        setupItem();


        // Editing of the address field is switched off here; its taps go through the click
        // listener set below.
        cityAddressItem.setAddressEditViewEnableEdit(false);
        // An empty or null hint leaves the row's own hint in place.
        if (!TextUtils.isEmpty(poiSelectParam.searchHint)) {
            cityAddressItem.setSearchHint(poiSelectParam.searchHint);
        }
        cityAddressItem.getSearchAddressEditTextErasable()
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DepartureConfirmTrack.trackPickupConfirmInput(
                                mapDisplayMode,
                                poiSelectParam,
                                cityAddressItem.getRpcPoi()
                        );
                        // The tap is always tracked, but a locked row does not open the search.
                        if (!cityAddressItem.locked) {
                            onStartOnlyHeaderViewListener.onSearchClick();
                        }
                    }
                });


        // Reads the param passed in, not the clone. The city from toRpcCity on the start place's
        // base info wins, and the pair's stored city is the fallback when that yields null.
        if (param.hasStartPoi()) {
            pickedCity = PoiSelectUtils.toRpcCity(param.startPoiAddressPair.rpcPoi.base_info);
            if (pickedCity == null) {
                pickedCity = param.startPoiAddressPair.rpcCity;
            }
        }


        cityAddressItem
                .getSearchAddressEditTextErasable()
                .setClearListener(new PoiSelectEditTextErasable.ClearListener() {
                    @Override
                    public void onClear() {
                        // Tracks the text read from the field when the clear callback runs, or an
                        // empty string when there is none.
                        Editable text = cityAddressItem.getSearchAddressEditTextErasable().getText();
                        DepartureConfirmTrack.trackPickupConfirmClear(
                                poiSelectParam,
                                TextUtils.isEmpty(text) ? "" : text.toString()
                        );
                    }
                });
        // Without a picked city, the row keeps the city it already showed.
        if (pickedCity != null) {
            cityAddressItem.initCity(pickedCity);
        }

    }


    public void setupItem() {
        cityAddressItem.addSearchAddressTextWatcher(searchAddressWatcher, false);
        cityAddressItem.addSearchCityTextWatcher(searchCityWatcher, true);
        PoiSelectParam param = poiSelectParam;
        // Marks the param as the start address type; the city watcher sends this value with each
        // filter.
        param.addressType = 1;
        cityAddressItem.setPoiSelectParam(poiSelectParam);
        // Mode-switch callbacks are attached only when the page both shows and allows city
        // selection.
        if (param.showSelectCity && param.canSelectCity) {
            cityAddressItem.setChangeModeListener(changeModeListener);
        }
        // Unlike changeModeListener, this tap handler is set whatever the city flags are.
        cityAddressItem.getTextSeclectCityView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DepartureConfirmTrack.trackPickupConfirmSwitchCity(
                        mapDisplayMode,
                        poiSelectParam,
                        cityAddressItem.getCurrentRpcCity()
                );
                EditText editText = cityAddressItem.getSearchCityEditTextErasable();
                // Focus is reported with the city edit text first; only then does the row switch
                // to city search and the listener learn of city mode.
                poiSelectHeaderViewListener.onSearchCityFocusChanged(true, editText);
                cityAddressItem.setSearchAddressTextWatcher(true);
                cityAddressItem.showCitySearch();
                poiSelectHeaderViewListener.onChangeCityMode();
            }
        });
    }

    public void setPickAirportHeader(String poiTitle) {
        cityAddressItem.prepareAirportHeader();
        cityAddressItem.setAddressTextViewDisable(poiTitle);
    }

    public void updateCity(RpcCity currentCity) {
        PoiSelectUtils.log(TAG,"dev2018--updateCity--befor");
        if (cityAddressItem != null) {
            cityAddressItem.setRpcCity(currentCity);
            cityAddressItem.refreshCity();
        }
    }

    public void setCitySelected(RpcCity baseRpcCity) {
        PoiSelectUtils.log(TAG,"dev2018-setCitySelected()--currentCity!=null"+(baseRpcCity!=null));
        updateCity(baseRpcCity);

    }

    /**
     * 请求焦点
     */
    public void requestSearchFocus(boolean isRequestFoucs) {
        // Passing false does nothing: it neither clears focus nor hides the keyboard.
        if (isRequestFoucs) {
            cityAddressItem.getSearchAddressEditTextErasable().setFocusable(true);
            cityAddressItem.getSearchAddressEditTextErasable().setFocusableInTouchMode(true);
            cityAddressItem.getSearchAddressEditTextErasable().requestFocus();
            // The keyboard appears only after a delay in milliseconds, as postDelayed takes it,
            // supplied by getKeyboardDelay with 100 passed in.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    PoiSelectUtils.showKeyboard(getContext(), cityAddressItem.getSearchAddressEditTextErasable());
                }
            }, PoiSelectApollo.getKeyboardDelay(100));
        }
    }

    public void setAddressCityEditViewEnableEditAndClick(boolean enable) {
        cityAddressItem.getTextSeclectCityView().setClickable(enable);
        cityAddressItem.setAddressEditViewEnableEditAndClick(enable);
        // When enabled the drop arrow is shown; when disabled it is removed from layout with GONE.
        cityAddressItem.setCityDropViewVisible(enable?View.VISIBLE:View.GONE);

    }

    public void lock() {
        // Sets both lock flags; the address-field tap handler consults the row's flag.
        this.locked = true;
        cityAddressItem.lock();
    }


    public void applyPadding(int isShowPadding, int marginLeft, int marginRight, int marginTop, int marginBottom) {
    }

    public void setPoiSelectHeaderViewListener(IHeaderItemListener poiSelectHeaderViewListener) {
        this.poiSelectHeaderViewListener = poiSelectHeaderViewListener;
    }

    public void clearSearch() {
        cityAddressItem.clearSearch();
    }

    public void setMapDisplayMode(boolean mapDisplayMode) {
        this.mapDisplayMode = mapDisplayMode;
    }


    /**
     * 仅输入起点地址页头部,需要调用此方法设置监听
     *
     */
    public void setOnStartOnlyHeaderViewListener(OnStartOnlyHeaderViewListener v) {
        onStartOnlyHeaderViewListener = v;
    }


    /**
     * 仅输入起点地址头部监听
     */
    public interface OnStartOnlyHeaderViewListener {
        public void onSearchClick();
    }

}
