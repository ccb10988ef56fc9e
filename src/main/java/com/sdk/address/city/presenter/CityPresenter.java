/*
 * getCityList shows the saved list at once, or a progress dialog when that list has no groups, and
 * then asks the server using the saved version. A non-empty answer is saved and replaces the list;
 * an empty answer or a failure shows an error only when no list is held. setCityList, filterCities
 * and selectTab each change one of list, keyword and tab, then call show, which rebuilds the shown
 * list from all three.
 */
package com.sdk.address.city.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.R;
import com.sdk.address.city.model.CityModel;
import com.sdk.address.city.view.ICityView;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.city.RpcCities;
import com.sdk.poibase.model.city.RpcCity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Loads the city list (the saved copy first, then the server's), and narrows what is shown by tab
 * and by the typed keyword; the full list itself never changes by filtering.
 */
public class CityPresenter implements ICityPresenter {
    public static final int TAB_DOMESTIC = 1;
    public static final int TAB_FOREIGN = 2;

    private final Context mContext;
    private final ICityView mView;
    private final CityModel mModel;
    private final boolean mShowTopTab;
    private final RpcCity mCurrentCity;
    private ArrayList<RpcCity> mCities = new ArrayList<>();
    private int mTab = TAB_DOMESTIC;
    private String mKeyword = "";

    public CityPresenter(Context context, ICityView view, boolean showTopTab, RpcCity currentCity) {
        mContext = context;
        mView = view;
        mModel = new CityModel(context);
        mShowTopTab = showTopTab;
        mCurrentCity = currentCity;
    }

    @Override
    public void getCityList(int productId, boolean gatherHotCity, boolean showAllCity) {
        final RpcCities cache = mModel.getCitiesCache();
        if (cache != null && !CollectionUtil.isEmpty(cache.groups)) {
            setCityList(cache.toCityList(mContext, 0, false, false));
        } else {
            mView.showProgressDialog(true);
        }
        // With no saved list the version sent is 0. A saved list with no groups still sends its
        // version, even though the dialog shows.
        mModel.requestCities(cache == null ? 0 : cache.version, new ResultCallback<RpcCities>() {
            @Override
            public void onSuccess(RpcCities result) {
                // A reply that arrives after the fragment is detached is dropped before any view
                // call.
                if (mView.isFragmentDetached()) {
                    return;
                }
                mView.dismissProgressDialog();
                if (result != null && !CollectionUtil.isEmpty(result.groups)) {
                    mModel.saveCitiesCache(result);
                    setCityList(result.toCityList(mContext, 0, false, false));
                } else if (CollectionUtil.isEmpty(mCities)) {
                    mView.showErrorView(mView.getString(R.string.poi_one_address_error_search), true);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (mView.isFragmentDetached()) {
                    return;
                }
                mView.dismissProgressDialog();
                // Network errors and other failures get different messages; either one shows only
                // when no list is held.
                if (CollectionUtil.isEmpty(mCities)) {
                    mView.showErrorView(mView.getString(NetUtil.isNetworkError(e)
                            ? R.string.poi_one_address_error_net : R.string.poi_one_address_error_message), true);
                }
            }
        });
    }

    @Override
    public void setCityList(ArrayList<RpcCity> cities) {
        mCities = cities == null ? new ArrayList<RpcCity>() : cities;
        mView.updateCityTopTabViewVisible(mShowTopTab);
        if (mShowTopTab) {
            mView.updateSelectedTabView(mTab);
        }
        mView.updateCurrentCityView(true, mCurrentCity);
        show();
    }

    @Override
    public void filterCities(String keyword) {
        // Null becomes empty and surrounding spaces are trimmed, so " Bei " searches for "Bei".
        mKeyword = keyword == null ? "" : keyword.trim();
        show();
    }

    @Override
    public void selectTab(int type) {
        // Any value is stored; show treats every tab other than TAB_FOREIGN as the domestic one.
        mTab = type;
        mView.updateSelectedTabView(type);
        show();
    }

    private void show() {
        ArrayList<RpcCity> shown = new ArrayList<>();
        String key = mKeyword.toLowerCase(Locale.ROOT);
        for (RpcCity city : mCities) {
            if (city == null) {
                continue;
            }
            // Foreign cities show only on the foreign tab and the others only on the domestic tab.
            // With the tabs hidden, every city passes.
            if (mShowTopTab && isForeign(city) != (mTab == TAB_FOREIGN)) {
                continue;
            }
            // A match is a case-insensitive substring of the name or the pinyin: the key "bei"
            // matches the pinyin "beijing".
            if (key.isEmpty() || matches(city.name, key) || matches(city.cityNamePinyin, key)) {
                shown.add(city);
            }
        }
        boolean searching = !key.isEmpty();
        mView.updateIndexControlViewVisible(!searching);
        mView.updateCurrentCityView(!searching);
        // An empty search result shows the no-result view and leaves the shown list as it was.
        if (searching && shown.isEmpty()) {
            mView.showNoSearchView();
            return;
        }
        mView.updateView(shown, mKeyword, true);
    }

    private static boolean isForeign(RpcCity city) {
        return !TextUtils.isEmpty(city.country_name);
    }

    private static boolean matches(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }
}
