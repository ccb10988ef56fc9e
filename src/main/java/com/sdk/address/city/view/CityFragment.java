/*
 * Shows a pickable list of cities with a current-city row, an optional domestic/foreign tab bar,
 * an alphabet index bar and an empty/error view, and reports the chosen city through
 * OnCitySelectedListener. The host configures it with the setters before it is created, because
 * onCreate hands the tab flag and current city to the presenter and onCreateView applies the
 * clickability and index-bar flags. After the view is built, loadContentView either hands preset
 * cities to the presenter or asks it to fetch them. The presenter then drives the screen by
 * calling back the ICityView methods here (updateView, showErrorView, the tab and current-city
 * updates, the progress dialog).
 */
package com.sdk.address.city.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sdk.address.R;
import com.sdk.address.city.presenter.CityPresenter;
import com.sdk.address.city.presenter.ICityPresenter;
import com.sdk.address.city.widget.CityTabTextView;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.fastframe.ProgressDialogFragmentV2;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.widget.AlphabetIndexControllerWithHeaderView;
import com.sdk.address.widget.EmptyView;
import com.didi.sdk.view.PinnedHeaderListView;
import com.sdk.poibase.model.city.RpcCity;

import java.lang.reflect.Field;
import java.util.ArrayList;

@Keep
public class CityFragment extends Fragment implements ICityView, View.OnClickListener {

	public final static int NO_PRODUCTLINE = -1;

	private PinnedHeaderListView mCityListView;
	private CityAdapter mAdapter;
	private TextView mCurrentCityText;
	private TextView mCurrentCityExtraText;

	private AlphabetIndexControllerWithHeaderView mIndexController;
	private TextView mIndexTip = null;

	private EmptyView mEmptyView;
	/**
	 * Cities given by setCities before display, later replaced by each list the presenter passes
	 * to updateView.
	 */
	private ArrayList<RpcCity> mCities;
	 /**
	  * Passed to the presenter on every fetch, both on first load and on retry from the error
	  * view.
	  */
	 private int mProductId;

	private RpcCity mCurrentCity;
	private OnCitySelectedListener mCitySelectedListener;

	/**
	 * 是否需要展示合并的城市列表
	 * -- true : 合并
	 * -- false : 不合并（默认
	 */
	private boolean mGatherHotCity;
	/**
	 * Set by setFirstClassCity and passed as the third fetch argument.
	 */
	private boolean mIsShowAllCity;

	private View mCurrentCityLayout;

	private ICityPresenter mPresenter;

	/**
	 * 是否需要展示顶部tab（国内、海外，切换
	 */
	private boolean isNeeDisplayCityTopTab = false;

	/**
	 * 是否需要提供切换国内海外城市功能
	 */
	private boolean isNeedEnableClickCityTopTab = false;

	private View tabLayout = null;
	private View divideLine = null;

	private CityTabTextView domesticTabView = null;
	private CityTabTextView foreignTabView = null;

	private View domesticTabLayout = null;
	private View foreignTabLayout = null;

	/**
	 * 是否展示索引控制view
	 */
	private boolean isShowCityIndexControlView = true;

	private String query = "";

	private int type;
	private ProgressDialogFragmentV2 mProgressDialog = null;
	/**
	 * Guards against showing the dialog twice; set just before show and cleared in
	 * dismissProgressDialog.
	 */
	private boolean mIsProgressShow = false;

	private void initTabView(View rootView){

		tabLayout = (View) rootView.findViewById(R.id.city_top_selected_tab_layout);
		divideLine = (View) rootView.findViewById(R.id.split_selection_view);
		domesticTabView = (CityTabTextView) rootView.findViewById(R.id.domestic_city_tab_text_view);
		foreignTabView = (CityTabTextView) rootView.findViewById(R.id.foreign_city_tab_text_view);

		domesticTabLayout = (View) rootView.findViewById(R.id.domestic_city_tab_layout);
		foreignTabLayout = (View) rootView.findViewById(R.id.foreign_city_tab_layout);

		domesticTabLayout.setOnClickListener(this);
		foreignTabLayout.setOnClickListener(this);

	}

