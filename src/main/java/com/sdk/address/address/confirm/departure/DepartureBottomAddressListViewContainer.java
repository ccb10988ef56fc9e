/*
 * Shows the bottom list of candidate departure places: a header with home and work shortcuts and
 * tip bars, the place list, a progress layout, an empty or error view, and an optional view
 * supplied by the host. Queries arrive through search, are debounced on a main-thread Handler and
 * reach loadData, which asks the IBottomAddressPresenter either to refresh or to search. The
 * presenter then calls back showPoiList, showProgress or the error methods, which switch which of
 * these views is visible. Picks from the list or from filled shortcuts go out through
 * OnAddressSelectedListener; empty shortcuts and the "more" menus open the place selector or ask
 * the presenter to save a common address. The select param, presenter and host activity must be
 * set before searching, and init must be called for injected views.
 */
package com.sdk.address.address.confirm.departure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.address.widget.TouchListView;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.type.PoiSelectType;
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack;
import com.sdk.address.address.confirm.search.widget.SearchAddressTopTipView;
import com.sdk.address.address.view.PoiSelectAddressAdapter;
import com.sdk.address.address.widget.CommonAddressViewV6;
import com.sdk.address.report.ReasonDialog;
import com.sdk.address.report.ReasonItemAdapter;
import com.sdk.address.report.ReportPoiButtonView;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.CheckParamUtil;
import com.sdk.address.util.DepartureConfirmTrack;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.UiUtils;
import com.sdk.address.widget.EmptyView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class DepartureBottomAddressListViewContainer extends FrameLayout {
    private static final String TAG = DepartureBottomAddressListViewContainer.class.getSimpleName();
    /**
     * The Message.what that marks a pending debounced load, so search can cancel an earlier
     * pending load before queuing a new one.
     */
    private final int loadMessageWhat = 15;
    /**
     * Debounce window in milliseconds. A query that comes sooner than this after the previous one
     * is delayed by this amount.
     */
    private final int searchDelayMs = 599;

    private ViewGroup progressLayout = null;
    private EmptyView.OnEmptyAddressListener emptyAddressListener;
    private PoiSelectParam selectParam;
    private EmptyView emptyView = null;
    private View customView = null;
    private int type;
    private IBottomAddressPresenter presenter = null;
    private ViewGroup headerView;
    /**
     * Time of the previous search call in epoch milliseconds. It starts at 0, so the first search
     * always goes out at once.
     */
    private long lastSearchTime = 0;
    /**
     * The list last passed to showPoiList. The report button receives it so it can attach the
     * shown results.
     */
    private ArrayList<RpcPoi> poiList = null;
    private TouchListView listView;
    private PoiSelectAddressAdapter adapter = null;
    private Activity hostActivity = null;
    private ReportPoiButtonView reportButton;
    private Handler mHandler;
    private View footerSpacer;
    private View poweredByFooter;

    private ViewGroup mCommonAddressLayout = null;
    private ViewGroup tipsLayout = null;
    private CommonAddressViewV6 commonAddressView = null;
    private TextView sugTipsText = null;
    private View sugTipsLine = null;
    /**
     * Key used to look up the host's injected title and anchor views. It is set by init.
     */
    private int hashCode;
    /**
     * Optional title view from DidiAddressCustomInjector, placed first in the header. While it
     * exists, the top tip bar and the tips layout stay hidden.
     */
    private View injectedHeaderView = null;
    private SearchAddressTopTipView topTipView = null;

    /**
     * Whether the last showPoiList call was a fresh load rather than an added page.
     */
    private boolean refresh = true;
    /**
     * Start of the current result session, reset on each refreshing showPoiList. Selection
     * tracking reports the time elapsed since then.
     */
    private long startTime = 0;
    private IPoiBaseApi poiBaseApi = null;
    private OnAddressSelectedListener addressSelectedListener;

    public DepartureBottomAddressListViewContainer(Context context) {
        super(context);
        initView();
    }

    public DepartureBottomAddressListViewContainer(Context context,
                                                   AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds the whole view tree once per instance. The header must be inflated and added before
     * setupAdapter, and the Handler must exist before any call to search.
     */
    private void initView() {
        poiBaseApi = PoiBaseApiFactory.create(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.departure_bottom_addrsss_list_container, this);
        listView = (TouchListView) findViewById(R.id.way_point_list_content);

        //设置白色的列表底部占位view
        footerSpacer = new View(getContext());
        footerSpacer.setBackgroundColor(Color.WHITE);
        footerSpacer.setMinimumHeight(CommonPoiSelectUtil.dip2px(getContext(), 81.0F));

        // Inflated against listView but not attached. updatePoweredByFooter adds and removes it as
        // a footer.
        poweredByFooter = LayoutInflater.from(getContext()).inflate(
                R.layout.one_address_address_power_by_google_view, listView, false);
        reportButton = (ReportPoiButtonView) findViewById(R.id.departure_wrong_report_button);

        progressLayout = (ViewGroup) findViewById(R.id.way_point_layout_progress);
        emptyView = (EmptyView) findViewById(R.id.way_point_empty_view_error);
        // Retry on the error view reloads with the last query kept in selectParam, so selectParam
        // must already be set when this is clicked.
        emptyView.setEmptyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true, selectParam.query, false);
            }
        });
        // Forwards the empty view's callbacks to whatever listener setOnEmptyAddressListener set.
        // If none is set, the clicks are dropped.
        emptyView.setEmptyAddressListener(new EmptyView.OnEmptyAddressListener() {
            @Override
            public void onAddressClick(Object extraInfo) {
                if (emptyAddressListener != null) {
                    emptyAddressListener.onAddressClick(extraInfo);
                }
            }

            @Override
            public void onReportClick() {
                if (emptyAddressListener != null) {
                    emptyAddressListener.onReportClick();
                }
            }

            @Override
            public void onMapSelectClick() {
                if (emptyAddressListener != null) {
                    emptyAddressListener.onMapSelectClick();
                }
            }

            @Override
            public void onEmptyShow() {
            }
        });
        listView = (TouchListView) findViewById(R.id.way_point_list_content);
        // Header holding the common-address row, the tip bar and the suggestion tips. It is added
        // to the list before the adapter, so it scrolls with the results.
        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.poi_one_address_address_list_header_view_v6, listView, false);
        mCommonAddressLayout = (ViewGroup) headerView.findViewById(R.id.layout_common_address_header);
        commonAddressView = (CommonAddressViewV6) headerView.findViewById(R.id.common_address_header);

        tipsLayout = (ViewGroup) headerView.findViewById(R.id.layout_tips);
        topTipView = (SearchAddressTopTipView) headerView.findViewById(R.id.tips_bar);
        sugTipsText = (TextView) headerView.findViewById(R.id.sug_tips);
        sugTipsLine = headerView.findViewById(R.id.sug_tips_line);

        // Hides the common-address row. This happens before setupAdapter runs, which is why
        // setCommonAddressViewShow may only touch the adapter when showing.
        initCommonAddressListeners();
        adjustTopTipWidth();
        listView.addHeaderView(headerView);

        setupAdapter();

        // Handler bound to the main looper, so debounced loads always run loadData on the UI
        // thread, even if search is called from another thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == loadMessageWhat) {
                    String text = (String) msg.obj;
                    loadData(true, text, false);
                }
            }
        };
    }

    /**
     * Sets the tip bar width to the screen width minus 22dp. For example, on a 1080 px wide screen
     * where 22dp comes to 66 px, the bar gets 1014 px.
     */
    void adjustTopTipWidth() {
        ViewGroup.LayoutParams layoutParams = topTipView.getLayoutParams();
        layoutParams.width = getScreenWidth(getContext()) - UiUtils.dip2px(getContext(), 22);
        topTipView.setLayoutParams(layoutParams);
    }


    /**
     * Returns the full display width in pixels from the application resources, regardless of this
     * view's own size.
     */
    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    private void initCommonAddressListeners() {
        setCommonAddressViewShow(false);
        // Home shortcut. A set home place is confirmed at once as a pick. With no home set, the
        // selector opens with addressType 3 and request code 10 so the user can choose one.
        commonAddressView.setHomeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A user-info callback with an empty token means the user is not logged in. Login
                // is started instead, and no tracking or selection happens. With no callback at
                // all, the click goes ahead.
                if (selectParam.getUserInfoCallback != null && TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }

                RpcCommonPoi homePoi = commonAddressView.getHomeAddress();
                selectParam.isHomeAndCompanyMore = 0;
                if (homePoi != null) {
                    PoiBaseBamaiLog.info(TAG, " onClick  homeAddress ==" + homePoi);
                    DepartureConfirmTrack.trackDestConfirmHomeAddress(selectParam, homePoi);

                    if (addressSelectedListener != null) {
                        addressSelectedListener.onPoiConfirmed(AddressConvertUtil.commonPoiToRpcPoi(homePoi), false);
                    }

                } else {

                    // The clone keeps the caller's selectParam unchanged apart from
                    // isHomeAndCompanyMore. The selector is told to hide its own common-address
                    // row.
                    PoiSelectParam param = selectParam.clone();
                    param.entrancePageId = "pickupconfirm";
                    param.addressType = 3;
                    param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                    try {
                        DidiAddressApiFactory.create(hostActivity).selectPoiSelectActivity(hostActivity, param, 10, false);
                    } catch (AddressException e) {
                        PoiBaseBamaiLog.info(TAG, " onClick  homeAddress exception ==" + e);
                        e.printStackTrace();
                    }
                }
            }
        });

        // Home "more" button. It sets isHomeAndCompanyMore to 1 and tracks the click. It then
        // shows the revise/delete menu when home exists, or opens the selector to set it when it
        // does not.
        commonAddressView.setHomeMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PoiSelectUtils.hideKeyboard(getContext(), v);

                if (selectParam.getUserInfoCallback != null && TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }

                RpcCommonPoi homePoi = commonAddressView.getHomeAddress();
                selectParam.isHomeAndCompanyMore = 1;
                PoiSelectParam param = selectParam.clone();
                param.entrancePageId = "pickupconfirm";

                param.addressType = 3;
                param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                PoiSelectorAddressTrack.trackHomeCompanyMoreButtonClick(param, homePoi);

                if (homePoi != null) {
                    showHomeAddressMenu(homePoi);
                } else {
                    try {
                        DidiAddressApiFactory.create(hostActivity).selectPoiSelectActivity(hostActivity, param, 10, false);
                    } catch (AddressException e) {
                        PoiBaseBamaiLog.info(TAG, " onClick  homeAddress exception ==" + e);
                        e.printStackTrace();
                    }
                }
            }
        });

        // Work shortcut. It mirrors the home click but uses addressType 4 and request code 11 when
        // no work place is set.
        commonAddressView.setCompanyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectParam.getUserInfoCallback != null && TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }

                RpcCommonPoi companyPoi = commonAddressView.getCompanyAddress();
                selectParam.isHomeAndCompanyMore = 0;
                if (companyPoi != null) {

                    PoiBaseBamaiLog.info(TAG, " onClick  companyAddress ==" + companyPoi);

                    if (addressSelectedListener != null) {
                        addressSelectedListener.onPoiConfirmed(AddressConvertUtil.commonPoiToRpcPoi(companyPoi), false);
                    }

                    DepartureConfirmTrack.trackDestConfirmWorkAddress(selectParam, companyPoi);
                } else {
                    PoiSelectParam param = selectParam.clone();
                    param.entrancePageId = "pickupconfirm";
                    param.addressType = 4;
                    param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                    try {
                        DidiAddressApiFactory.create(hostActivity).selectPoiSelectActivity(hostActivity, param, 11, false);
                    } catch (AddressException e) {
                        PoiBaseBamaiLog.info(TAG, " onClick  companyAddress exception ==" + e);
                        e.printStackTrace();
                    }
                }
            }

        });

        // Work "more" button. It mirrors the home "more" path, using addressType 4 and request
        // code 11.
        commonAddressView.setCompanyMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PoiSelectUtils.hideKeyboard(getContext(), v);

                if (selectParam.getUserInfoCallback != null && TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }

                RpcCommonPoi companyPoi = commonAddressView.getCompanyAddress();
                selectParam.isHomeAndCompanyMore = 1;
                PoiSelectParam param = selectParam.clone();
                param.entrancePageId = "pickupconfirm";
                param.addressType = 4;
                param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                PoiSelectorAddressTrack.trackHomeCompanyMoreButtonClick(param, companyPoi);

                if (companyPoi != null) {
                    showCompanyAddressMenu(companyPoi);
                } else {
                    try {
                        DidiAddressApiFactory.create(hostActivity).selectPoiSelectActivity(hostActivity, param, 11, false);
                    } catch (AddressException e) {
                        PoiBaseBamaiLog.info(TAG, " onClick  companyAddress exception ==" + e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Creates the list adapter and wires the selection and delete listeners. The adapter also
     * serves as the scroll listener. Calling it again replaces the adapter and drops its data.
     */
    public void setupAdapter() {
        adapter = new PoiSelectAddressAdapter(getContext());
        adapter.setOnItemSelectedListener(itemSelectedListener);
        adapter.setOnItemDeletedListener(itemDeletedListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
    }

    /**
     * Handles a tap on a result row. When a place is present, it tracks the pick: common addresses
     * with their row position, suggestions with both positions and the query, each with the time
     * since startTime. It then reports the pick and records it in the POI base API. The listener
     * is called even when poi is null.
     */
    private PoiSelectAddressAdapter.OnItemSelectedListener itemSelectedListener = new PoiSelectAddressAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(boolean isCommonAddress, RpcPoi poi, RpcRecSug.TrackParameterForChild trackParameterForChild, int position, int listPosition) {

            if (poi != null) {
                long elapsed = System.currentTimeMillis() - startTime;
                if (isCommonAddress) {
                    PoiSelectorAddressTrack.trackPoiSelected(selectParam, 0, 0, 0, 0, position, elapsed, poi, PoiSelectType.DEPARTURE_CONFIRM, 0);
                } else if (selectParam != null) {
                    PoiSelectorAddressTrack.trackSuggestionPoiSelected(selectParam, 0, 0, 0, 0, position, listPosition, elapsed, selectParam.query, poi, PoiSelectType.DEPARTURE_CONFIRM, 0);
                }
            }

            if (addressSelectedListener != null) {
                addressSelectedListener.onPoiConfirmed(poi, isCommonAddress);
            }

            if (poiBaseApi != null && poi != null) {
                poiBaseApi.updatePoiSelect(selectParam, poi, null);
            }
        }
    };

    /**
     * Deleting a row asks the presenter to remove it remotely. removePoi then runs as the callback
     * to drop the row from the adapter, so the presenter must be set first.
     */
    private final PoiSelectAddressAdapter.OnItemDeletedListener itemDeletedListener = new PoiSelectAddressAdapter.OnItemDeletedListener() {
        @Override
        public void onItemDeleted(RpcPoi poi) {
            presenter.removeItem(selectParam, poi, DepartureBottomAddressListViewContainer.this::removePoi);
        }
    };


    public void setSelectParam(PoiSelectParam selectParam) {
        this.selectParam = selectParam;
    }

    /**
     * Entry point that stores the type and param, writes the type into the param, then searches.
     * It mutates the caller's PoiSelectParam.
     */
    public void startSearch(int type, PoiSelectParam selectParam, String query) {
        this.type = type;
        this.selectParam = selectParam;
        selectParam.addressType = type;
        search(query);
    }

    /**
     * Debounced search. The query is stored right away, but the load is sent through the Handler.
     * For example, after calls at t=0, t=300 and t=500 ms, the first loads at once. The second is
     * queued for 899 and then cancelled by the third, which loads at 1099. lastSearchTime is
     * updated on every call, so steady typing keeps delaying the load.
     */
    public void search(String query) {
        selectParam.query = query;
        // Drops any pending load so only the latest query is requested.
        mHandler.removeMessages(loadMessageWhat);
        Message msg = Message.obtain();
        msg.obj = query;
        msg.what = loadMessageWhat;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSearchTime > searchDelayMs) {  //超过时间间隔，直接请求
            mHandler.sendMessage(msg);
        } else {    // sendMessageDelayed
            mHandler.sendMessageDelayed(msg, searchDelayMs);
        }
        lastSearchTime = currentTime;
    }

    /**
     * Showing the common-address row switches the adapter's first row to its new style. Hiding the
     * row leaves the style as it was.
     */
    public void setCommonAddressViewShow(boolean isShow) {
        mCommonAddressLayout.setVisibility(isShow ? VISIBLE : GONE);
        if (mCommonAddressLayout.getVisibility() == VISIBLE) {
            adapter.setFirstItemNewStyle(true);
        }
    }

    /**
     * Shows the suggestion tip text and its divider when the tips have content, otherwise hides
     * both.
     */
    public void setAddressSugTips(TipsInfo tipsInfo) {
        if (sugTipsText == null) {
            return;
        }

        if (tipsInfo == null || TextUtils.isEmpty(tipsInfo.content)) {
            sugTipsLine.setVisibility(GONE);
            sugTipsText.setVisibility(GONE);
        } else {
            sugTipsText.setText(tipsInfo.content);
            // The colors come from the server as strings. If either fails to parse, the exception
            // is swallowed and the text still shows with whatever colors are already set.
            try {
                sugTipsText.setTextColor(Color.parseColor(tipsInfo.content_color));
                tipsLayout.setBackgroundColor(Color.parseColor(tipsInfo.background_color));
            } catch (Exception e) {
            }
            sugTipsLine.setVisibility(VISIBLE);
            sugTipsText.setVisibility(VISIBLE);
        }
    }

    public void setHomeAddress(RpcCommonPoi home) {
        if (commonAddressView != null) {
            commonAddressView.setHome(home);
        }
    }

    public void setCompanyAddress(RpcCommonPoi company) {
        if (commonAddressView != null) {
            commonAddressView.setCompany(company);
        }
    }

    /**
     * 数据加载，可以分为：1-正常加载，2-搜索加载
     *
     * @param query   搜索关键字
     */
    public void loadData(boolean isRegeo, String query, boolean keyboardDown) {
        // Only the isRegeo branch does anything. It trims the query, clears both footers so stale
        // ones are not left from the last result, and makes sure a departure time is present.
        if (isRegeo) {
            if (query != null) {
                query = query.trim();
            }
            updatePoweredByFooter("");
            updateReportFooter(false, null);
            if (TextUtils.isEmpty(selectParam.departure_time)) {
                // Fills a missing departure time with the current epoch seconds. For example,
                // 1234567890123 ms becomes "1234567890". An existing value is kept.
                selectParam.departure_time = String.valueOf(System.currentTimeMillis() / 1000);
            }
            // An empty or blank query, including null, asks for a plain refresh. Any other query
            // runs a keyword search through the presenter.
            if (TextUtils.isEmpty(query)) {
                presenter.refresh(selectParam);
            } else {
                presenter.setSelectedText(selectParam, query, false);
            }
        }
    }

    public void setAddressPresenter(IBottomAddressPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Result state: only the list is visible. The progress layout, the custom view and the empty
     * view are all hidden.
     */
    public void showList() {
        progressLayout.setVisibility(GONE);
        if (customView != null) {
            customView.setVisibility(View.GONE);
        }
        emptyView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    /**
     * Shows a result page. A refresh restarts the selection timer and reveals the injected header,
     * while an added page hides it. If the adapter is missing, it is built here the same way
     * setupAdapter does.
     */
    public void showPoiList(boolean refresh, RpcRecSug.TrackParameterForChild trackParam, ArrayList<RpcPoi> list, String query) {
        this.refresh = refresh;
        if (refresh) {
            startTime = System.currentTimeMillis();
        }
        setInjectedHeaderShow(refresh);

        poiList = list;
        showList();
        if (adapter == null) {
            adapter = new PoiSelectAddressAdapter(getContext());
            adapter.setOnItemSelectedListener(itemSelectedListener);
            adapter.setOnItemDeletedListener(itemDeletedListener);
            adapter.setData(refresh, list, trackParam, query);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
        } else {
            adapter.setData(refresh, list, trackParam, query);
            adapter.notifyDataSetChanged();
        }

        // Flips stack-from-bottom on and then off, so each call changes the flag twice and the
        // list requests a new layout. The list always ends stacked from the top.
        if (!listView.isStackFromBottom()) {
            listView.setStackFromBottom(true);
        }
        listView.setStackFromBottom(false);
    }

    /**
     * Loading state: only the progress layout is visible.
     */
    public void showProgress() {
        if (customView != null) {
            customView.setVisibility(View.GONE);
        }
        emptyView.setVisibility(GONE);
        listView.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
    }

    /**
     * Error state used when the keyword search fails. It first refreshes the injected custom view
     * from the injector. If the host supplied one, it replaces the empty view. Otherwise the empty
     * view shows the error text, a report entry carrying the user id if one is known, and the
     * map-select action.
     */
    public void showChangeFromMapError(String query) {
        updateReportFooter(false, null);
        progressLayout.setVisibility(GONE);
        listView.setVisibility(GONE);
        injectCustomView();
        if (customView != null) {
            customView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
            emptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_from_map_keyword));

            // Null-safe lookup of the uid. A missing param or user-info callback passes null to
            // the report info.
            String uid = selectParam == null ? null : (selectParam.getUserInfoCallback == null ? null : selectParam.getUserInfoCallback.getUid());
            emptyView.setReportInfo(true, uid, query);
            emptyView.setMapSelectVisible(true);
        }
    }

    /**
     * Shows msg in the empty view with reporting and map select turned off. The custom view's
     * visibility is left as it is.
     */
    public void showErrorMessage(boolean show, String msg, boolean isDegrade) {
        progressLayout.setVisibility(GONE);
        listView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        emptyView.showError(msg);
        emptyView.setReportInfo(false, null, null);
        emptyView.setMapSelectVisible(false);
    }

    public void setInjectedHeaderShow(boolean isVisible) {
        if (injectedHeaderView != null) {
            injectedHeaderView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setTipsLayoutViewShow(boolean isShow) {
        // The tips layout is shown only when asked and when no injected header exists. The
        // injected header takes its place.
        tipsLayout.setVisibility((isShow && injectedHeaderView == null) ? VISIBLE : GONE);
    }


    /**
     * Shows the top tip bar unless tipsBarInfo is null or an injected header exists. It also sets
     * the first-row style. A tip with content selects the new style. An empty tip with the
     * common-address row hidden selects the old style. A null tip leaves the style unchanged.
     */
    public void updateTopTip(TipsBarInfo tipsBarInfo, String searchDepartureKey, String searchDestinationKey) {
        if (topTipView == null) {
            return;
        }
        topTipView.setVisibility(tipsBarInfo == null || injectedHeaderView != null ? GONE : VISIBLE);
        if (tipsBarInfo != null && TextUtils.isEmpty(tipsBarInfo.content) && mCommonAddressLayout.getVisibility() == GONE) {
            adapter.setFirstItemNewStyle(false);
        } else if (tipsBarInfo != null && !TextUtils.isEmpty(tipsBarInfo.content)) {
            adapter.setFirstItemNewStyle(true);
        }

        // Both the toggle and the click callbacks receive the destination key as their query.
        // Reading selectParam.lang requires the param to be set.
        topTipView.setData(
                tipsBarInfo,
                selectParam.lang,
                selected -> trackTopTip(searchDestinationKey, selected),
                view -> onTopTipClick(searchDestinationKey, view)
        );
    }


    /**
     * Adapter for the Kotlin toggle callback: it tracks the switch state together with the query
     * and returns a Unit-typed result.
     */
    private Unit trackTopTip(String query, Boolean selected) {
        SearchConfirmTrack.Companion.trackTipsBarSwitch(selectParam, query, selected);
        return null;
    }

    /**
     * Opens search confirm from the host activity with request code 11135 and a fixed entrance
     * tag, then tracks the click. hostActivity must be set.
     */
    private void onTopTipClick(String query, View view) {
        DidiAddressApiFactory.create(hostActivity.getApplicationContext()).selectSearchConfirm(hostActivity, selectParam, 11135, "top_tip_content_search_entrance");

        SearchConfirmTrack.Companion.trackTipsBarClick(selectParam, query);
    }

    public void setAddressSelectedListener(OnAddressSelectedListener addressSelectedListener) {
        this.addressSelectedListener = addressSelectedListener;
    }

    /**
     * The spacer is always removed first, so repeated calls never stack footers. The report button
     * is shown only if it was asked for and CheckParamUtil allows it for this param. The button
     * receives the current poiList, so it should be called after showPoiList.
     */
    public void updateReportFooter(boolean isShow, String searchQuery) {
        listView.removeFooterView(footerSpacer);
        reportButton.reset();
        if (isShow && CheckParamUtil.shouldDisplayTrafficReportForPoiSelect(selectParam)) {
            reportButton.showReportButton(new ReportPoiButtonView.ShowParamBuilder().setActivity(hostActivity)
                    .setPoiSelectParam(selectParam).setPoiList(poiList).setSearchId(searchQuery), null);
            listView.addFooterView(footerSpacer);
            // Shifts the spacer down by 5 px after adding it.
            footerSpacer.setTranslationY(5);
        }
    }

    /**
     * An empty or null URL just removes the footer. Otherwise the footer is re-added as a
     * non-selectable row and the image loads with Glide. The same bundled drawable is used while
     * loading and if loading fails.
     */
    public void updatePoweredByFooter(String poweredByImageUrl) {
        listView.removeFooterView(poweredByFooter);
        if (TextUtils.isEmpty(poweredByImageUrl)) {
            return;
        }

        listView.addFooterView(poweredByFooter, null, false);
        ImageView imageView = (ImageView) poweredByFooter.findViewById(R.id.powered_by_img);

        Glide.with(getContext().getApplicationContext())
                .load(poweredByImageUrl)
                .placeholder(R.drawable.one_address_powered_by_google_on_white)
                .error(R.drawable.one_address_powered_by_google_on_white)
                .into(imageView);
    }

    /**
     * Bottom sheet menu with two choices for an existing home place: revise it or delete it.
     * Nothing is shown if the host activity is missing or finishing.
     */
    private void showHomeAddressMenu(RpcCommonPoi poi) {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        final String reviseText = getResources().getString(R.string.revise_home_address);
        final String deleteText = getResources().getString(R.string.delete_home_address);

        // The local adapter only feeds this dialog's list. It shadows the results adapter field
        // inside this method.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_report_reasons, null);
        final Dialog dialog = new ReasonDialog(hostActivity);
        final List<String> data = new ArrayList<>();
        data.add(reviseText);
        data.add(deleteText);
        final ReasonItemAdapter adapter = new ReasonItemAdapter(hostActivity, data);
        ListView list = (ListView) view.findViewById(R.id.reason_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    String content = data.get(position);
                    if (!TextUtils.isEmpty(content)) {
                        // Choices are matched by their displayed text against the two resource
                        // strings. Revising reopens the selector with isHomeAndCompanySet set to
                        // 1.
                        if (reviseText.equals(content)) {
                            PoiSelectParam param = selectParam.clone();
                            param.entrancePageId = "pickupconfirm";
                            param.addressType = 3;
                            param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                            param.isHomeAndCompanySet = 1;
                            try {
                                DidiAddressApiFactory.create(hostActivity).selectPoiSelectActivity(hostActivity, param, 10, false);
                            } catch (AddressException e) {
                                PoiBaseBamaiLog.info(TAG, " onClick  homeAddress exception ==" + e);
                                e.printStackTrace();
                            }
                        } else if (deleteText.equals(content)) {
                            // Deleting goes through presenter.saveCommonAddress with addressType 3
                            // and the home label. Any exception, including from the param
                            // conversion, is swallowed and the dialog still closes.
                            try {
                                AddressParam ap = BizUtil.toAddressParam(selectParam);
                                ap.addressType = 3;
                                presenter.saveCommonAddress(ap, getContext().getString(R.string.poi_one_address_home_param), poi);
                            } catch (Exception e) {
                            }
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Makes the dialog span the full width, size to its content and sit at the bottom of the
        // screen.
        android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前属性
        p.width = LayoutParams.MATCH_PARENT;
        p.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        TextView tv_cancle = (TextView) view.findViewById(R.id.reason_cancel);
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_cancle.setBackgroundResource(R.drawable.reason_cancel);
        // The dialog is shown through UiThreadHandler 5 ms later rather than at once.
        UiThreadHandler.postOnceDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 5);
    }

    /**
     * Same menu as the home one but for work. It uses addressType 4, request code 11 and the work
     * label.
     */
    private void showCompanyAddressMenu(RpcCommonPoi poi) {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        final String reviseText = getResources().getString(R.string.revise_company_address);
        final String deleteText = getResources().getString(R.string.delete_company_address);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_report_reasons, null);
        final Dialog dialog = new ReasonDialog(hostActivity);
        final List<String> data = new ArrayList<>();
        data.add(reviseText);
        data.add(deleteText);
        final ReasonItemAdapter adapter = new ReasonItemAdapter(hostActivity, data);
        ListView list = (ListView) view.findViewById(R.id.reason_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    String content = data.get(position);
                    if (!TextUtils.isEmpty(content)) {
                        // Revising work reopens the selector with isHomeAndCompanySet set to 1.
                        if (reviseText.equals(content)) {
                            PoiSelectParam param = selectParam.clone();
                            param.entrancePageId = "pickupconfirm";
                            param.addressType = 4;
                            param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                            param.isHomeAndCompanySet = 1;
                            try {
                                DidiAddressApiFactory.create(hostActivity).selectPoiSelectActivity(hostActivity, param, 11, false);
                            } catch (AddressException e) {
                                PoiBaseBamaiLog.info(TAG, " onClick  companyAddress exception ==" + e);
                                e.printStackTrace();
                            }
                        } else if (deleteText.equals(content)) {
                            // Deleting work asks the presenter to save with addressType 4.
                            // Failures are swallowed as in the home menu.
                            try {
                                AddressParam ap = BizUtil.toAddressParam(selectParam);
                                ap.addressType = 4;
                                presenter.saveCommonAddress(ap, getContext().getString(R.string.poi_one_address_company_param), poi);
                            } catch (Exception e) {
                            }
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前属性
        p.width = LayoutParams.MATCH_PARENT;
        p.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        TextView tv_cancle = (TextView) view.findViewById(R.id.reason_cancel);
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_cancle.setBackgroundResource(R.drawable.reason_cancel);
        UiThreadHandler.postOnceDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 5);
    }


    public void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }

    /**
     * Login goes through selectParam.managerCallback, passing the current address coordinates and
     * the host package name. It returns quietly without a callback or a live activity, and
     * selectParam.currentAddress must be non-null.
     */
    public void toLogin() {
        if (selectParam == null || selectParam.managerCallback == null) {
            return;
        }

        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        selectParam.managerCallback.onAddressSelected(this.hostActivity, selectParam.currentAddress.lat,
                selectParam.currentAddress.lng, this.hostActivity.getPackageName());
    }

    /**
     * Stores the injector key and inserts the injected header, if any. It must run after
     * construction so the header exists, and before showChangeFromMapError for the anchor view
     * lookup.
     */
    public void init(int hashCode) {
        this.hashCode = hashCode;
        injectCustomHeader();
    }

    private void injectCustomHeader() {
        injectedHeaderView = DidiAddressCustomInjector.getInstance().getTitleView(hashCode);
        // The view is added only when it has no parent, since Android refuses to add a view that
        // is already attached elsewhere. It starts hidden until a refreshing showPoiList reveals
        // it.
        if (injectedHeaderView != null && injectedHeaderView.getParent() == null) {
            injectedHeaderView.setVisibility(GONE);

            headerView.addView(injectedHeaderView, 0);
        }
    }

    /**
     * Syncs customView with the injector's anchor view for hashCode. If the anchor is null, any
     * current view is removed. If it is a different view, the old one is replaced by the new one,
     * added full size and hidden. If it is the same view, nothing changes.
     */
    private void injectCustomView() {
        View view = DidiAddressCustomInjector.getInstance().getAnchorView(hashCode);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.way_point_list_container);
        if (view == null) {
            if (customView != null) {
                container.removeView(customView);
                customView = null;
            }
        } else if (!view.equals(customView)) {
            if (customView != null) {
                container.removeView(customView);
            }
            customView = view;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            container.addView(customView, params);
            customView.setVisibility(GONE);
        }
    }

    /**
     * Shows the injected view if there is one, otherwise falls back to the empty view.
     */
    public void showCustomView() {
        if (customView != null) {
            customView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    public void setOnEmptyAddressListener(EmptyView.OnEmptyAddressListener emptyAddressListener) {
        this.emptyAddressListener = emptyAddressListener;
    }

    /**
     * Detaches the injected view from the container and forgets it, so a later injectCustomView
     * adds it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (customView != null) {
            RelativeLayout container = (RelativeLayout) findViewById(R.id.way_point_list_container);
            container.removeView(customView);
            customView = null;
        }
    }

    public ViewGroup getAddressProgressLayout() {
        return progressLayout;
    }

    public TouchListView getAddressContentListView() {
        return listView;
    }

    /**
     * Changes visibility only when it differs. Hiding uses GONE, and any non-visible state counts
     * as hidden.
     */
    public void setVisible(boolean v) {
        if (v && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!v && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Loading state that leaves the custom view's visibility as it is, unlike showProgress.
     */
    public void showProgressState() {
        listView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
    }

    /**
     * Callback from presenter.removeItem that drops the row from the shown list. It does nothing
     * if no adapter exists.
     */
    public void removePoi(RpcPoi rpcPoi) {
        if (adapter != null) {
            adapter.removePoi(rpcPoi);
        }
    }
}
