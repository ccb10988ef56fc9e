/*
 * Runs an address-picking screen made of a header with an address search box and a city search
 * box, an address list topped by a home/company shortcut row, a progress panel, an error/empty
 * panel and a city list fragment. Typing, the keyboard search key, retries and city picks all go
 * through loadData, which asks the presenter for default places or for suggestions. The presenter
 * is handed this activity, whose IAddressView methods below switch which panel is visible. A
 * picked address is either saved as home/company, when this screen was opened with addressType 3
 * or 4, or returned through setResultBack, which sets an AddressResult extra and finishes. The
 * AddressParam read in onCreate is shared, mutable state that city picks, login and the first load
 * all write into.
 */
package com.didi.sdk.address.address.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.didi.express.ps_foundation.login.LoginFacade;
import com.didi.express.ps_foundation.login.store.LoginListeners;
import com.didi.sdk.address.AddressBaseActivity;
import com.sdk.address.address.AddressException;
import com.didi.sdk.address.DidiAddressApiFactory;
import com.sdk.address.address.DidiAddressTheme;
import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.AddressResult;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.presenter.AddressPresenter;
import com.didi.sdk.address.address.presenter.IAddressPresenter;
import com.didi.sdk.address.address.track.AddressTrack;
import com.didi.sdk.address.address.widget.AddressHeaderView;
import com.didi.sdk.address.address.widget.CommonAddressView;
import com.didi.sdk.address.address.widget.EditTextErasable;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.view.CityFragment;
import com.didi.sdk.address.util.CityUtil;
import com.didi.sdk.address.util.LogUtils;
import com.didi.sdk.address.widget.EmptyView;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.log.Logger;
import com.didi.unifylogin.api.OneLoginFacade;

import java.util.ArrayList;

/**
 * 功能：地址选择控件
 */
public class AddressActivity extends AddressBaseActivity implements IAddressView {

    /**
     * Request codes for the nested picker opened when an unset home or company shortcut is tapped;
     * onActivityResult matches on them to decide which shortcut receives the returned address.
     */
    public final static int REQUEST_HOME_ADDRESS = 10;
    public final static int REQUEST_COMPANY_ADDRESS = 11;

    private AddressHeaderView mAddressHeaderView = null;
    private ViewGroup mContentLayout = null;
    private ListView mContentListView = null;
    private AddressAdapter mContentListAdapter = null;

    private ViewGroup mCommonAddressLayout = null;
    private CommonAddressView mHeaderCommonAddressView = null;

    private ViewGroup mProgressLayout = null;
    private EmptyView mErrorEmptyView = null;

    private ViewGroup mCityLayout = null;
    private CityFragment mCityFragment = null;

    private DidiAddressTheme mTheme = null;
    private AddressParam mAddressParam = null;
    private ArrayList<Address> mAddresses = null;
    /**
     * Home and company entries are kept here by updateHomeAddress/updateCompanyAddress so loadData
     * can redraw them without a new request.
     */
    private CommonAddress mHomeAddress = null;
    private CommonAddress mCompanyAddress = null;

    private IAddressPresenter mAddressPresenter = null;

    /**
     * True while the header is in city-search mode; hideCityContent checks it so the panel
     * switches caused by loading do not hide a city list the user is browsing.
     */
    private boolean isShowCityNow = false;

    /**
     * When this screen is editing home or company (types 3 and 4), the chosen item goes to the
     * presenter to be saved; otherwise it is returned at once with result type 1.
     */
    private AddressAdapter.OnItemSelectedListener mOnItemClickListener = new
            AddressAdapter.OnItemSelectedListener() {

        @Override
        public void onItemSelected(Address address, int position, int subPosition) {
            LogUtils.d("TAG_ADDRESS", "address:%s, position:%d, subPosition:%d", address, position,
                    subPosition);
            AddressTrack.trackAddressClick(mAddressParam, address, mAddressHeaderView
                    .getSearchAddressEditText(), String.valueOf(position), String.valueOf
                    (subPosition));
            // 3: 家, 4: 公司
            if (mAddressParam.addressType == 3
                    || mAddressParam.addressType == 4) {
                mAddressPresenter.setCommonAddress(mAddressParam, address);
            } else {
                setResultBack(1,
                        address);
            }
        }
    };