	/**
	 * 更新当前city布局的是否可点击状态
	 */
	private void updateNeedEnableClickCityTopTab() {
		// Runs from onCreateView, so setNeedEnableClickCityTopTab only takes effect if called
		// before the view is created.
		if(!isAdded()) return;
		// When tab switching is enabled, the current-city row stops being clickable and gets a
		// flat white background; otherwise it keeps the pressed-state selector so tapping it picks
		// the current city.
		if (isNeedEnableClickCityTopTab) {
			mCurrentCityLayout.setClickable(false);
			mCurrentCityLayout.setBackgroundColor(getResources()
					.getColor(R.color.poi_one_address_white));
			mCurrentCityText.setBackgroundColor(getResources()
					.getColor(R.color.poi_one_address_white));
		} else {
			mCurrentCityLayout.setClickable(true);
			mCurrentCityLayout.setBackground(getResources()
					.getDrawable(R.drawable.poi_one_address_menu_item_selector));
			mCurrentCityText.setBackground(getResources()
					.getDrawable(R.drawable.poi_one_address_menu_item_selector));
		}
	}

	@Override
	public void dismissProgressDialog() {
		if (!isAdded()) {
			return;
		}

		try {
			mIsProgressShow = false;
			// mProgressDialog is only created in onViewCreated, so an earlier call ends in the
			// catch block and does nothing.
			mProgressDialog.dismiss();
		} catch (Exception e) {
			//ignore
		}
	}

	@Override
	public void filterView(int type, String keyword) {
		if (isFragmentDetached()) {
			return;
		}
		// Trimming makes a blank keyword empty, so "  bei " becomes "bei" and "   " stores "" as
		// the query; the presenter still receives the trimmed value, which may be null.
		if (keyword != null) {
			keyword = keyword.trim();
		}
		this.type = type;
		if( TextUtils.isEmpty(keyword))
			this.query="";
		else
			this.query=keyword;

		mPresenter.filterCities(keyword);


	}

	@Override
	public boolean isFragmentDetached() {
		return getActivity() == null || getActivity().isFinishing();
	}

