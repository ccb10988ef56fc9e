/*
 * A RelativeLayout that lets the user pick a destination. It shows a list of recommended or
 * searched POIs under a header that holds home and company shortcuts, a tips bar, a search-record
 * switch and an optional injected title view, and it switches between progress, list, error and
 * injected-content states. Typed queries pass through a main-looper Handler that debounces them,
 * then go to the IBottomAddressPresenter as either a recommendation load or a keyword search;
 * results come back through public methods such as showPoiList and showSearchError. A tapped item
 * is tracked and routed by selectParam.addressType: it is saved as a common address, looked up in
 * detail first when it is local and the type is 2, or handed straight to the
 * OnAddressSelectedListener. setAddressPresenter, setHostActivity and bindSearchData or
 * bindSearchParam must run before any load or click, because those paths read selectParam and
 * addressPresenter directly, and many of them mutate the shared selectParam in place.
 */
package com.sdk.address.address.confirm.search.widget;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.util.SPUtils;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.confirm.search.DestinationConfirmTrack;
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack;
import com.sdk.address.address.view.PoiSelectAddressAdapter;
import com.sdk.address.address.view.PoiSelectFooterManager;
import com.sdk.address.address.widget.CommonAddressViewV6;
import com.sdk.address.commmomaddress.view.CommonAddressFragment;
import com.sdk.address.report.ReasonDialog;
import com.sdk.address.report.ReasonItemAdapter;
import com.sdk.address.report.ReportPoiButtonView;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.CheckParamUtil;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.UiUtils;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.TouchListView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DestinationBottomAddressListContainer extends RelativeLayout {
    /**
     * Message "what" tag for debounced searches. triggerDelayedSearch uses it to cancel a pending
     * search, and the handler uses it to recognise one.
     */
    private final int searchWhatCode = 15;
    /**
     * Debounce window in ms. A call that comes within this time of the previous call is sent after
     * the same delay instead of at once.
     */
    private final int searchDelayMillis = 599;

    /**
     * Receives every load, search, save, delete and detail request. It must be set before loadData
     * or any list click, since those call it without a null check.
     */
    private IBottomAddressPresenter addressPresenter = null;
    /**
     * Time of the previous triggerDelayedSearch call, starting at 0. The first call therefore
     * always goes out at once, because the current time minus 0 is far above 599.
     */
    private long lastSearchTime = 0;

    /**
     * The list most recently passed to showPoiList. refreshReportButton hands it to the report
     * button.
     */
    private ArrayList<RpcPoi> poiList = null;

    /**
     * Activity used to open address pages, show dialogs and start login. It stays null until
     * setHostActivity; the dialog and login paths skip their work when it is null or finishing.
     */
    private Activity hostActivity = null;
    private OnAddressSelectedListener addressSelectedListener;

    /**
     * Key passed to DidiAddressCustomInjector to fetch the injected title view and anchor view.
     * bindSearchData sets it.
     */
    private int hashCode;
    /**
     * Shared parameter object that many handlers edit in place (query, addressType,
     * departure_time, isHomeAndCompanyMore). Before a sub-page opens, a copy is made so the
     * sub-page's settings do not leak back.
     */
    private PoiSelectParam selectParam;
    /**
     * Last recommendation response. loadData(false, ...) redisplays its list from here without a
     * new request.
     */
    private RpcRecSug lastRecSug;

    private TouchListView contentListView;
    private Handler mHandler;
    private ReportPoiButtonView reportPoiButton;
    private PoiSelectFooterManager footerManager;
    private View poweredByGoogleView;
    private View spacerView;
    private ViewGroup headerView;
    private ViewGroup mCommonAddressLayout = null; // 包含 常用地址 和 tips 部分
    private ViewGroup tipsLayout = null; // tips 部分的 layout
    private SearchAddressTopTipView tipTopView = null;
    private CommonAddressViewV6 commonAddressView = null;
    private TextView locationTitleView = null;
    private TextView sugTipsText = null;
    private View sugTipsLine = null;
    private View mapSelectEntranceView;
    private ViewGroup progressLayout = null;
    private EmptyView emptyView = null;

    private View customTopView = null;
    private View injectedContentView = null;

    private PoiSelectAddressAdapter poiAdapter = null;
    private CommonAddressFragment commonAddressFragment = null;

    private SearchRecordSwitchView searchRecordSwitchView = null;

    /**
     * Mirrors the query flag of the last showPoiList call.
     */
    private boolean isFirstPage = true;

    private EmptyView.OnEmptyAddressListener onEmptyAddressListener;

    private RpcCommonPoi homeAddress = null;
    private RpcCommonPoi companyAddress = null;

    /**
     * List handed to the common-address fragment. updateCommonAddress sets it.
     */
    private ArrayList<RpcPoi> commonAddresses = null;

    /**
     * Reset by showPoiList on the first page. Item-click tracking reports the milliseconds elapsed
     * since this time.
     */
    private long pageStartTime = 0;

    /**
     * Created in initView and used after every tap on a non-null item to record the selected POI.
     */
    private IPoiBaseApi poiBaseApi = null;

    /**
     * Both constructors call this, so every view field is set once construction ends, except the
     * views the injector supplies later. It inflates the layout, builds the header and footer
     * views, wires the adapter and creates the debounce handler.
     */
    private void initView() {
        poiBaseApi = PoiBaseApiFactory.createPoiBaseApi(getContext());
        LayoutInflater.from(getContext())
                .inflate(R.layout.way_point_bottom_addrsss_list_container, this);
        contentListView = (TouchListView) this.findViewById(R.id.way_point_list_content);

        // Inflated with the list as parent so it gets layout params, but not attached.
        // showPoweredByGoogle adds it as a footer when needed.
        poweredByGoogleView = LayoutInflater.from(getContext())
                .inflate(R.layout.one_address_address_power_by_google_view, contentListView, false);

        // spacer footer shown below the list together with the report button
        spacerView = new View(getContext());
        spacerView.setBackgroundColor(Color.WHITE);
        spacerView.setMinimumHeight(CommonPoiSelectUtil.dip2px(getContext(), 81));
        reportPoiButton = (ReportPoiButtonView) this.findViewById(R.id.way_point_wrong_report_button);

        mapSelectEntranceView = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_sug_map_select_entrance, contentListView, false);

        progressLayout = this.findViewById(R.id.way_point_layout_progress);

        emptyView = this.findViewById(R.id.way_point_empty_view_error);
        // Retry from the empty view runs the current query again at once, skipping the debounce
        // handler.
        emptyView.setEmptyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true, selectParam.query, false);
            }
        });
        // Address clicks reach the externally set listener only when one has been set.
        emptyView.setEmptyAddressListener(new EmptyView.OnEmptyAddressListener() {
            @Override
            public void onAddressClick(Object obj) {
                if (onEmptyAddressListener != null) {
                    onEmptyAddressListener.onAddressClick(obj);
                }
            }

            @Override
            public void onReportClick() {

            }

            @Override
            public void onMapSelectClick() {
                onEmptyAddressListener.onMapSelectClick();
            }
        });

        contentListView = (TouchListView) this.findViewById(R.id.way_point_list_content);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated against the list for its layout params, then added as the list header further
        // down.
        headerView = (ViewGroup) inflater
                .inflate(R.layout.poi_one_address_address_list_header_view_v6, contentListView, false);

        searchRecordSwitchView =
                (SearchRecordSwitchView) headerView.findViewById(R.id.search_record_view);

        mCommonAddressLayout = (ViewGroup) headerView.findViewById(R.id.layout_common_address_header);
        commonAddressView = (CommonAddressViewV6) headerView.findViewById(R.id.common_address_header);

        locationTitleView = (TextView) headerView.findViewById(R.id.location_title);

        tipsLayout = (ViewGroup) headerView.findViewById(R.id.layout_tips);
        tipTopView = headerView.findViewById(R.id.tips_bar);
        sugTipsText = (TextView) headerView.findViewById(R.id.sug_tips);
        sugTipsLine = headerView.findViewById(R.id.sug_tips_line);

        // Must run after commonAddressView has been found. It hides the common-address block, and
        // because the block is hidden, setCommonAddressViewShow never reaches poiAdapter, which
        // does not exist yet at this point.
        setupCommonAddressClickListeners();
        adjustTipBarWidth();
        // The header is added before setupPoiAdapter sets the adapter, which is the order ListView
        // required on older platform levels.
        contentListView.addHeaderView(headerView);

        setupPoiAdapter();

        // Bound to the main looper so the debounced loadData always runs on the UI thread,
        // whatever thread called triggerDelayedSearch.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only search messages are handled. msg.obj holds the query string as it was when
                // the message was sent.
                if (msg.what == searchWhatCode) {
                    String query = (String) msg.obj;
                    loadData(true, query, false);
                }
            }
        };

        // The footer manager wraps the list. Footers are addressed by slot numbers below: 2 for
        // the spacer and 3 for the powered-by view.
        footerManager = new PoiSelectFooterManager(contentListView);
    }

    /**
     * 设置TipBar宽度
     */
    void adjustTipBarWidth() {
        // The width is the screen width minus 22dp. For example, a 1080 px screen at density 3
        // gives 1080 − 66 = 1014 px.
        ViewGroup.LayoutParams params = tipTopView.getLayoutParams();
        params.width = getScreenWidth(getContext()) - UiUtils.dip2px(getContext(), 22);
        tipTopView.setLayoutParams(params);
    }

    public static int getScreenWidth(Context context) {
        // Reads the application's display metrics, so it returns the full display width in pixels,
        // not this view's width.
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Installs five click handlers on the common-address header. Each handler except the
     * common-address one first applies the same login gate: when a user-info callback exists but
     * its token is empty, it calls toLogin and stops.
     */
    private void setupCommonAddressClickListeners() {

        // The block starts hidden. Because it is hidden, setCommonAddressViewShow does not touch
        // poiAdapter, which initView creates only later.
        setCommonAddressViewShow(false);

        commonAddressView.setHomeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means the user is not logged in. When there is no callback at
                // all, the click goes ahead.
                if (selectParam.getUserInfoCallback != null
                        && TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                RpcCommonPoi rpcCommonPoi = commonAddressView.getHomeAddress();
                // Records which entry was used: 0 for a plain tap here, 1 in the "more" handlers.
                // The field lives on the shared param, so the value stays for later requests.
                selectParam.isHomeAndCompanyMore = 0;
                // With a saved home, the address is picked directly. Without one, a setup page
                // opens on a copy of the param, so the entrance id, addressType 3 and the hidden
                // common-address view do not change selectParam.
                if (rpcCommonPoi != null) {
                    DestinationConfirmTrack.trackHomeClick(selectParam, rpcCommonPoi);
                    onCommonAddressPicked(rpcCommonPoi);
                } else {
                    try {
                        PoiSelectParam newParam = DestinationBottomAddressListContainer.this.selectParam.copy();
                        newParam.entrancePageId = "dropoff_confirm";
                        newParam.addressType = 3;
                        newParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;

                        DidiAddressTheme pageTheme = new DidiAddressTheme();
                        // Page theme with the list background color and right-in/right-out
                        // animations. Every sub-page launch in this class builds the same theme.
                        pageTheme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                        pageTheme.enterPageAnim = R.anim.poi_one_address_right_in;
                        pageTheme.exitPageAnim = R.anim.poi_one_address_right_out;

                        // Home paths pass 10 to selectPoiSelectActivity; company paths pass 11.
                        DidiAddressApiFactory.create(hostActivity, pageTheme).selectPoiSelectActivity(hostActivity, newParam,
                                10, false);
                    } catch (AddressException e) {
                        // A launch failure is only logged, so the tap has no visible effect.
                        e.printStackTrace();
                    }
                }
            }
        });

        commonAddressView.setHomeMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not cover the dialog or page that follows.
                PoiSelectUtils.hideKeyboard(getContext(), v);
                if (selectParam.getUserInfoCallback != null
                        && TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                RpcCommonPoi rpcCommonPoi = commonAddressView.getHomeAddress();
                selectParam.isHomeAndCompanyMore = 1;

                try {
                    PoiSelectParam newParam = DestinationBottomAddressListContainer.this.selectParam.copy();
                    newParam.entrancePageId = "dropoff_confirm";
                    newParam.addressType = 3;
                    newParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;

                    // Tracks using the copied param before branching, even when no home is saved
                    // and rpcCommonPoi is null.
                    PoiSelectorAddressTrack.trackCommonAddressMoreClick(newParam, rpcCommonPoi);
                    // With a saved home, opens the edit/delete dialog; otherwise opens the setup
                    // page, as a plain tap would.
                    if (rpcCommonPoi != null) {
                        showHomeActionDialog(rpcCommonPoi);
                    } else {
                        DidiAddressTheme pageTheme = new DidiAddressTheme();
                        pageTheme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                        pageTheme.enterPageAnim = R.anim.poi_one_address_right_in;
                        pageTheme.exitPageAnim = R.anim.poi_one_address_right_out;

                        DidiAddressApiFactory.create(hostActivity, pageTheme).selectPoiSelectActivity(hostActivity, newParam,
                                10, false);
                    }
                } catch (AddressException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same flow as the home tap, but reads the company address, uses addressType 4 and passes
        // 11 to the launch.
        commonAddressView.setCompanyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectParam.getUserInfoCallback != null
                        && TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                RpcCommonPoi rpcCommonPoi = commonAddressView.getCompanyAddress();
                selectParam.isHomeAndCompanyMore = 0;
                if (rpcCommonPoi != null) {
                    DestinationConfirmTrack.trackCompanyClick(selectParam, rpcCommonPoi);
                    onCommonAddressPicked(rpcCommonPoi);
                } else {
                    try {
                        PoiSelectParam newParam = DestinationBottomAddressListContainer.this.selectParam.copy();
                        newParam.entrancePageId = "dropoff_confirm";
                        newParam.addressType = 4;
                        newParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;

                        DidiAddressTheme pageTheme = new DidiAddressTheme();
                        pageTheme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                        pageTheme.enterPageAnim = R.anim.poi_one_address_right_in;
                        pageTheme.exitPageAnim = R.anim.poi_one_address_right_out;

                        DidiAddressApiFactory.create(hostActivity, pageTheme)
                                .selectPoiSelectActivity(hostActivity, newParam, 11, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Same as the home "more" handler, with the company address, addressType 4, 11 and the
        // company dialog.
        commonAddressView.setCompanyMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiSelectUtils.hideKeyboard(getContext(), v);
                if (selectParam.getUserInfoCallback != null
                        && TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                RpcCommonPoi rpcCommonPoi = commonAddressView.getCompanyAddress();
                selectParam.isHomeAndCompanyMore = 1;
                try {
                    PoiSelectParam newParam = selectParam.copy();
                    newParam.entrancePageId = "dropoff_confirm";
                    newParam.addressType = 4;
                    newParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;

                    PoiSelectorAddressTrack.trackCommonAddressMoreClick(newParam, rpcCommonPoi);
                    if (rpcCommonPoi != null) {
                        showCompanyActionDialog(rpcCommonPoi);
                    } else {
                        DidiAddressTheme pageTheme = new DidiAddressTheme();
                        pageTheme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                        pageTheme.enterPageAnim = R.anim.poi_one_address_right_in;
                        pageTheme.exitPageAnim = R.anim.poi_one_address_right_out;
                        DidiAddressApiFactory.create(hostActivity, pageTheme).selectPoiSelectActivity(hostActivity, newParam,
                                11, false);
                    }

                } catch (AddressException e) {
                    e.printStackTrace();
                }
            }
        });

        commonAddressView.setCommonAddressClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tracking runs before the login gate, so taps by logged-out users are tracked
                // too.
                AddressTrack.trackCommonAddressClick(selectParam);
                if (selectParam.getUserInfoCallback != null
                        && TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }

                // The fragment needs the support FragmentManager. With any other host type, or a
                // finishing activity, the tap does nothing beyond tracking.
                if (hostActivity instanceof FragmentActivity && !hostActivity.isFinishing()) {

                    // A new fragment is created on each tap; the field keeps only the latest one.
                    commonAddressFragment = CommonAddressFragment.newInstance(commonAddresses, selectParam);
                    commonAddressFragment.setOnCommonAddressListener(new CommonAddressFragment.OnCommonAddressListener() {
                        @Override
                        public void onCommonAddressSelected(RpcPoi poi) {
                            // Picks from the fragment are forwarded as not recommended (false).
                            if (addressSelectedListener == null) return;

                            addressSelectedListener.onAddressSelected(poi, false);
                        }

                        @Override
                        public void onCommonAddressDismiss() {

                        }
                    });
                    // commonAddresses is null until updateCommonAddress has been called.
                    commonAddressFragment.show(((FragmentActivity) hostActivity)
                            .getSupportFragmentManager(), "CommonAddressFragment");
                }
            }
        });
    }

    /**
     * Creates a fresh adapter, hooks up the select and delete callbacks, and also makes the
     * adapter the scroll listener. Calling it again swaps in an empty adapter and drops the shown
     * data.
     */
    public void setupPoiAdapter() {
        poiAdapter = new PoiSelectAddressAdapter(getContext());
        poiAdapter.setOnItemSelectedListener(itemSelectedListener);
        poiAdapter.setOnItemDeletedListener(itemDeletedListener);
        contentListView.setAdapter(poiAdapter);
        contentListView.setOnScrollListener(poiAdapter);
    }

    /**
     * Tracks the tap, then routes it. A selectable item with addressType 3 or 4 is saved as a
     * common address; with other types a non-null POI goes to handlePoiSelected. An item that
     * cannot be selected goes to the presenter's unselectable handler.
     */
    private PoiSelectAddressAdapter.OnItemSelectedListener itemSelectedListener = new PoiSelectAddressAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(boolean isRecPoi, RpcPoi rpcPoi, RpcRecSug.TrackParameterForChild trackParameterForChild,
                                   int position, int searchPosition) {
            if (rpcPoi != null) {
                // Time since the first page was shown. For example, a page shown at 10 000 ms and
                // tapped at 13 500 ms gives 3 500.
                long consumedTime = System.currentTimeMillis() - pageStartTime;
                if (isRecPoi) {
                    DestinationConfirmTrack.trackRecPoiClick(selectParam, position, consumedTime, rpcPoi);
                } else {
                    if (selectParam != null) {
                        DestinationConfirmTrack.trackSugPoiClick(selectParam, position, searchPosition, consumedTime,
                                selectParam.query, rpcPoi);
                    }
                }
            }
            // trackParameterForChild must be non-null here, since canSelect is read directly.
            if (trackParameterForChild.canSelect) {
                if (selectParam.addressType == 3
                        || selectParam.addressType == 4) {
                    addressPresenter.saveCommonAddress(selectParam, rpcPoi);
                } else {
                    if (rpcPoi != null) {
                        handlePoiSelected(isRecPoi, rpcPoi, trackParameterForChild);
                    }
                }
            } else {
                addressPresenter.handleUnselectablePoi(selectParam, rpcPoi);
            }
            // Recording happens on every route, including saves and unselectable items, whenever
            // the POI is non-null.
            if (poiBaseApi != null && rpcPoi != null) {
                poiBaseApi.recordSelectedPoi(selectParam, rpcPoi, null);
            }
        }
    };

    /**
     * Deletions go only to the presenter. Removing the row from the list is done through
     * updatePoi.
     */
    private PoiSelectAddressAdapter.OnItemDeletedListener itemDeletedListener = new PoiSelectAddressAdapter.OnItemDeletedListener() {
        @Override
        public void onItemDeleted(RpcPoi item) {
            addressPresenter.deletePoi(selectParam, item);
        }
    };

    /**
     * Stores the caller's param object itself, not a copy, and writes the address type into it.
     * The caller therefore sees both edits, and the search is debounced.
     */
    public void bindSearchParam(int addressType, PoiSelectParam selectParam, String query) {
        this.selectParam = selectParam;
        this.selectParam.addressType = addressType;
        triggerDelayedSearch(query);
    }

    public void triggerDelayedSearch(final String query) {

        // The query is stored on the param before debouncing, so the empty-view retry and click
        // tracking see the latest text even before the search runs.
        selectParam.query = query;

        // Any pending search is dropped, so only the last query of a burst is loaded.
        mHandler.removeMessages(searchWhatCode);
        Message m = Message.obtain();
        m.obj = query;
        m.what = searchWhatCode;
        long curTime = System.currentTimeMillis();
        // Example: a call at 1 000 ms after a quiet start goes out at once. A call at 1 300 ms
        // (300 ≤ 599) is posted for 1 899. A call at 1 700 ms cancels that message and posts a new
        // one for 2 299.
        if ((curTime - lastSearchTime) > searchDelayMillis) {
            mHandler.sendMessage(m);
        } else {
            mHandler.sendMessageDelayed(m, searchDelayMillis);
        }
        // Updated on every call, delayed or not, so typing with gaps under 599 ms keeps pushing
        // the search back.
        lastSearchTime = curTime;
    }

    /**
     * Showing the block also switches the adapter's first item to the new style. Hiding it leaves
     * the style as it is, and updateTipBar can change it later.
     */
    public void setCommonAddressViewShow(boolean show) {
        mCommonAddressLayout.setVisibility(show ? VISIBLE : GONE);

        if (mCommonAddressLayout.getVisibility() == VISIBLE) {
            poiAdapter.setFirstItemNewStyle(true);
        }
    }

    /**
     * Content that is missing or empty hides the tips line and text. The colors are parsed from
     * the response strings, and Color.parseColor throws IllegalArgumentException for a string it
     * cannot read. This method sets only the background of tipsLayout, not its visibility.
     */
    public void setAddressSugTips(TipsInfo tipsInfo) {
        if (sugTipsText == null) {
            return;
        }
        if (tipsInfo != null && !TextUtils.isEmpty(tipsInfo.content)) {
            sugTipsText.setText(tipsInfo.content);
            sugTipsText.setTextColor(Color.parseColor(tipsInfo.content_color));
            tipsLayout.setBackgroundColor(Color.parseColor(tipsInfo.background_color));
            sugTipsLine.setVisibility(VISIBLE);
            sugTipsText.setVisibility(VISIBLE);
        } else {
            sugTipsLine.setVisibility(GONE);
            sugTipsText.setVisibility(GONE);
        }
    }

    /**
     * Stores the value so loadData(false, ...) can apply it again, and updates the header at once.
     */
    public void setHomeAddress(RpcCommonPoi homeAddress) {
        this.homeAddress = homeAddress;
        if (this.commonAddressView != null) {
            this.commonAddressView.setHome(homeAddress);
        }
    }

    public void setCompanyAddress(RpcCommonPoi companyAddress) {
        this.companyAddress = companyAddress;
        if (this.commonAddressView != null) {
            this.commonAddressView.setCompany(companyAddress);
        }
    }

    /**
     * Stored as given; the next common-address tap hands this same list to the fragment.
     */
    public void updateCommonAddress(ArrayList<RpcPoi> commonAddresses) {
        this.commonAddresses = commonAddresses;
        if (this.commonAddressView != null) {
            this.commonAddressView.setCommonAddress(commonAddresses);
        }
    }

    /**
     * With query false, it redisplays the cached lastRecSug list as the first page and applies
     * home and company again, using null tracking, a null list and an empty language when nothing
     * is cached. With query true, it clears both footers, stamps the departure time, and asks the
     * presenter for recommendations or a search.
     */
    public void loadData(boolean query, final String query4Search, boolean fromMap) {
        if (!query) {
            RpcRecSug.TrackParameterForChild trackParameterForChild =
                    lastRecSug == null ? null : lastRecSug.getTrackParameterForChild();
            ArrayList<RpcPoi> poiArrayList = lastRecSug == null ? null : lastRecSug.getPoiList();
            String lang = lastRecSug == null ? "" : lastRecSug.lang;
            showPoiList(true, trackParameterForChild, poiArrayList, lang);
            setHomeAddress(homeAddress);
            setCompanyAddress(companyAddress);
            return;
        }

        // A null query stays null, and trimming turns input such as "   " into empty, so both lead
        // to the recommendation list.
        final String keyword4Search = query4Search == null ? query4Search : query4Search.trim();

        // Clears the powered-by footer and the report spacer before new results arrive.
        showPoweredByGoogle("");
        refreshReportButton(false, null);

        // Set only when empty, in whole seconds; for example 12 345 678 ms becomes "12345". Later
        // loads keep the first value.
        if (TextUtils.isEmpty(selectParam.departure_time)) {
            selectParam.departure_time = String.valueOf(System.currentTimeMillis() / 1000);
        }

        // An empty keyword loads recommendations; otherwise the search runs and fromMap is passed
        // through.
        if (TextUtils.isEmpty(keyword4Search)) {
            addressPresenter.loadRecommendList(selectParam);
        } else {
            addressPresenter.searchPoi(selectParam, keyword4Search, fromMap);
        }
    }

    public void setAddressPresenter(IBottomAddressPresenter addressPresenter) {
        this.addressPresenter = addressPresenter;
    }

    /**
     * Hides progress, the injected view and the empty view, and shows the list.
     */
    public void showContentList() {
        progressLayout.setVisibility(GONE);
        if (injectedContentView != null) {
            injectedContentView.setVisibility(GONE);
        }
        emptyView.setVisibility(GONE);
        contentListView.setVisibility(VISIBLE);
    }

    /**
     * The query flag becomes isFirstPage. A first page restarts the click timer and hides the
     * custom top view. The list is kept for the report button, and the same flag is passed to the
     * adapter.
     */
    public void showPoiList(boolean query, final RpcRecSug.TrackParameterForChild trackParameterForChild,
                            final ArrayList<RpcPoi> poiArrayList, final String lang) {

        isFirstPage = query;
        if (isFirstPage) {
            pageStartTime = System.currentTimeMillis();
        }

        // The view's visibility is the inverse of this flag: true on the first page hides it.
        setCustomTopViewShow(isFirstPage);

        poiList = poiArrayList;

        showContentList();

        // The adapter normally already exists from initView. This branch rebuilds it with the same
        // wiring if it is null.
        if (poiAdapter == null) {
            poiAdapter = new PoiSelectAddressAdapter(getContext());
            poiAdapter.setOnItemSelectedListener(itemSelectedListener);
            poiAdapter.setOnItemDeletedListener(itemDeletedListener);
            poiAdapter.setData(query, poiArrayList, trackParameterForChild, lang);
            contentListView.setAdapter(poiAdapter);
            contentListView.setOnScrollListener(poiAdapter);

        } else {
            poiAdapter.setData(query, poiArrayList, trackParameterForChild, lang);
            poiAdapter.notifyDataSetChanged();
        }
        // Setting true only when the list is currently false ensures the next call is a real
        // true-to-false change.
        if (!contentListView.isStackFromBottom()) {
            contentListView.setStackFromBottom(true);
        }
        // toggling stackFromBottom resets the list position
        contentListView.setStackFromBottom(false);
    }

    /**
     * Hides the list, the empty view and the injected view, and shows progress. showProgressState
     * does the same except for the injected view.
     */
    public void showLoadingState() {
        if (injectedContentView != null) {
            injectedContentView.setVisibility(GONE);
        }
        emptyView.setVisibility(GONE);
        contentListView.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
    }

    /**
     * Refreshes the injected anchor first. If the injector supplies one, it is shown instead of
     * the empty view; otherwise the empty view shows a search error, report data and the
     * map-select entry.
     */
    public void showSearchError(String query) {
        refreshReportButton(false, null);
        progressLayout.setVisibility(GONE);
        contentListView.setVisibility(GONE);

        attachCustomContentView();
        if (injectedContentView != null) {
            injectedContentView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
            emptyView.showError(getResources()
                    .getText(R.string.poi_one_address_error_search_change_from_map_keyword));

            // The uid is null when there is no param or no user-info callback. The raw query is
            // passed along for the report.
            emptyView.setReportInfo(true, selectParam == null ? null
                    : selectParam.getUserInfoCallback != null ? selectParam.getUserInfoCallback
                            .getUid() : null, query);
            emptyView.setMapSelectVisible(true);
        }
    }

    /**
     * Shows the error text with report and map-select turned off. It does not touch the injected
     * view or the report button.
     */
    public void showErrorState(boolean isPresetKeyword, String error) {
        progressLayout.setVisibility(GONE);
        contentListView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        emptyView.showError(error);
        emptyView.setReportInfo(false, null, null);
        emptyView.setMapSelectVisible(false);
    }

    public void setAddressSelectedListener(OnAddressSelectedListener addressSelectedListener) {
        this.addressSelectedListener = addressSelectedListener;
    }

    public void setCustomTopViewShow(boolean show) {
        if (customTopView != null) {
            customTopView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The tips layout shows only when asked and no custom top view exists, because the injected
     * title takes its place.
     */
    public void setTipsLayoutViewShow(boolean show) {
        tipsLayout.setVisibility(show && customTopView == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the bar only when there is info and no custom top view. It then sets the first-item
     * style and hands the bar its data and two callbacks.
     */
    public void updateTipBar(TipsBarInfo tipsBarInfo, String query, String orderId) {

        if (tipTopView == null) return;

        tipTopView.setVisibility(tipsBarInfo != null && customTopView == null
                            ? View.VISIBLE : View.GONE);
        // Style cases: a bar with empty content while the common block is hidden gives a plain
        // first item; a bar with content gives the new style; a null bar leaves the style
        // unchanged.
        if (tipsBarInfo != null && TextUtils.isEmpty(tipsBarInfo.content)
                && mCommonAddressLayout.getVisibility() == View.GONE) {
            poiAdapter.setFirstItemNewStyle(false);
        } else if (tipsBarInfo != null && !TextUtils.isEmpty(tipsBarInfo.content)) {
            poiAdapter.setFirstItemNewStyle(true);
        }

        // The first callback tracks the record action with orderId and returns null to satisfy the
        // callback's return type.
        tipTopView.setTipsBarInfo(tipsBarInfo, query, isRecord -> {
            SearchConfirmTrack.Companion.trackTipBarAction(selectParam, orderId, isRecord);
            return null;
        }, v -> {
            // Passes a copy of the param so the listener cannot change selectParam. Nothing is
            // tracked when no listener is set.
            if (addressSelectedListener != null) {
                addressSelectedListener.onTipsBarClick(selectParam.copy());
                SearchConfirmTrack.Companion.trackTipBarClick(selectParam, orderId);
            }
        });
    }

    /**
     * When the switch is open and a user exists, stores the current time under a key made from a
     * fixed prefix plus the uid; for example uid "42" gives "SEARCH_RECORD_SWITCH42". A null
     * isOpen throws NullPointerException on unboxing.
     */
    public void setSearchRecordView(Boolean isOpen) {
        if (searchRecordSwitchView == null) {
            return;
        }
        if (isOpen && selectParam != null && selectParam.getUserInfoCallback != null) {
            SPUtils.put(getContext(),
                    "SEARCH_RECORD_SWITCH" + selectParam.getUserInfoCallback.getUid(),
                    System.currentTimeMillis());
            searchRecordSwitchView.setVisibility(VISIBLE);
            searchRecordSwitchView.setOnSwitchListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch flips on screen first, then the presenter is asked to apply the
                    // new state.
                    boolean enable = !searchRecordSwitchView.isOpen();
                    searchRecordSwitchView.setSwitchBtn(enable);
                    addressPresenter.switchSearchRecord(selectParam, enable, searchRecordSwitchView);
                }
            });
        } else {
            searchRecordSwitchView.setVisibility(GONE);
        }

    }

    /**
     * Changes visibility only when needed. A view that is INVISIBLE becomes VISIBLE on true, but
     * stays INVISIBLE on false.
     */
    public void setVisibile(boolean visible) {
        if (visible && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!visible && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * The footer is removed first so repeated calls never add it twice. A null or empty URL leaves
     * it removed.
     */
    public void showPoweredByGoogle(String poweredByGoogleImg) {
        // footer slot 3 holds the powered-by-google view
        footerManager.removeFooter(3, poweredByGoogleView);
        if (!TextUtils.isEmpty(poweredByGoogleImg)) {
            footerManager.addFooter(3, poweredByGoogleView);
            ImageView imageView = (ImageView) poweredByGoogleView.findViewById(R.id.powered_by_img);
            // Loads with the application context, so the request does not depend on this view's
            // context. The bundled drawable is passed to aQ and aS.
            Glide.with(getContext().getApplicationContext())
                    .load(poweredByGoogleImg)
                    .aQ(R.drawable.one_address_powered_by_google_on_white)
                    .aS(R.drawable.one_address_powered_by_google_on_white)
                    .into(imageView);
        }
    }

    /**
     * The button is reset on every call. Only a recommended list whose param allows the traffic
     * report gets report data and the spacer footer. The report uses poiList, so it reflects the
     * last showPoiList call.
     */
    public void refreshReportButton(boolean isRecPoi, String uid) {
        // footer slot 2 holds the spacer view
        footerManager.removeFooter(2, spacerView);

        reportPoiButton.reset();
        if (isRecPoi && CheckParamUtil.shouldDisplayTrafficReportForPoiSelect(selectParam)) {
            reportPoiButton.bindReportData(hostActivity, selectParam, poiList, uid);

            footerManager.addFooter(2, spacerView);
            // Moves the spacer down by 5 px.
            spacerView.setTranslationY(5.0F);
        }
    }

    /**
     * Returns at once without a live host activity. It builds a dialog anchored to the bottom with
     * an edit row and a delete row, and any row tap closes it.
     */
    private void showHomeActionDialog(final RpcCommonPoi rpcCommonPoi) {
        if (hostActivity == null || hostActivity.isFinishing()) return;

        final String editStr = getResources().getString(R.string.revise_home_address);
        final String deleteStr = getResources().getString(R.string.delete_home_address);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_report_reasons, null);

        final ReasonDialog dialog = new ReasonDialog(hostActivity);
        List<String> reasons = new ArrayList<String>();
        reasons.add(editStr);
        reasons.add(deleteStr);
        ReasonItemAdapter adapter = new ReasonItemAdapter(hostActivity, reasons);
        ListView listView = (ListView) v.findViewById(R.id.reason_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that arrive without a row view.
                if (view == null) return;
                String item = reasons.get(position);
                // Rows are matched by their localized text rather than by position.
                if (!TextUtils.isEmpty(item)) {
                    if (editStr.equals(item)) {
                        try {
                            PoiSelectParam param = selectParam.copy();
                            param.entrancePageId = "dropoff_confirm";
                            param.addressType = 3;
                            param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                            // Marks the copied param as the edit path, which the plain setup
                            // launches do not set.
                            param.isHomeAndCompanySet = 1;

                            DidiAddressTheme pageTheme = new DidiAddressTheme();
                            pageTheme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                            pageTheme.enterPageAnim = R.anim.poi_one_address_right_in;
                            pageTheme.exitPageAnim = R.anim.poi_one_address_right_out;

                            DidiAddressApiFactory.create(hostActivity, pageTheme).selectPoiSelectActivity(hostActivity, param,
                                    10, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    } else if (deleteStr.equals(item)) {
                        AddressParam addressParam;
                        try {
                            // The conversion and the delete share one broad catch. A failure is
                            // only logged, and the dialog still closes.
                            addressParam = BizUtil.convert(selectParam).toAddressParam();
                            addressParam.addressType = 3;
                            addressPresenter.deleteCommonAddress(addressParam, getContext().getString(R.string.poi_one_address_home_param), rpcCommonPoi);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        // Full width, wrap-content height and bottom gravity make the dialog sit at the bottom of
        // the screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);

        TextView cancelBtn = v.findViewById(R.id.reason_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelBtn.setBackgroundResource(R.drawable.reason_cancel);
        // The dialog is shown through UiThreadHandler 5 ms after the window setup above.
        UiThreadHandler.postOnceDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 5);
    }

    /**
     * Mirrors showHomeActionDialog with the company labels, addressType 4, 11 and the company
     * parameter string. The activity check wraps the whole body instead of returning early.
     */
    private void showCompanyActionDialog(final RpcCommonPoi rpcCommonPoi) {
        if (hostActivity != null && !hostActivity.isFinishing()) {
            final String editStr = getResources().getString(R.string.revise_company_address);
            final String deleteStr = getResources().getString(R.string.delete_company_address);

            View v = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_report_reasons, null);


            final ReasonDialog dialog = new ReasonDialog(hostActivity);
            List<String> reasons = new ArrayList<String>();
            reasons.add(editStr);
            reasons.add(deleteStr);
            ReasonItemAdapter adapter = new ReasonItemAdapter(hostActivity, reasons);
            ListView listView = (ListView) v.findViewById(R.id.reason_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (view == null) {
                        return;
                    }

                    String item = reasons.get(position);
                    if (!TextUtils.isEmpty(item)) {
                        if (editStr.equals(item)) {
                            try {
                                PoiSelectParam param = selectParam.copy();
                                param.entrancePageId = "dropoff_confirm";
                                param.addressType = 4;
                                param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                                param.isHomeAndCompanySet = 1;

                                DidiAddressTheme pageTheme = new DidiAddressTheme();
                                pageTheme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                                pageTheme.enterPageAnim = R.anim.poi_one_address_right_in;
                                pageTheme.exitPageAnim = R.anim.poi_one_address_right_out;

                                DidiAddressApiFactory.create(hostActivity, pageTheme).selectPoiSelectActivity(hostActivity, param,
                                        11, false);
                            } catch (AddressException e) {
                                e.printStackTrace();
                            }
                        } else if (deleteStr.equals(item)) {
                            AddressParam param = null;
                            try {
                                param = BizUtil.convert(selectParam).toAddressParam();
                                param.addressType = 4;
                                addressPresenter.deleteCommonAddress(param,
                                        getContext().getString(R.string.poi_one_address_company_param),
                                        rpcCommonPoi);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    dialog.dismiss();
                }
            });

            dialog.setContentView(v);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);

            TextView cancelBtn = v.findViewById(R.id.reason_cancel);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            cancelBtn.setBackgroundResource(R.drawable.reason_cancel);
            UiThreadHandler.postOnceDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            }, 5);
        }
    }

    /**
     * Must be set before any tap that opens a page, a dialog or login.
     */
    public void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    /**
     * Runs only with a param, a manager callback and a live activity. It passes the current
     * latitude and longitude, or 0 and 0 when there is no current address, plus the package name.
     */
    public void toLogin() {
        if (selectParam != null && selectParam.managerCallback != null) {
            if (hostActivity != null && !hostActivity.isFinishing()) {
                selectParam.managerCallback.
                        login(hostActivity, selectParam.currentAddress != null ? selectParam.currentAddress.lat : 0,
                                selectParam.currentAddress != null ? selectParam.currentAddress.lng : 0,
                                hostActivity.getPackageName());
            }
        }
    }

    /**
     * The layout is fully built once the constructor returns.
     */
    public DestinationBottomAddressListContainer(Context context) {
        super(context);
        initView();
    }

    public DestinationBottomAddressListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Must be called before loadData(false, ...) for the cached list to exist. It also attaches
     * the injected title view for this key.
     */
    public void bindSearchData(int hashCode, PoiSelectParam selectParam, RpcRecSug recSug) {
        this.hashCode = hashCode;
        this.selectParam = selectParam;
        this.lastRecSug = recSug;

        attachCustomTopView();
    }

    /**
     * The injected title goes to header index 0, hidden, only when it has no parent. A view
     * already attached somewhere is stored in the field but not added here.
     */
    private void attachCustomTopView() {
        customTopView = DidiAddressCustomInjector.getInstance().getTitleView(hashCode);
        if (customTopView != null) {
            if (customTopView.getParent() == null) {
                customTopView.setVisibility(GONE);
                headerView.addView(customTopView, 0);
            }
        }
    }

    /**
     * Keeps the anchor view in sync with the injector. If none is supplied, the old one is
     * removed. A different view replaces the old one, fills the container and starts hidden. The
     * same view is left as it is.
     */
    private void attachCustomContentView() {
        View content = DidiAddressCustomInjector.getInstance().getAnchorView(hashCode);
        RelativeLayout listContainer = (RelativeLayout) this.findViewById(R.id.way_point_list_container);
        if (content == null) {
            if (injectedContentView != null) {
                listContainer.removeView(injectedContentView);
                injectedContentView = null;
            }
        } else {
            if (!content.equals(injectedContentView)) {
                if (injectedContentView != null) {
                    listContainer.removeView(injectedContentView);
                }
                injectedContentView = content;
                RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                listContainer.addView(injectedContentView, params);
                injectedContentView.setVisibility(GONE);
            }

        }
    }

    /**
     * Shows the injected view, or the empty view when there is none. The list and progress are
     * left unchanged.
     */
    public void showCustomContent() {
        if (injectedContentView != null) {
            injectedContentView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    public void setOnEmptyAddressListener(EmptyView.OnEmptyAddressListener onAddressListener) {
        this.onEmptyAddressListener = onAddressListener;
    }

    /**
     * Removes the injected view on detach so it can later be attached to another parent. The next
     * showSearchError fetches it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (injectedContentView != null) {
            RelativeLayout listContainer = (RelativeLayout) this.findViewById(R.id.way_point_list_container);
            listContainer.removeView(injectedContentView);
            injectedContentView = null;
        }
    }

    /**
     * Exposes the internal view itself, so callers can change it directly.
     */
    public ViewGroup getAddressProgressLayout() {
        return progressLayout;
    }

    public TouchListView getAddressContentListView() {
        return contentListView;
    }

    /**
     * Unlike showLoadingState, this leaves the injected view's visibility unchanged.
     */
    public void showProgressState() {
        contentListView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
    }

    /**
     * Same logic as setVisibile: INVISIBLE becomes VISIBLE on true and stays INVISIBLE on false.
     */
    public void setVisible(boolean visible) {
        if (visible && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!visible && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Removes the given POI from the adapter's data. It does nothing before an adapter exists.
     */
    public void updatePoi(RpcPoi data) {
        if (poiAdapter != null) {
            poiAdapter.removePoi(data);
        }
    }

    /**
     * Does nothing without a param or a presenter. A local recommended POI with addressType 2 is
     * first fetched in detail; every other item is reported directly.
     */
    private void handlePoiSelected(final boolean isRecPoi, final RpcPoi rpcPoi, final RpcRecSug.TrackParameterForChild trackParameterForChild) {
        if (selectParam == null || addressPresenter == null) return;
        if (isRecPoi && rpcPoi.isLocal && selectParam.addressType == 2) {

            addressPresenter.getPoiDetail(selectParam, rpcPoi, new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    handlePoiDetail((PoiDetailInfo)object);
                }

                private void handlePoiDetail(PoiDetailInfo poiDetailInfo) {
                    // A null response or a non-zero errno reports the POI unchanged, still as
                    // recommended.
                    if (poiDetailInfo == null || poiDetailInfo.errno != 0) {
                        notifyAddressSelected(true, rpcPoi, trackParameterForChild);
                        return;
                    }

                    // A poi_id mismatch is only logged; the detail is still applied.
                    if (TextUtils.isEmpty(poiDetailInfo.getPoiId())
                            || !poiDetailInfo.getPoiId().equalsIgnoreCase(rpcPoi.base_info.poi_id)) {
                        PoiBaseBamaiLog.info("DestinationConfirmFragment",
                                "doRecGetPoiDetail poiId: "+ poiDetailInfo.getPoiId() +
                                        " addressPoiId: " + rpcPoi.base_info.poi_id);
                    }

                    // The id and coordinates are replaced only when both are non-zero. For
                    // example, lat 0 with lng 116.3 keeps the original values. The POI object is
                    // changed in place.
                    if (poiDetailInfo.getLat() != 0 && poiDetailInfo.getLng() != 0) {
                        rpcPoi.base_info.poi_id = poiDetailInfo.getPoiId();
                        rpcPoi.base_info.lat = poiDetailInfo.getLat();
                        rpcPoi.base_info.lng = poiDetailInfo.getLng();
                    }
                    notifyAddressSelected(true, rpcPoi, trackParameterForChild);
                }

                @Override
                public void onFailure(IOException e) {
                    notifyAddressSelected(true, rpcPoi, trackParameterForChild);
                }
            });

        } else {
            notifyAddressSelected(isRecPoi, rpcPoi, trackParameterForChild);
        }
    }

    /**
     * Returns unless the param, presenter and listener are all set. A local common address with
     * addressType 2 is turned into an RpcPoi with its id and coordinates and fetched in detail
     * first. Every outcome reports it as not recommended.
     */
    private void onCommonAddressPicked(final RpcCommonPoi commonAddress) {

        if (selectParam == null || addressPresenter == null || addressSelectedListener == null) return;

        if (selectParam.addressType == 2 && commonAddress.isLocal) {
            RpcPoi rpcPoi = new RpcPoi();
            rpcPoi.base_info = new RpcPoiBaseInfo();
            rpcPoi.base_info.poi_id = commonAddress.poi_id;
            rpcPoi.base_info.lat = commonAddress.latitude;
            rpcPoi.base_info.lng = commonAddress.longitude;

            addressPresenter.getPoiDetail(selectParam, rpcPoi, new ResultCallback() {

                @Override
                public void onSuccess(Object object) {
                    handlePoiDetail((PoiDetailInfo)object);
                }

                private void handlePoiDetail(PoiDetailInfo poiDetailInfo) {
                    if (poiDetailInfo == null || poiDetailInfo.errno != 0) {
                        // A null response or a non-zero errno reports the common address
                        // unchanged.
                        addressSelectedListener.onAddressSelected(AddressConvertUtil.toRpcPoi(commonAddress), false);
                        return;
                    }

                    if (TextUtils.isEmpty(poiDetailInfo.getPoiId())
                            || !poiDetailInfo.getPoiId().equalsIgnoreCase(commonAddress.poi_id)) {
                        PoiBaseBamaiLog.info("DestinationConfirmFragment",
                                "doCommonGetPoiDetail poiId: "+ poiDetailInfo.getPoiId() +
                                        " addressPoiId: " + commonAddress.poi_id);
                    }
                    // Unlike the list path, the detail's id and coordinates always overwrite the
                    // common address, zeros included.
                    commonAddress.poi_id = poiDetailInfo.getPoiId();
                    commonAddress.latitude = poiDetailInfo.getLat();
                    commonAddress.longitude = poiDetailInfo.getLng();

                    addressSelectedListener.onAddressSelected(AddressConvertUtil.toRpcPoi(commonAddress), false);
                }

                @Override
                public void onFailure(IOException e) {
                    addressSelectedListener.onAddressSelected(AddressConvertUtil.toRpcPoi(commonAddress), false);
                }
            });
        } else {
            addressSelectedListener.onAddressSelected(AddressConvertUtil.toRpcPoi(commonAddress), false);
        }
    }

    private void notifyAddressSelected(boolean isRecPoi,
            RpcPoi rpcPoi,
            RpcRecSug.TrackParameterForChild trackParameterForChild) {

        // The search id is written onto the POI before notifying, and it is written even when no
        // listener is set.
        rpcPoi.base_info.searchId = trackParameterForChild.search_id;
        if (addressSelectedListener != null) {

            addressSelectedListener.onAddressSelected(rpcPoi, isRecPoi);
        }
    }
}