    private TextWatcher mSearchAddressTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit triggers a request, and because loadData trims the key, clearing the box
            // or typing only spaces reloads the default lists instead of asking for suggestions.
            loadData(true, s == null ? "" : s.toString(), false);
        }
    };

    private TextView.OnEditorActionListener mSearchAddressEditorActionListener = new TextView
            .OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard search action is handled, passing isFromSearchAction as true;
            // returning false still lets the editor run its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索按键action
                if (null != mAddressHeaderView) {
                    loadData(true, mAddressHeaderView.getSearchAddressEditText(), true);
                    mAddressHeaderView.hideSearchAddressEditInputWindow();
                }
            }
            return false;
        }
    };

    private TextWatcher mSearchCityTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            String queryMessage = s.toString();
            AddressTrack.trackQueryCity(mAddressParam, mAddressHeaderView
                    .getSearchAddressEditText(), queryMessage);
            // The fragment is only attached once showCityContent commits it, so typing before city
            // mode was ever opened filters nothing.
            if (mCityFragment != null && mCityFragment.isAdded()) {
                mCityFragment.filterView(queryMessage);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_address_activity_address);
        setToolbarVisibility(View.GONE);

        Intent intent = getIntent();
        if (null != intent) {
            mAddressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            if (mAddressParam != null && mAddressParam.currentAddress != null) {
                // Reference equality: if current and target are the same object, the target is
                // cloned so later writes to it (city name, city id, coordinates in setCurrentCity)
                // do not also change currentAddress.
                if (mAddressParam.currentAddress == mAddressParam.targetAddress) {
                    mAddressParam.targetAddress = mAddressParam.currentAddress.clone();
                }
            }
            mTheme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }

        // Nothing can be queried without the param. Calling super.finish skips this class's finish
        // override, so no exit animation runs on this path.
        if (null == mAddressParam) {
            super.finish();
            Logger.t("mAddressParam is null , finish the activity and return");
            return;
        }
        mAddressPresenter = new AddressPresenter(this, this);

        // 顶部标题View
        mAddressHeaderView = findViewById(R.id.header_view_title);
        // The initial query text is set before the text watcher is added below, so it does not
        // fire loadData; the first load comes from loadContentView at the end of onCreate.
        mAddressHeaderView.setSearchAddressEditText(mAddressParam.queryMessage);
        mAddressHeaderView.setSearchAddressEditHint(mAddressParam.getAddressTypeDescribe(this));
        mAddressHeaderView.setSearchAddressEditClearListener(new EditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                AddressTrack.trackAddressClear(mAddressParam);
            }
        });
        // The city label is only filled when a target address exists.
        if (null != mAddressParam.targetAddress) {
            mAddressHeaderView.setCity(CityUtil.getDisplayCityName(this, mAddressParam.targetAddress.cityName));
        }
        mAddressHeaderView.setSelectCityEnable(mAddressParam.canSelectCity);
        mAddressHeaderView.addSearchAddressTextWatcher(mSearchAddressTextWatcher);
        mAddressHeaderView.setOnSearchAddressEditActionListener(mSearchAddressEditorActionListener);
        mAddressHeaderView.addSearchCityTextWatcher(mSearchCityTextWatcher);
        mAddressHeaderView.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddressTrack.trackCancelClick(mAddressParam, mAddressHeaderView
                        .getSearchAddressEditText());
                finish();
            }
        });
        mAddressHeaderView.setChangeModeListener(new AddressHeaderView.OnChangeModeListener() {

            @Override
            public void onSearchAddress() {
                // The flag is changed before hide/show, because hideCityContent returns early
                // while the flag is still true.
                isShowCityNow = false;
                hideCityContent();
            }

            @Override
            public void onSearchCity() {
                isShowCityNow = true;
                showCityContent();
            }
        });
        mAddressHeaderView.setCityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackCityClick(mAddressParam, mAddressHeaderView
                        .getSearchAddressEditText());
            }
        });

        // 内容View, 不需要特殊处理
        mContentLayout = findViewById(R.id.layout_content);
        // The theme extra is optional; without it the layout's own background stays.
        if (null != mTheme) {
            mContentLayout.setBackgroundColor(mTheme.defaultBackgroundColor);
        }
        mContentListView = findViewById(R.id.list_content);
        // 常用地址View

        ViewGroup mCommonAddressLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout
                .one_address_address_list_header_view, mContentListView, false);
        // The inflated header view is what gets added to the list; the field keeps only its inner
        // shortcut container, which setCommonAddressViewShow toggles.
        this.mCommonAddressLayout = mCommonAddressLayout.findViewById(R.id.layout_common_address_header);

        mHeaderCommonAddressView = mCommonAddressLayout.findViewById(R.id.common_address_header);
        mHeaderCommonAddressView.setHomeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shortcut needs either a token passed in the param or a logged-in session;
                // otherwise login is started and the tap has to be repeated, since the login
                // listener only updates the param.
                if (TextUtils.isEmpty(mAddressParam.token) && !LoginFacade.isLoggedIn()) {
                    toLogin();
                } else {
                    // A set home address is returned with result type 2; an unset one opens a
                    // nested picker on a cloned param with addressType 3, leaving this screen's
                    // param unchanged.
                    if (mHeaderCommonAddressView.hasHomeAddress()) {
                        CommonAddress homeAddress = mHeaderCommonAddressView.getHomeAddress();
                        if (null != homeAddress) {
                            AddressTrack.trackHomeClick(mAddressParam, homeAddress.displayName);
                        }
                        setResultBack(2, new Address
                                (homeAddress));
                    } else {
                        AddressParam param = mAddressParam.clone();
                        param.addressType = 3;
                        try {
                            // The nested picker's result arrives in onActivityResult under
                            // REQUEST_HOME_ADDRESS. If creating or opening it throws, the stack
                            // trace is printed and the tap has no visible effect.
                            DidiAddressApiFactory.createDidiAddress(AddressActivity.this).selectAddress(AddressActivity.this, param, REQUEST_HOME_ADDRESS, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mHeaderCommonAddressView.setCompanyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same login check as the home shortcut.
                if (TextUtils.isEmpty(mAddressParam.token) && !LoginFacade.isLoggedIn()) {
                    toLogin();
                } else {
                    if (mHeaderCommonAddressView.hasCompanyAddress()) {
                        CommonAddress companyAddress = mHeaderCommonAddressView
                                .getCompanyAddress();
                        if (null != companyAddress) {
                            AddressTrack.trackCompanyClick(mAddressParam, companyAddress
                                    .displayName);
                        }
                        // A set company address is returned with result type 3.
                        setResultBack(3, new Address
                                (mHeaderCommonAddressView.getCompanyAddress()));
                    } else {
                        // The clone keeps this screen's param untouched while the nested picker
                        // runs with addressType 4.
                        AddressParam param = mAddressParam.clone();
                        param.addressType = 4;
                        try {
                            DidiAddressApiFactory.createDidiAddress(AddressActivity.this).selectAddress(AddressActivity.this, param, REQUEST_COMPANY_ADDRESS, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Must run after mCommonAddressLayout is assigned above. The shortcut row starts hidden
        // until setCommonAddressViewShow(true) is called.
        setCommonAddressViewShow(false);
        mContentListView.addHeaderView(mCommonAddressLayout);

        // This first adapter is replaced by a fresh one on each updateContentView.
        mContentListAdapter = new AddressAdapter();
        mContentListAdapter.setOnItemSelectedListener(mOnItemClickListener);
        mContentListView.setAdapter(mContentListAdapter);

        // 过程View, 不需要特殊处理
        mProgressLayout = findViewById(R.id.layout_progress);
        // 错误View
        mErrorEmptyView = findViewById(R.id.empty_view_error);
        // Retry repeats the request for whatever text is currently in the search box.
        mErrorEmptyView.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true, mAddressHeaderView.getSearchAddressEditText(), false);
            }
        });
        // Items offered by the error panel (the start/end lists) are returned with result type 1,
        // just like list picks.
        mErrorEmptyView.setSelectAddressListener(new EmptyView.OnSelectAddressListener() {
            @Override
            public void onSelect(Address item) {
                setResultBack(1, item);
            }
        });
        // 城市View
        mCityLayout = findViewById(R.id.layout_city_list);
        // 城市列表
        mCityFragment = new CityFragment();

        // Initial fragment setup; showCityContent overwrites the product id, hot-city grouping and
        // city list each time city mode opens.
        mCityFragment.setProductId(mAddressParam.productid);
        mCityFragment.setFirstClassCity(mAddressParam.showAllCity);
        mCityFragment.setGatherHotCity(false);

        // 设置当前城市
        if (mAddressParam.currentAddress != null) {
            mCityFragment.setCity(mAddressParam.currentAddress.getCity());
        }

        mCityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {

            @Override
            public void onCitySelected(City city) {
                AddressTrack.trackSelectCity(mAddressParam, city, mAddressHeaderView
                        .getSearchAddressEditText(), mAddressHeaderView.getSearchCityEditText());
                LogUtils.d("TAG_ADDRESS", "city:%s, search address:%s, search city:%s", city,
                        mAddressHeaderView.getSearchAddressEditText(),
                        mAddressHeaderView.getSearchCityEditText());
                // A null city triggers no reload, but focus still goes back to the address box.
                if (null != city) {
                    setCurrentCity(city);
                    loadData(true, mAddressHeaderView.getSearchAddressEditText(), false);
                }
                mAddressHeaderView.searchAddressEditRequestFocus();
            }
        });

        // Starts the first load, or skips the request when the activity is being recreated from
        // saved state.
        loadContentView(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data are ignored.
        if (null != data && Activity.RESULT_OK == resultCode) {
            AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (REQUEST_COMPANY_ADDRESS == requestCode) {
                // The returned address is wrapped, labelled with the localized home/company
                // string, then shown in the shortcut row and cached in the field.
                CommonAddress address = new CommonAddress(addressResult.address);
                address.name = getString(R.string.one_address_company);
                updateCompanyAddress(address);
            } else if (REQUEST_HOME_ADDRESS == requestCode) {
                CommonAddress address = new CommonAddress(addressResult.address);
                address.name = getString(R.string.one_address_home);
                updateHomeAddress(address);

            }
        }
    }

    /**
     * With isRequest true it queries; with false it only redraws the views from the cached fields.
     * For example, key " mall " is trimmed to "mall" and sent to getSuggestPoiList, while "  "
     * trims to empty and loads the defaults instead.
     */
    private void loadData(boolean isRequest, String key, boolean isFromSearchAction) {
        if (isRequest) {
            if (null != key) {
                key = key.trim();
            }
            if (TextUtils.isEmpty(key)) {
                // isGetPoi picks the place list over the recommended list. Both branches also
                // refresh the home/company entries.
                if (mAddressParam.isGetPoi()) {
                    mAddressPresenter.getPoiList(mAddressParam);
                    mAddressPresenter.getCommonAddress(mAddressParam);
                } else {
                    mAddressPresenter.getRecommendPoiList(mAddressParam);
                    mAddressPresenter.getCommonAddress(mAddressParam);
                }
            } else {
                mAddressPresenter.getSuggestPoiList(mAddressParam, key, isFromSearchAction);
            }
        } else {
            updateContentView(mAddresses);
            updateHomeAddress(mHomeAddress);
            updateCompanyAddress(mCompanyAddress);
        }
    }

    @Override
    public void finish() {
        // No enter animation (0) for the screen shown next, and this screen leaves with the
        // bottom-out animation.
        super.finish();
        overridePendingTransition(0, R.anim.one_address_bottom_out);
    }

    // 本类实现的方法
    // ----------------------------------------------------------------------------
    // ----------------------------------------------------------------------------

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // A fresh start (no saved state) queries with the initial message. The message is cleared
        // afterwards so it is only used once.
        loadData(savedInstanceState == null, mAddressParam.queryMessage, false);
        mAddressParam.queryMessage = null;
    }

    @Override
    public void showProgressView() {
        // Each show method hides the other panels the same way. hideCityContent leaves the city
        // list up while city mode is on.
        mErrorEmptyView.setVisibility(View.GONE);
        mContentListView.setVisibility(View.GONE);
        hideCityContent();
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentView() {
        mProgressLayout.setVisibility(View.GONE);
        mErrorEmptyView.setVisibility(View.GONE);
        hideCityContent();
        mContentListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorView(String message) {
        mProgressLayout.setVisibility(View.GONE);
        mContentListView.setVisibility(View.GONE);
        hideCityContent();
        mErrorEmptyView.setVisibility(View.VISIBLE);
        mErrorEmptyView.showEmpty();

        // After the empty state is shown, the message is also given as a toast.
        showToastError(message);

    }

    @Override
    public void showNoSearchView() {
        mProgressLayout.setVisibility(View.GONE);
        mContentListView.setVisibility(View.GONE);
        hideCityContent();
        mErrorEmptyView.setVisibility(View.VISIBLE);
        mErrorEmptyView.showNoSearch();
    }

    @Override
    public void updateContentView(ArrayList<Address> addresses) {
        showContentView();
        // A fresh adapter is built on each update and the item listener is wired to it again.
        mContentListAdapter = new AddressAdapter();
        mContentListAdapter.setOnItemSelectedListener(mOnItemClickListener);
        mContentListView.setAdapter(mContentListAdapter);
        mContentListAdapter.updateAddress(addresses);
        if (mAddressParam != null) {
            // 1: 起点, 2: 终点
            if (mAddressParam.addressType == 1
                    || mAddressParam.addressType == 2) {
                // For start/end pickers flagged cross-city that allow city choice, the header's
                // setSearchCity is called after the first content load. Clearing isCrossCity stops
                // later loads from doing it again.
                if (mAddressParam.isCrossCity && mAddressParam.canSelectCity) {
                    mAddressParam.isCrossCity = false;
                    mAddressHeaderView.setSearchCity();
                }
            }
        }
    }

    @Override
    public void updateHomeAddress(CommonAddress homeAddress) {
        // The field is stored even when the view is missing, so a later redraw in loadData can
        // still apply it.
        mHomeAddress = homeAddress;
        if (null != mHeaderCommonAddressView) {
            mHeaderCommonAddressView.setHome(homeAddress);
        }
    }

    @Override
    public void updateCompanyAddress(CommonAddress companyAddress) {
        mCompanyAddress = companyAddress;
        if (null != mHeaderCommonAddressView) {
            mHeaderCommonAddressView.setCompany(companyAddress);
        }
    }

    @Override
    public void setResultBack(int addressType, Address address) {
        // A result without a city name takes the target's city name, for example an address with
        // an empty cityName while the target's city is "X" goes back with "X".
        if (address != null && TextUtils.isEmpty(address.cityName) && mAddressParam.targetAddress != null) {
            address.cityName = mAddressParam.targetAddress.cityName;
        }
        LogUtils.d("TAG_ADDRESS", "addressType:%d, address:%s", addressType, address);
        // The chosen address is uploaded before the result is set and the screen closes.
        mAddressPresenter.uploadPoi(mAddressParam, address);
        Intent intent = new Intent();
        AddressResult addressResult = new AddressResult();
        addressResult.type = addressType;
        addressResult.address = address;
        // displayName is overwritten with fullName when one exists. The result holds the same
        // object, so the caller sees the change even though it is made after the assignment.
        if (null != address && !TextUtils.isEmpty(address.fullName)) {
            address.displayName = address.fullName;
        }
        intent.putExtra("ExtraAddressResult", addressResult);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setCurrentCity(City city) {
        // A null city changes nothing in the param, and the header shows the existing target city
        // name again.
        if (city != null) {
            if (mAddressParam.targetAddress == null) {
                // A target is created if none exists, so the picked city has somewhere to live.
                mAddressParam.targetAddress = new Address();
            }
            mAddressParam.targetAddress.cityName = CityUtil.getDisplayCityName(this, city.name);
            mAddressParam.targetAddress.cityId = city.cityId;
            // When the picked city matches the current address's city, the target takes the
            // current address's coordinates.
            if (mAddressParam.targetAddress.isSameCity(mAddressParam.currentAddress)) {
                mAddressParam.targetAddress.setLatitude(mAddressParam.currentAddress.getLatitude());
                mAddressParam.targetAddress.setLongitude(mAddressParam.currentAddress.getLongitude());
            }
        }
        mAddressHeaderView.setCity(mAddressParam.targetAddress.cityName);
    }

    @Override
    public void showCityContent() {
        mCityLayout.setVisibility(View.VISIBLE);
        // For home/company editing, the fragment gets product id -1, grouped hot cities and no
        // preset list. Other types use the param's product and list, and an empty list leaves
        // whatever list the fragment already held.
        if (mAddressParam != null && (mAddressParam.addressType == 3
                || mAddressParam.addressType == 4)) {
            mCityFragment.setProductId(-1);
            mCityFragment.setGatherHotCity(true);
            mCityFragment.setCities(null);
        } else {
            mCityFragment.setProductId(mAddressParam.productid);
            mCityFragment.setGatherHotCity(false);
            if (!CollectionUtil.isEmpty(mAddressParam.getCities())) {
                mCityFragment.setCities(mAddressParam.getCities());
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is replaced each time city mode opens. The commit allows state loss, and it
        // is skipped once the fragment manager is destroyed.
        if (!fm.isDestroyed() && mCityFragment != null) {
            fm.beginTransaction().replace(R.id.layout_city_list, mCityFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void hideCityContent() {
        // In city mode the layout stays visible whatever loading does.
        if (isShowCityNow) {
            return;
        }
        mCityLayout.setVisibility(View.GONE);
    }

    @Override
    public void showStartErrorView(ArrayList<Address> list) {
        mProgressLayout.setVisibility(View.GONE);
        mContentListView.setVisibility(View.GONE);
        hideCityContent();
        mErrorEmptyView.setVisibility(View.VISIBLE);
        // The start list also gets the current address, which the end list does not.
        mErrorEmptyView.setStartItems(list, mAddressParam.currentAddress);
    }

    @Override
    public void showEndErrorView(ArrayList<Address> list) {
        mProgressLayout.setVisibility(View.GONE);
        mContentListView.setVisibility(View.GONE);
        hideCityContent();
        mErrorEmptyView.setVisibility(View.VISIBLE);
        mErrorEmptyView.setEndItems(list);
    }

    @Override
    public void setCommonAddressViewShow(boolean show){
        if(mAddressParam != null){
            // hideHomeCompany in the param always wins, so the row stays hidden even when show is
            // requested.
            show = show && !mAddressParam.hideHomeCompany;
        }
        mCommonAddressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toLogin() {
        Bundle bundle = new Bundle();
        // Coordinates are passed as strings only when a current address is known.
        if (mAddressParam.currentAddress != null) {
            bundle.putString("key_lat", String.valueOf(mAddressParam.currentAddress.latitude));
            bundle.putString("key_lng", String.valueOf(mAddressParam.currentAddress.longitude));
        }
        // The listener removes itself on either outcome, so it runs at most once. On success the
        // param gets the token, uid and phone, which lets the next shortcut tap pass the token
        // check.
        LoginFacade.addLoginListener2(new LoginListeners.LoginListener() {
            @Override
            public void onFail() {
                LoginFacade.removeLoginListener(this);
            }

            @Override
            public void onSucc() {
                LoginFacade.removeLoginListener(this);
                if (mAddressParam != null) {
                    mAddressParam.token = LoginFacade.getToken3();
                    mAddressParam.uid = OneLoginFacade.getStore().getUid();
                    mAddressParam.phoneNumber = LoginFacade.getPhone2();
                }
            }
        });
        LoginFacade.startLoginActivity(this, getPackageName(), bundle);
    }
}