	@Override
	public void loadContentView(Bundle savedInstanceState) {
		// Reuse cities from setCities or fetch them. After recreation mCities is empty (it is not
		// saved), so the list is fetched again.
		if (savedInstanceState == null || CollectionUtil.isEmpty(mCities)) {
			// Only an empty list causes a network fetch; any cities already present are handed to
			// the presenter as they are.
			if (CollectionUtil.isEmpty(mCities)) {
				mPresenter.getCityList(mProductId,mGatherHotCity,mIsShowAllCity);
			} else {
				mPresenter.setCityList(mCities);
			}
		} else {//如果是重启activity把mCities设置给mPresenter
			mPresenter.setCityList(mCities);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.domestic_city_tab_layout) {
			// Tab 1 is domestic and 2 is foreign; the presenter decides the outcome and calls
			// updateSelectedTabView back.
			mPresenter.selectTab(1);
		} else if (view.getId() == R.id.foreign_city_tab_layout) {
			mPresenter.selectTab(2);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The top tab is forced off when the new city list page is disabled, whatever
		// setNeedDisplayCityTopTab set.
		if(!PoiSelectorCommonUtil.isNewCityListPageEnabled()){
			isNeeDisplayCityTopTab = false;
		}
		// The presenter keeps the tab flag and current city from this moment, so
		// setNeedDisplayCityTopTab and setCity have to come before onCreate.
		mPresenter = new CityPresenter(getActivity(), this, isNeeDisplayCityTopTab,mCurrentCity);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.poi_one_address_search_city_list, container, false);

		initTabView(rootView);

		mCurrentCityText = (TextView) rootView.findViewById(R.id.search_cur_city);
		mCurrentCityExtraText = (TextView) rootView.findViewById(R.id.extra_list_city_country_name);
		mCurrentCityLayout = rootView.findViewById(R.id.current_city_layout);
		mCurrentCityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCitySelectedListener != null) {
					// Sends whatever city was last set by setCity or updateCurrentCityView, which
					// may be null.
					mCitySelectedListener.onCitySelected(mCurrentCity);
				}
			}
		});
		updateNeedEnableClickCityTopTab();

		mCityListView = (PinnedHeaderListView) rootView.findViewById(R.id.search_city_list);
		mCityListView.setPinnedHeaderView(inflater.inflate(R.layout.base_one_address_pinned_header, mCityListView, false));
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCitySelectedListener != null && mAdapter != null) {
					mCitySelectedListener.onCitySelected((RpcCity) mAdapter.getItem(position));
				}
			}
		});

		mIndexTip = (TextView) rootView.findViewById(R.id.text_index);
		mIndexTip.setVisibility(View.GONE);
		mIndexController = (AlphabetIndexControllerWithHeaderView) rootView.findViewById(R.id.contactlist_index_controller);
		// The index bar writes the letter being touched into this tip view.
		mIndexController.setTextView(mIndexTip);
		mIndexController.setVisibility(isShowCityIndexControlView ? View.VISIBLE : View.GONE);

		mEmptyView = (EmptyView) rootView.findViewById(R.id.empty_view_error);
		mEmptyView.setEmptyClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the error view repeats the same fetch with the current settings.
				mPresenter.getCityList(mProductId,mGatherHotCity,mIsShowAllCity);
			}
		});

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialogFragmentV2();
		}
		// Runs after all views are bound, so presenter callbacks made during loading find them in
		// place.
		loadContentView(savedInstanceState);
	}

	public void setCities(ArrayList<RpcCity> cities) {
		this.mCities=cities;
	}

	public void setCity(RpcCity city) {
		this.mCurrentCity=city;
		if(isAdded() && city!=null)
		{
			TextUtils.isEmpty(city.name);
		}
	}

	public void setCitySelectedListener(OnCitySelectedListener mCitySelectedListener) {
		this.mCitySelectedListener = mCitySelectedListener;
	}

	public void setFirstClassCity(boolean mIsShowAllCity) {
		this.mIsShowAllCity = mIsShowAllCity;
	}

	public void setGatherHotCity(boolean mGatherHotCity) {
		this.mGatherHotCity = mGatherHotCity;
	}

	public void setNeedDisplayCityTopTab(boolean needDisplayCityTopTab) {
		isNeeDisplayCityTopTab = needDisplayCityTopTab;
	}

	public void setNeedEnableClickCityTopTab(boolean needEnableClickCityTopTab) {
		isNeedEnableClickCityTopTab = needEnableClickCityTopTab;
	}

	public void setProductId(int productId) {
		this.mProductId = productId;
	}

	public void setShowCityIndexControlView(boolean showCityIndexControlView) {
		isShowCityIndexControlView = showCityIndexControlView;
	}

	public void setType(int type) {
		this.type=type;
	}

	@Override
	public void showContentView() {
		if (isFragmentDetached()) {
			return;
		}

		mIndexController.setVisibility(isShowCityIndexControlView ? View.VISIBLE : View.GONE);
		mCityListView.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
	}

	@Override
	public void showEmptyView() {

	}

	@Override
	public void showErrorView(String msg, boolean isEnable) {
		if (isFragmentDetached()) {
			return;
		}

		mIndexController.setVisibility(View.GONE);
		mCityListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setErrorText(msg);
		mEmptyView.setEnsbleErrorViewClick(isEnable);
		showToast(msg);

	}

	@Override
	public void showNoSearchView() {
		if (isFragmentDetached()) {
			return;
		}

		mIndexController.setVisibility(View.GONE);
		mCityListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setEnsbleErrorViewClick(false);
		mEmptyView.setErrorText(getResources().getText(R.string.poi_one_address_error_search_change_keyword));

	}

	@Override
	public void showProgressDialog(boolean cancelable) {
		showProgressDialog(getString(R.string.poi_one_address_fastframe_waiting), cancelable);
	}

	@Override
	public void showProgressDialog(String message, boolean cancelable) {
		if (!isAdded()) {
			return;
		}

		try {
			// The text is updated even if the dialog is already showing, so a second call only
			// changes its message.
			mProgressDialog.setContent(message, cancelable);
			if (mIsProgressShow) return;
			FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
			if (!mProgressDialog.isAdded()) {
				mIsProgressShow = true;
				mProgressDialog.show(supportFragmentManager, ProgressDialogFragmentV2.class.getSimpleName());
				// Dismissing through the dialog itself routes back to dismissProgressDialog so
				// mIsProgressShow is reset.
				mProgressDialog.setOnDismissListener(dialog -> dismissProgressDialog());
			}
		} catch (Exception e) {
			// If showing threw, the support FragmentManager's private mStateSaved field is set to
			// false by reflection and show is tried once more; this path does not set
			// mIsProgressShow or the dismiss listener, and any further failure is dropped.
			try {
				FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
				Class<?> fragManCls = Class.forName("androidx.fragment.app.FragmentManagerImpl");
				Field declaredField = fragManCls.getDeclaredField("mStateSaved");
				declaredField.setAccessible(true);
				declaredField.set(supportFragmentManager,false);

				mProgressDialog.setContent(message, cancelable);
				mProgressDialog.show(supportFragmentManager,mProgressDialog.getClass().getSimpleName());
			} catch (Exception ex) {
				//Ignore
			}

		}
	}

	@Override
	public void updateCityTopTabViewVisible(boolean visible) {
		tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		divideLine.setVisibility(visible ? View.VISIBLE : View.GONE);
	}


	@Override
	public void updateCurrentCityView(boolean showExtra, RpcCity curCity) {
		// A null city leaves the row and mCurrentCity unchanged.
		if(curCity==null)
			return;
		mCurrentCity=curCity;
		if(!TextUtils.isEmpty(curCity.name)){
			mCurrentCityLayout.setVisibility(View.VISIBLE);
			mCurrentCityText.setText(getString(R.string.poi_one_address_search_cur_city,mCurrentCity.name));
			// With country_name "China", extra_city_name "Beijing" and extra_country_name "CN"
			// this gives "China Beijing, CN"; an empty extra country drops the comma part.
			String extraInfo =mCurrentCity.country_name+
					" "+mCurrentCity.extra_city_name+
					(TextUtils.isEmpty(mCurrentCity.extra_country_name)?"":", "+mCurrentCity.extra_country_name);

			// The extra line is only ever made visible here; when the check fails it keeps
			// whatever visibility it had.
			if(mCurrentCity.hasExtraInfo()&& !TextUtils.isEmpty(extraInfo) && showExtra){
				mCurrentCityExtraText.setVisibility(View.VISIBLE);
				mCurrentCityExtraText.setText(extraInfo);
			}
		}else{
			mCurrentCityLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateIndexControlViewVisible(boolean visible) {
		// The bar shows only when both the host setting and the presenter allow it.
		mIndexController.setVisibility((isShowCityIndexControlView && visible) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void updateSelectedTabView(int type) {
		// The two tab views always get opposite type values; a type other than 1 or 2 leaves both
		// unchanged.
		if (type == 1) {
			foreignTabView.setType(1);
			domesticTabView.setType(2);

		} else if (type == 2) {
			foreignTabView.setType(2);
			domesticTabView.setType(1);
		}
		return;
	}

	@Override
	public void showToast(String msg, boolean isHackIntercept) {

	}

	@Override
	public void showToast(String msg) {

	}

	@Override
	public void updateCurrentCityView(boolean visible) {
		// Showing again needs a current city with a non-empty name; otherwise the row keeps its
		// previous visibility.
		if (!visible){
			mCurrentCityLayout.setVisibility(View.GONE);
		} else if(visible && mCurrentCity != null){
			if(!TextUtils.isEmpty(mCurrentCity.name)){
				mCurrentCityLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void updateView(ArrayList<RpcCity> cities, String query, boolean enbaleClick) {
		// This check also guarantees getActivity() is non-null below, so the adapter is built on
		// the first non-empty list and only updated after that.
		if (isFragmentDetached()) {
			return;
		}
		mCities=cities;

		if (CollectionUtil.isEmpty(mCities)) {
			// An empty or null list shows the error view with no message and with retry enabled.
			showErrorView(null, true);
		} else {
			FragmentActivity activity = getActivity();
			if (mAdapter == null && activity != null) {
				mAdapter = new CityAdapter(activity, mCities, query, enbaleClick);

				mCityListView.setAdapter(mAdapter, true);
				mIndexController.setListView(mCityListView);
			} else {
				mAdapter.updateData(mCities, query);
				//切换一次 stackFromBottom 状态
				if (!mCityListView.isStackFromBottom())
					mCityListView.setStackFromBottom(true);
				// Setting stackFromBottom to true and then false makes the list register a change
				// and lay itself out again from the top with the new data.
				mCityListView.setStackFromBottom(false);
			}
			//更新索引栏数据
			mIndexController.setData(mCities);
			showContentView();
		}
	}

	/**
	 * Implemented by the host to receive the city tapped in the list or in the current-city row.
	 */
	public interface OnCitySelectedListener {
		void onCitySelected(RpcCity city);
	}
}
