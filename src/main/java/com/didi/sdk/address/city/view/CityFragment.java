/*
 * Shows a searchable city list with an alphabet index, a current-city shortcut row and an empty or
 * error panel whose click retries loading. The setters store the product id, two flags, a current
 * city and an optional preloaded list; onCreateView and loadContentView read them, so they must be
 * set before the view is created. loadContentView either shows the preloaded list or asks the
 * presenter built in onCreate for one, and updateView is the entry point for a loaded list.
 * filterView narrows what the adapter shows, and taps are passed to OnCitySelectedListener.
 */
package com.didi.sdk.address.city.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.sdk.address.R;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.presenter.CityPresenter;
import com.didi.sdk.address.city.presenter.ICityPresenter;
import com.didi.sdk.address.widget.EmptyView;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.fastframe.view.BaseFragment;
import com.didi.sdk.view.AlphabetIndexControllerWithHeaderView;
import com.didi.sdk.view.PinnedHeaderListView;

import java.util.ArrayList;

public class CityFragment extends BaseFragment
        implements ICityView {
    public static final int NO_PRODUCTLINE = -1;

    public interface OnCitySelectedListener {
        /**
         * 选择城市
         */
        void onCitySelected(City city);
    }

    private TextView mCurrentCityText;
    private PinnedHeaderListView mCityListView;
    private CityAdapter mAdapter;
    private ICityPresenter mPresenter;
    private AlphabetIndexControllerWithHeaderView mIndexController;
    private TextView mIndexTip = null;
    private EmptyView mEmptyView;

    private OnCitySelectedListener mCitySelectedListener;

    private City mCurrentCity;
    private int mProductId;
    private boolean mGatherHotCity;
    private boolean mIsShowAllCity;
    /**
     * Full list last passed to updateView or setCities; the current-city click searches this list,
     * not the filtered one.
     */
    private ArrayList<City> mCities;
    /**
     * List the adapter currently shows, so list positions index into it; updateView points it at
     * mCities and filterView replaces it.
     */
    private ArrayList<City> mCitiesFiltered;

    /**
     * A null or blank query restores the full list through updateView. Any other query is trimmed
     * first, so " be " matches as "be", and the list keeps each non-null city whose contains
     * accepts it.
     */
    @Override
    public void filterView(String data) {
        if (isFragmentDetached()) {
            return;
        }

        if (data != null) {
            data = data.trim();
        }
        if (TextUtils.isEmpty(data)) {
            updateView(mCities);
        } else {
            mIndexController.setVisibility(View.GONE);

            mCitiesFiltered = new ArrayList<>();
            if (!CollectionUtil.isEmpty(mCities)) {
                for (City city : mCities) {
                    if (city != null && city.contains(data)) {
                        mCitiesFiltered.add(city);
                    }
                }
            }
            if (CollectionUtil.isEmpty(mCitiesFiltered)) {
                mCityListView.setVisibility(View.GONE);
                showNoSearchView();
            } else {
                mAdapter.refreshView(mCitiesFiltered);
                mCityListView.setVisibility(View.VISIBLE);
                showContentView();
                // showContentView turns the index back on, so it must be hidden again after that
                // call to keep it off while a filter is active.
                mIndexController.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every method that changes views returns early when this is true, which happens when there is
     * no activity or it is finishing.
     */
    @Override
    public boolean isFragmentDetached() {
        if (getActivity() == null) {
            return true;
        }
        return getActivity().isFinishing();
    }

    /**
     * On a fresh start with no preloaded list the presenter fetches one using the product id and
     * both flags. Otherwise mCities is shown as is, and if it is empty, updateView shows the error
     * panel.
     */
    @Override
    public void loadContentView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            if (CollectionUtil.isEmpty(mCities)) {
                mPresenter.getCityList(mProductId, mGatherHotCity, mIsShowAllCity);
            } else {
                updateView(mCities);
            }
        } else { //保存状态的时候，下次显示的时候加载的数据，做一次数据展示，
            // 当真正的与后端同步数据时候，也需要通过这里updateView实现显示。
            updateView(mCities);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so that loadContentView and the retry click
        // have a presenter once views exist.
        mPresenter = new CityPresenter(getContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_address_search_city_list, container, false);
        //设置当前城市
        mCurrentCityText = (TextView) view.findViewById(R.id.search_cur_city);
        // The row is hidden when there is no current city or its name is blank; otherwise its name
        // fills the formatted label.
        if (mCurrentCity == null || TextUtils.isEmpty(mCurrentCity.name)) {
            mCurrentCityText.setVisibility(View.GONE);
        } else {
            mCurrentCityText.setVisibility(View.VISIBLE);
            mCurrentCityText.setText(getString(R.string.one_address_search_cur_city, mCurrentCity.name));
        }

        mCurrentCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches on cityId and hands over the list's own City object. Nothing happens
                // before a list is loaded, and the listener is called once for each entry sharing
                // that id.
                if (!CollectionUtil.isEmpty(mCities)) {
                    if (mCurrentCity != null && mCitySelectedListener != null) {
                        for (City city : mCities) {
                            if (city != null && city.cityId == mCurrentCity.cityId) {
                                mCitySelectedListener.onCitySelected(city);
                            }
                        }
                    }
                }
            }
        });

        mCityListView = (PinnedHeaderListView) view.findViewById(R.id.search_city_list);
        mCityListView.setPinnedHeaderView(inflater.inflate(R.layout.one_address_pinned_header, mCityListView, false));
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCitySelectedListener != null && mAdapter != null) {
                    // The position is resolved through the adapter, so it refers to whatever list
                    // was last given to it, filtered or full.
                    mCitySelectedListener.onCitySelected((City) mAdapter.getItem(position));
                }
            }
        });

        mIndexTip = (TextView) view.findViewById(R.id.text_index);
        mIndexTip.setVisibility(View.GONE);
        mIndexController = (AlphabetIndexControllerWithHeaderView) view.findViewById(R.id.contactlist_index_controller);
        mIndexController.setTextView(mIndexTip);

        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view_error);
        // Retry repeats the original request with the same product id and flags.
        mEmptyView.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新获取城市
                mPresenter.getCityList(mProductId, mGatherHotCity, mIsShowAllCity);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after onCreateView has bound every view, because updateView and the show
        // methods change them.
        loadContentView(savedInstanceState);
    }

    /**
     * Only takes effect if called before onViewCreated; a non-empty list there skips the presenter
     * request.
     */
    public void setCities(ArrayList<City> cities) {
        mCities = cities;
    }

    /**
     * The row text is read from this field only in onCreateView, so calling this after the view
     * exists leaves the shown name unchanged.
     */
    public void setCity(City city) {
        mCurrentCity = city;
        if (isAdded() && (city != null && !TextUtils.isEmpty(city.name))) {
        }
    }

    public void setCitySelectedListener(OnCitySelectedListener listener) {
        mCitySelectedListener = listener;
    }

    /**
     * Stored and passed as the third argument of every getCityList call.
     */
    public void setFirstClassCity(boolean isShowAllCity) {
        mIsShowAllCity = isShowAllCity;
    }

    public void setGatherHotCity(boolean isGatherHotCity) {
        mGatherHotCity = isGatherHotCity;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    @Override
    public void showContentView() {
        if (isFragmentDetached()) {
            return;
        }

        mIndexController.setVisibility(View.VISIBLE);
        mCityListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView(String errorInfo) {
        if (isFragmentDetached()) {
            return;
        }

        mIndexController.setVisibility(View.GONE);

        mCityListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.showEmpty();

        showToastError(errorInfo);
    }

    @Override
    public void showNoSearchView() {
        if (isFragmentDetached()) {
            return;
        }

        mIndexController.setVisibility(View.GONE);

        mCityListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.showNoSearch();
    }

    /**
     * Replaces the full list and clears any filter by pointing both fields at it. The first
     * non-empty list creates the adapter and links the index controller to the list view; later
     * lists refresh the same adapter.
     */
    @Override
    public void updateView(ArrayList<City> cities) {
        if (isFragmentDetached()) {
            return;
        }

        mCities = cities;
        mCitiesFiltered = mCities;

        // An empty or null list shows the error panel with a null message instead of an empty
        // list.
        if (CollectionUtil.isEmpty(cities)) {
            showErrorView(null);
        } else {
            if (mAdapter == null) {
                mAdapter = new CityAdapter(getContext(), cities);
                mCityListView.setAdapter(mAdapter, true);
                mIndexController.setListView(mCityListView);
            } else {
                mAdapter.refreshView(mCitiesFiltered);
            }

            showContentView();
        }
    }
}
