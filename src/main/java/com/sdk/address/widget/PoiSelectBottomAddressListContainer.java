/*
 * Drives the bottom address list of a point-selection screen. It is a list view whose header holds
 * shortcuts for home, company and common addresses, plus my-location, tips, channel and switch
 * rows, along with loading, empty and error states and a few on-demand footers. Callers bind a
 * PoiSelectParam, a presenter and a host activity, then push queries through sendSearchQuery. Its
 * main-thread handler debounces them into loadData, which asks the presenter for recommendations
 * or search results. Results arrive through public methods such as updateAddressList, showLoading
 * and showSearchError. Row and shortcut clicks are tracked, optionally enriched by a detail
 * lookup, and passed to the OnAddressSelectedListener.
 */
package com.sdk.address.widget;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SPUtils;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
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
import com.sdk.address.address.confirm.search.widget.SearchAddressTopTipView;
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView;
import com.sdk.address.address.presenter.PoiSelectorAddressPresenter;
import com.sdk.address.address.view.PoiSelectAddressAdapter;
import com.sdk.address.address.view.PoiSelectFooterManager;
import com.sdk.address.address.widget.CommonAddressViewV6;
import com.sdk.address.address.widget.RecommendBackupServerLayout;
import com.sdk.address.commmomaddress.view.CommonAddressFragment;
import com.sdk.address.report.ReasonDialog;
import com.sdk.address.report.ReasonItemAdapter;
import com.sdk.address.report.ReportPoiButtonView;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.CheckParamUtil;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.UiUtils;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.channel.ChannelInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * des 地图选点-底部地址联想列表
 */

public class PoiSelectBottomAddressListContainer extends RelativeLayout {

    ///////////////////// Properties ////////////////////////////

    private IPoiBaseApi poiBaseApi;

    private TouchListView listView;

    private ViewGroup progressView = null;
    private EmptyView emptyView = null;

    private View customEmptyView = null;   // 空数据页，由外部定制

    /**
     * Header inflated once in initView and added to the list before the adapter is set; any
     * injected custom title view is inserted at its index 0.
     */
    private ViewGroup headerView;

    private OnAddressSelectedListener addressSelectedListener;

    private PoiSelectAddressAdapter addressAdapter = null;
    private CommonAddressFragment commonAddressFragment = null;

    private ViewGroup mCommonAddressLayout;
    private RecommendBackupServerLayout backupServerLayout;
    private SearchRecordSwitchView searchRecordSwitchView;

    private ViewGroup tipsLayout;
    private CommonAddressViewV6 commonAddressView;
    private LinearLayout myLocationLayout;
    private TextView locationTitleView;
    private TextView sugTipsView;
    private View sugTipsLine;
    private SearchAddressTopTipView tipBarView;
    private ReportPoiButtonView reportButton;

    /**
     * Footer views are inflated against listView only for layout params and stay detached until
     * footerManager adds them on demand.
     */
    private View mapSelectEntranceView;
    private View poweredByView;

    /**
     * Blank white footer, attached only while the report button is bound in updateReportButton.
     */
    private View spacerView;

    private View customView;

    private ChannelView channelView;

    private PoiSelectParam selectParam;
    private IBottomAddressPresenter addressPresenter = null;
    /**
     * Main-looper handler that turns debounced search messages into first-page loads.
     */
    private Handler mHandler;

    /**
     * Time of the previous sendSearchQuery call. It starts at 0, so the very first query is always
     * sent without delay.
     */
    private long lastSearchTime = 0;
    private final int searchMessageWhat = 0x0f;
    /**
     * Debounce window in milliseconds. A call arriving more than this long after the previous one
     * is sent at once; otherwise it is deferred by exactly this much.
     */
    private final int searchThrottleMillis = 599;

    /**
     * Last list handed to updateAddressList; it is passed on to reportButton.bind when the report
     * button is shown.
     */
    private ArrayList<RpcPoi> recPois = null;
    private Activity hostActivity = null;
    /**
     * Key for fetching injected title and anchor views from DidiAddressCustomInjector; set by
     * bindSearchParams.
     */
    private int hashCode;

    /**
     * Response stored by bindSearchParams; loadData replays its list and track parameters when
     * asked for a page other than the first.
     */
    private RpcRecSug lastRecSug;
    private boolean isFirstPage = true;

    /**
     * Home, company and common-address values are cached so loadData can reapply them and the
     * common-address sheet can be built from the latest list.
     */
    private RpcCommonPoi homeAddress = null;
    private RpcCommonPoi companyAddress = null;
    private ArrayList<RpcPoi> commonAddresses = null;

    /**
     * Reset each time a first page is displayed; click handlers subtract it from the click time to
     * report how long the user took to pick.
     */
    private long searchStartTime = 0;

    /**
     * Channel target taken from setChannelInfo; the channel header click does nothing while this
     * is empty.
     */
    private String jumpUrl = "";

    private PoiSelectFooterManager footerManager;
    private EmptyView.OnEmptyAddressListener emptyAddressListener;
    /**
     * Handles a row tap from the adapter. Channel rows take their own path and stop there. Other
     * rows are tracked, then either selected (or stored as home/company) or handed back to the
     * presenter as unselectable, and finally reported to the base API.
     */
    private PoiSelectAddressAdapter.OnItemSelectedListener itemSelectedListener = new PoiSelectAddressAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(boolean isSugPoi, RpcPoi poi,
                                   RpcRecSug.TrackParameterForChild child, int position, int subPosition) {
            //频道位地址
            if (null != poi && TextUtils.equals("channel", poi.base_info.type)) {
                // Channel rows never reach the selection flow below; without a channel callback
                // the tap is ignored entirely.
                if (selectParam.searchChannelCallback != null) {
                    // A channel row without a jump URL is also ignored, before any tracking or
                    // finishing.
                    if (poi.extend_info == null || poi.extend_info.jumpInfo == null || TextUtils.isEmpty(poi.extend_info.jumpInfo.url)) {
                        return;
                    }
                    selectParam.searchChannelCallback.onChannelSelected(new ChannelInfo(poi.extend_info.jumpInfo.url),
                            selectParam.addressType);
                    // Example: first page shown at 10,000 ms and tapped at 13,500 ms reports 3,500
                    // ms spent.
                    long timeToWaste = System.currentTimeMillis() - searchStartTime;
                    PoiSelectorAddressTrack.trackQueryPoiClick(selectParam, position, subPosition, timeToWaste, selectParam.query, poi);
                    if (hostActivity != null) {
                        hostActivity.finish();
                    }
                }
                return;
            }
            if (poi != null) {
                long timeToWaste = System.currentTimeMillis() - searchStartTime;
                // Suggestion rows and query-result rows use different tracking calls; the latter
                // also records the sub-position and the current query.
                if (isSugPoi) {
                    PoiSelectorAddressTrack.trackPoiClick(selectParam, position, timeToWaste, poi);
                } else {
                    PoiSelectorAddressTrack.trackQueryPoiClick(selectParam, position, subPosition, timeToWaste, selectParam.query, poi);
                }
            }
            // child is dereferenced without a check, so the adapter has to supply the tracking
            // parameter with every tap; only rows it marks selectable go on to be picked.
            if (child.canSelect) {
                // For types 3 and 4 (home and company, per the comments elsewhere in this class)
                // the presenter stores the pick instead of it going to the listener.
                if (selectParam.addressType == 3 || selectParam.addressType == 4) {
                    // 当前是选择公司／家地址，给调用方回调地址
                    addressPresenter.setHomeOrCompanyAddress(selectParam, poi);
                } else {
                    if (poi != null) {
                        selectRecPoi(isSugPoi, poi, child);
                    }
                }
            } else {
                // Unselectable rows go back to the presenter, which decides how to react.
                addressPresenter.handleUnselectablePoi(selectParam, poi);
            }
            // Every non-null tapped poi, selectable or not, is reported after the selection flow
            // has been started.
            if (poiBaseApi != null && poi != null) {
                poiBaseApi.reportPoiSelected(selectParam, poi, null);
            }
        }
    };
    /**
     * Row deletion is delegated to the presenter; the visible row is removed only when removePoi
     * is called.
     */
    private final PoiSelectAddressAdapter.OnItemDeletedListener itemDeletedListener = new PoiSelectAddressAdapter.OnItemDeletedListener() {
        @Override
        public void onItemDeleted(RpcPoi poi1) {
            addressPresenter.deletePoi(selectParam, poi1);
        }
    };

    public PoiSelectBottomAddressListContainer(Context context) {
        super(context);
        initView();
    }

    public PoiSelectBottomAddressListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds the whole view tree: it inflates the layout, finds its children, prepares header and
     * footer views, wires listeners, and creates the adapter and debounce handler. Order matters.
     * bindCommonAddressListeners hides the common-address block with false, which never touches
     * the adapter that setupAddressAdapter creates later. The header is also added before the
     * adapter is set.
     */
    private void initView() {
        poiBaseApi = PoiBaseApiFactory.createPoiBaseApi(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.way_point_bottom_addrsss_list_container, this);
        listView = (TouchListView) findViewById(R.id.way_point_list_content);
        poweredByView = LayoutInflater.from(getContext()).inflate(R.layout.one_address_address_power_by_google_view, listView, false);
        // 占位 View
        spacerView = new View(getContext());
        spacerView.setBackgroundColor(Color.WHITE);
        // Minimum height of 81 dp converted to pixels; at density 3 that is 243 px.
        spacerView.setMinimumHeight(CommonPoiSelectUtil.dip2px(getContext(), 81));
        reportButton = (ReportPoiButtonView) findViewById(R.id.way_point_wrong_report_button);

        mapSelectEntranceView = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_sug_map_select_entrance, listView, false);

        progressView = (ViewGroup) findViewById(R.id.way_point_layout_progress);
        emptyView = (EmptyView) findViewById(R.id.way_point_empty_view_error);
        emptyView.setEmptyClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reruns a first-page load with the query last stored on selectParam, so
                // selectParam must already be bound when the empty view is tapped.
                loadData(true, selectParam.query, false);
            }
        });
        emptyView.setEmptyAddressListener(new EmptyView.OnEmptyAddressListener() {
            @Override
            public void onAddressClick(Object obj) {
                // Address and report taps are forwarded to the externally set listener and do
                // nothing if none is set.
                if (emptyAddressListener != null) emptyAddressListener.onAddressClick(obj);
            }

            @Override
            public void onReportClick() {
                if (emptyAddressListener != null) emptyAddressListener.onReportClick();
            }

            @Override
            public void onMapSelectClick() {
                // An empty token counts as logged out, so the login flow starts instead of the map
                // page; getUserInfoCallback must be non-null here.
                if (TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                // 打开周边地图选点页
                DestinationConfirmTrack.trackMapChooseClick(selectParam);
                if (addressSelectedListener != null) {
                    addressSelectedListener.openMapSelect("top_tab_map_choose_t");
                }
            }
        });

        listView = (TouchListView) findViewById(R.id.way_point_list_content);

        // The header views below are looked up inside headerView, not this container, because the
        // header lives in the list.
        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_address_list_header_view_v6, listView, false);

        searchRecordSwitchView = headerView.findViewById(R.id.search_record_view);
        mCommonAddressLayout = (ViewGroup) headerView.findViewById(R.id.layout_common_address_header);
        backupServerLayout = headerView.findViewById(R.id.backup_server);
        commonAddressView = (CommonAddressViewV6) headerView.findViewById(R.id.common_address_header);
        myLocationLayout = (LinearLayout) headerView.findViewById(R.id.layout_my_location);
        locationTitleView = (TextView) headerView.findViewById(R.id.location_title);
        tipsLayout = (ViewGroup) headerView.findViewById(R.id.layout_tips);
        sugTipsView = (TextView) headerView.findViewById(R.id.sug_tips);
        tipBarView = (SearchAddressTopTipView) headerView.findViewById(R.id.tips_bar);
        sugTipsLine = headerView.findViewById(R.id.sug_tips_line);
        channelView = (ChannelView) headerView.findViewById(R.id.channel_view);
        // selectParam is still null at this point, so the location row always starts hidden.
        initMyLocation();
        bindCommonAddressListeners();
        updateTipBarWidth();
        listView.addHeaderView(headerView);
        setupAddressAdapter();
        // Each message carries its query in obj; handling it always triggers a first-page load
        // without recommendations.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == searchMessageWhat) {
                    String key = (String) msg.obj;
                    loadData(true, key, false);
                }
            }
        };

        channelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //渠道位添加跳转
                if (!TextUtils.isEmpty(jumpUrl)) {
                    if (selectParam.searchChannelCallback != null) {
                        selectParam.searchChannelCallback.onChannelSelected(new ChannelInfo(jumpUrl),
                                selectParam.addressType);
                    }
                    if (hostActivity != null) {
                        hostActivity.finish();
                    }

                }
            }
        });
        // Footers are added and removed through this manager under fixed keys, so each show/hide
        // method removes its own view before optionally adding it back.
        footerManager = new PoiSelectFooterManager(listView);
    }

    /**
     * Sets the tip bar to the screen width minus 22 dp; for a 1080 px screen at density 3 that is
     * 1080 - 66 = 1014 px.
     */
    void updateTipBarWidth() {
        ViewGroup.LayoutParams params = tipBarView.getLayoutParams();
        int width = getScreenWidth(getContext()) - UiUtils.dip2px(getContext(), 22);
        params.width = width;
        tipBarView.setLayoutParams(params);
    }

    /**
     * Width in pixels from the application context's display metrics, not this view's measured
     * width.
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    /**
     * Hides the location row and installs its click handler; the row is shown later through
     * setLocationViewShow.
     */
    private void initMyLocation() {
        setLocationViewShow(false);
        myLocationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressSelectedListener != null) {
                    // Taps do nothing without a listener. With one, the last known fix is wrapped
                    // in a synthetic poi with fixed display text, city id -1, the default city
                    // name, fixed poi_id and srctag, and gcj02 coordinates.
                    RpcPoi poiInfo = new RpcPoi();
                    DIDILocation lastLocation = DIDILocationManager.getInstance(getContext()).getLastKnownLocation();
                    if (null != lastLocation) {
                        RpcPoiBaseInfo poiBaseInfo = new RpcPoiBaseInfo();
                        poiBaseInfo.displayname = "我的位置";
                        poiBaseInfo.address = "我的位置";
                        poiBaseInfo.addressAll = "我的位置";
                        poiBaseInfo.city_id = -1;
                        poiBaseInfo.city_name = getContext().getString(R.string.poi_one_address_select_city_default_name);
                        poiBaseInfo.poi_id = "rgeo_default";
                        poiBaseInfo.srctag = "android_default";
                        poiBaseInfo.lat = lastLocation.getLatitude();
                        poiBaseInfo.lng = lastLocation.getLongitude();
                        poiBaseInfo.coordinate_type = "gcj02";
                        poiInfo.base_info = poiBaseInfo;
                        addressSelectedListener.onMyLocationSelected(poiInfo);
                    } else {
                        // Without a last known fix there is no selection, only a short toast.
                        ToastHelper.showShortInfo(getContext(), R.string.poi_address_my_location_acquisition_failed);
                    }
                }
            }
        });

    }

    /**
     * When is80BubblePageInto is set and addressType is not 1, the row stays hidden whatever show
     * says; with no selectParam bound, show decides alone.
     */
    public void setLocationViewShow(boolean show) {
        if(null != selectParam && selectParam.is80BubblePageInto && selectParam.addressType!=1){
            myLocationLayout.setVisibility(GONE);
            return;
        }
        myLocationLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignored until an adapter exists.
     */
    public void setDeleteEnable(boolean enable) {
        if (addressAdapter != null)
            addressAdapter.setDeleteEnable(enable);
    }

    public void setHidePoiTag(boolean isHide) {
        if (addressAdapter != null) {
            addressAdapter.setHidePoiTag(isHide);
        }
    }

    /**
     * Extra headers are added after the built-in header, which initView added first.
     */
    public void addHeaderView(View viewHeader) {
        listView.addHeaderView(viewHeader);
    }

    /**
     * Wires the home, company, both "more" buttons, the common-address entry and the drag-map
     * entry. Each handler reads selectParam and its getUserInfoCallback at tap time, so both must
     * be bound before the user can tap.
     */
    private void bindCommonAddressListeners() {
        setCommonAddressViewShow(false);
        commonAddressView.setHomeClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                RpcCommonPoi commonPoi = commonAddressView.getHomeAddress();
                // The flag is written on the shared selectParam before the copy below, so both the
                // tracking and the copy see 0 for a direct tap.
                selectParam.isHomeAndCompanyMore = 0;
                if (commonPoi != null) {
                    PoiSelectorAddressTrack.trackHomeClick(selectParam, commonPoi);
                    selectCommonAddress(commonPoi);
                } else {
                    try {
                        // No saved home: a new selection page opens on a copy, so the caller's
                        // param keeps its own type, hint and search callback. entrancePageId
                        // reflects whether the current type is 1 or 2, and request code 10 is used
                        // for home.
                        PoiSelectParam selectParamTmp = selectParam.copySelectParam();
                        if (selectParamTmp.addressType == 1) {
                            selectParamTmp.entrancePageId = "indvpickup";
                        } else if (selectParamTmp.addressType == 2) {
                            selectParamTmp.entrancePageId = "indvdestination";
                        }
                        selectParamTmp.addressType = 3; // 设置为家地址
                        selectParamTmp.searchHint = "";
                        selectParamTmp.searchTextCallback = null;
                        DidiAddressTheme theme = new DidiAddressTheme();
                        theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                        theme.enterPageAnim = R.anim.poi_one_address_right_in;
                        theme.exitPageAnim = R.anim.poi_one_address_right_out;
                        DidiAddressApiFactory.create(hostActivity, theme).selectPoiSelectActivity(hostActivity, selectParamTmp, 10, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        commonAddressView.setHomeMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first, even when the user turns out to be logged out.
                PoiSelectUtils.hideKeyboard(getContext(), view);
                if (TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                RpcCommonPoi commonPoi = commonAddressView.getHomeAddress();
                // Set to 1 before copying, so the copy and its tracking carry the "more" flag.
                selectParam.isHomeAndCompanyMore = 1;
                PoiSelectParam selectParamTmp = selectParam.copySelectParam();
                if (selectParamTmp.addressType == 1) {
                    selectParamTmp.entrancePageId = "indvpickup";
                } else if (selectParamTmp.addressType == 2) {
                    selectParamTmp.entrancePageId = "indvdestination";
                }
                selectParamTmp.addressType = 3; // 设置为家地址
                selectParamTmp.searchHint = "";
                selectParamTmp.searchTextCallback = null;
                // Tracked with the copy, which already carries type 3.
                PoiSelectorAddressTrack.trackHomeCompanyMoreClick(selectParamTmp, commonPoi);
                // A saved home gets the revise/delete sheet; with none, the same new-selection
                // page as a direct tap opens.
                if (commonPoi != null) {
                    showHomeReasonDialog(commonPoi);
                } else {
                    try {
                        DidiAddressTheme theme = new DidiAddressTheme();
                        theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                        theme.enterPageAnim = R.anim.poi_one_address_right_in;
                        theme.exitPageAnim = R.anim.poi_one_address_right_out;
                        DidiAddressApiFactory.create(hostActivity, theme).selectPoiSelectActivity(hostActivity, selectParamTmp, 10, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Mirrors the home handler with type 4 and request code 11.
        commonAddressView.setCompanyClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                RpcCommonPoi commonPoi = commonAddressView.getCompanyAddress();
                selectParam.isHomeAndCompanyMore = 0;
                if (commonPoi != null) {
                    PoiSelectorAddressTrack.trackCompanyClick(selectParam, commonPoi);
                    selectCommonAddress(commonPoi);
                } else {
                    try {
                        PoiSelectParam selectParamTmp = selectParam.copySelectParam();
                        if (selectParamTmp.addressType == 1) {
                            selectParamTmp.entrancePageId = "indvpickup";
                        } else if (selectParamTmp.addressType == 2) {
                            selectParamTmp.entrancePageId = "indvdestination";
                        }
                        selectParamTmp.searchTextCallback = null;
                        selectParamTmp.searchHint = "";
                        selectParamTmp.addressType = 4; // 设置为公司地址
                        DidiAddressTheme theme = new DidiAddressTheme();
                        theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                        theme.enterPageAnim = R.anim.poi_one_address_right_in;
                        theme.exitPageAnim = R.anim.poi_one_address_right_out;
                        DidiAddressApiFactory.create(hostActivity, theme).selectPoiSelectActivity(hostActivity, selectParamTmp, 11, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Mirrors the home "more" handler with type 4, request code 11 and the company sheet.
        commonAddressView.setCompanyMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PoiSelectUtils.hideKeyboard(getContext(), view);

                if (TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                RpcCommonPoi commonPoi = commonAddressView.getCompanyAddress();
                selectParam.isHomeAndCompanyMore = 1;
                PoiSelectParam selectParamTmp = selectParam.copySelectParam();
                if (selectParamTmp.addressType == 1) {
                    selectParamTmp.entrancePageId = "indvpickup";
                } else if (selectParamTmp.addressType == 2) {
                    selectParamTmp.entrancePageId = "indvdestination";
                }
                selectParamTmp.searchTextCallback = null;
                selectParamTmp.searchHint = "";
                selectParamTmp.addressType = 4; // 设置为公司地址
                PoiSelectorAddressTrack.trackHomeCompanyMoreClick(selectParamTmp, commonPoi);
                if (commonPoi != null) {
                    showCompanyReasonDialog(commonPoi);
                } else {
                    try {
                        DidiAddressTheme theme = new DidiAddressTheme();
                        theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                        theme.enterPageAnim = R.anim.poi_one_address_right_in;
                        theme.exitPageAnim = R.anim.poi_one_address_right_out;
                        DidiAddressApiFactory.create(hostActivity, theme).selectPoiSelectActivity(hostActivity, selectParamTmp, 11, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        commonAddressView.setCommonAddressClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracked before the login check, so taps by logged-out users are counted too.
                AddressTrack.trackCommonAddressClick(selectParam);
                if (TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                // No dialog without a live host that is a FragmentActivity.
                if (!(hostActivity instanceof FragmentActivity) || hostActivity.isFinishing()) {
                    // 当前 hostActivity 为空，不显示即可
                    return;
                }
                // A new sheet is built on every tap from the list last passed to
                // updateCommonAddress, which is still null if none was pushed yet.
                commonAddressFragment = CommonAddressFragment.newInstance(commonAddresses, selectParam);
                //常用地址
                commonAddressFragment.setOnCommonAddressListener(new CommonAddressFragment.OnCommonAddressListener() {
                    @Override
                    public void onCommonAddressChanged() {
                        if (addressSelectedListener == null) {
                            return;
                        }
                        addressSelectedListener.onCommonAddressChanged();
                    }

                    @Override
                    public void onCommonAddressSelected(RpcPoi rpcPoi) {
                        if (addressSelectedListener == null) {
                            return;
                        }
                        addressSelectedListener.onAddressSelected(rpcPoi, false);
                    }
                });
                // The sheet goes through the activity's support fragment manager, which is why a
                // FragmentActivity host is required above.
                commonAddressFragment.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "CommonAddressFragment");
            }
        });
        // Same login gate and map-select call as the empty view's map entry, with the same source
        // tag.
        commonAddressView.setDragMapClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(selectParam.getUserInfoCallback.getToken())) {
                    toLogin();
                    return;
                }
                // 打开周边地图选点页
                DestinationConfirmTrack.trackMapChooseClick(selectParam);
                if (addressSelectedListener != null) {
                    addressSelectedListener.openMapSelect("top_tab_map_choose_t");
                }
            }
        });
    }

    /**
     * The adapter also serves as the list's scroll listener; calling this again replaces the
     * adapter and both listeners.
     */
    public void setupAddressAdapter() {
        this.addressAdapter = new PoiSelectAddressAdapter(getContext());
        addressAdapter.setOnItemSelectedListener(itemSelectedListener);
        addressAdapter.setOnItemDeletedListener(itemDeletedListener);
        listView.setAdapter(addressAdapter);
        listView.setOnScrollListener(addressAdapter);
    }

    /**
     * Writes addressType into the caller's param object itself, since it is kept by reference,
     * then queues the query.
     */
    public void setAddressTypeAndQuery(int addressType, PoiSelectParam selectParam, String query) {
        this.selectParam = selectParam;
        this.selectParam.addressType = addressType;
        sendSearchQuery(query);
    }

    /**
     * Debounces queries; selectParam must already be bound. Example: calls at 1,000, 1,200 and
     * 1,400 ms. The first is sent at once because 1,000 - 0 > 599. The second cancels any pending
     * message and is deferred to 1,799. The third cancels that one and runs at 1,999. While typing
     * continues, only the last query runs, 599 ms after the last call.
     */
    public void sendSearchQuery(String query) {
        this.selectParam.query = query;
        mHandler.removeMessages(searchMessageWhat);

        Message message = Message.obtain();
        message.obj = query;
        message.what = searchMessageWhat;

        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastSearchTime) > searchThrottleMillis) {
            mHandler.sendMessage(message);
        } else {
            mHandler.sendMessageDelayed(message, searchThrottleMillis);
        }
        lastSearchTime = currentTime;
    }

    /**
     * Showing switches the adapter's first item to the new style; hiding leaves that style as it
     * was.
     */
    public void setCommonAddressViewShow(boolean show) {
        mCommonAddressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mCommonAddressLayout.getVisibility() == View.VISIBLE) {
            addressAdapter.setFirstItemNewStyle(true);
        }
    }

    public void refreshCommonAddressVisibility() {
        // The common-address entry follows isShowCommonAddress directly.
        commonAddressView.setCommonAddressVisibility(selectParam.isShowCommonAddress ? View.VISIBLE : View.GONE);
        // The drag-map entry needs all of these: the map-entrance switch,
        // isDispalyDestinationMapEntranceV6, no common-address entry, type 2, and a current
        // language other than "en-US". Example: type 2 with the common-address entry shown keeps
        // it hidden.
        commonAddressView.setDragMapVisibility(
                PoiSelectApollo.isMapEntranceEnabled() && selectParam.isDispalyDestinationMapEntranceV6 && !selectParam.isShowCommonAddress &&
                        selectParam.addressType == 2 && !"en-US".equals(LocaleCodeHolder.getInstance().getCurrentLang()) ?
                        View.VISIBLE : View.GONE
        );
        // Exposure is tracked on every refresh while the entry is visible.
        if (commonAddressView.getDragMapLayout() != null && commonAddressView.getDragMapLayout().getVisibility() == View.VISIBLE) {
            DestinationConfirmTrack.trackMapChooseShow(selectParam);
        }

    }

    public void refreshHomeAndCompanyMore() {
        commonAddressView.showHomeAndCompanyMore(selectParam.showHomeAndCompanyMore);
    }

    /**
     * Hides the tip row for a null tip or empty content. Otherwise both color fields must be
     * strings that Color.parseColor accepts, or it throws.
     */
    public void setAddressSugTips(TipsInfo tipsInfo) {
        if (sugTipsView == null) {
            return;
        }
        if (tipsInfo == null || TextUtils.isEmpty(tipsInfo.content)) {
            sugTipsLine.setVisibility(View.GONE);
            sugTipsView.setVisibility(View.GONE);
        } else {
            sugTipsView.setText(tipsInfo.content);
            sugTipsView.setTextColor(Color.parseColor(tipsInfo.content_color));
            tipsLayout.setBackgroundColor(Color.parseColor(tipsInfo.background_color));
            sugTipsLine.setVisibility(View.VISIBLE);
            sugTipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the value so a non-first-page loadData can reapply it; the header view is updated
     * right away.
     */
    public void setHomeAddress(RpcCommonPoi poi) {
        homeAddress = poi;
        if (commonAddressView != null) commonAddressView.setHome(poi);
    }

    public void setCompanyAddress(RpcCommonPoi poi) {
        companyAddress = poi;
        if (commonAddressView != null) commonAddressView.setCompany(poi);
    }

    public void updateCommonAddress(ArrayList<RpcPoi> pois) {
        commonAddresses = pois;
        if (commonAddressView != null) commonAddressView.setCommonAddress(pois);
    }

    /**
     * Starts a load. A first page clears the powered-by footer and the report button, then asks
     * the presenter for recommendations or search results. Any other page re-renders the cached
     * lastRecSug locally without a request.
     */
    public void loadData(boolean isFirstPage, String query, boolean isShowRec) {
        if (isFirstPage) {
            if (query != null) {
                query = query.trim();
            }

            showPoweredByGoogle("");
            updateReportButton(false, null);

            // departure_time is filled only when empty, in whole seconds; for example, 12,345,678
            // ms becomes "12345". A value already present is kept across loads.
            if (TextUtils.isEmpty(selectParam.departure_time)) {
                selectParam.departure_time = String.valueOf(System.currentTimeMillis() / 1000L);
            }
            // The trim above means a whitespace-only query such as "  " becomes empty and loads
            // recommendations instead of searching.
            if (TextUtils.isEmpty(query)) {
                addressPresenter.loadRecommendPoi(selectParam);
            } else {
                addressPresenter.searchPoi(selectParam, query, isShowRec);
            }
        } else {
            // Each field falls back independently when no response was bound: null list, null
            // track parameter, empty language.
            RpcRecSug.TrackParameterForChild trackParam = lastRecSug == null ? null : lastRecSug.getTrackParameterForChild();
            ArrayList<RpcPoi> recPois = lastRecSug == null ? null : lastRecSug.getRecPoiList();
            String language = lastRecSug == null ? "" : lastRecSug.lang;
            updateAddressList(true, trackParam, recPois, language);
            setHomeAddress(homeAddress);
            setCompanyAddress(companyAddress);
        }
    }

    /**
     * Stores the concrete presenter behind the interface; it must be set before any load, retry or
     * tap that reaches addressPresenter.
     */
    public void setAddressPresenter(PoiSelectorAddressPresenter poiSelectorAddressPresenter) {
        this.addressPresenter = poiSelectorAddressPresenter;
    }

    /**
     * Single place that returns from the loading, empty or custom-empty state to the list.
     */
    public void showList() {
        progressView.setVisibility(View.GONE);
        if (customEmptyView != null) {
            customEmptyView.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.GONE);

        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the backup-server row and installs its click handler. The handler is
     * installed even when the row is hidden, and the dialog uses the given fragment manager.
     */
    public void setBackupServerState(boolean showSwitch, boolean switchValue, FragmentManager fragmentManager) {
        if (showSwitch) {
            backupServerLayout.setVisibility(View.VISIBLE);
            // Showing the row also switches the adapter's first item to the new style.
            addressAdapter.setFirstItemNewStyle(true);
            backupServerLayout.setBackupServerSwitch(switchValue);
        } else {
            backupServerLayout.setVisibility(View.GONE);
        }
        backupServerLayout.setBackupServiceClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the switch off asks for confirmation, and only the positive button flips
                // it and tells the presenter; cancel leaves it on.
                if (backupServerLayout.isBackupServerSwitchOn()) {
                    new AlertDialogFragment.Builder(getContext())
                            .setTitle(getContext().getString(R.string.sync_dialog_title_msg))
                            .setMessage(getContext().getString(R.string.sync_dialog_content_msg))
                            .setNegativeButton(getContext().getString(R.string.sync_dialog_cancel_msg),
                                    new AlertDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(AlertDialogFragment dialog, View which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton(R.string.sync_dialog_ok_msg,
                            new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment dialog, View which) {
                                    dialog.dismiss();
                                    backupServerLayout.setBackupServerSwitch(false);
                                    addressPresenter.setBackupServerSwitch(selectParam, false);
                                }
                            }).setCancelable(false)
                            .create()
                            .show(fragmentManager, "sync_dialog_close_tag");
                } else {
                    // Turning it on takes effect immediately, without a dialog.
                    backupServerLayout.setBackupServerSwitch(true);
                    addressPresenter.setBackupServerSwitch(selectParam, true);
                }
            }
        });
    }

    /**
     * Returns the same value as getBackupAddressSwitch.
     */
    public boolean isBackupAddressSwitchOn() {
        return backupServerLayout.isBackupServerSwitchOn();
    }

    public void setBackupAddressSwitch(boolean isOpen) {
        backupServerLayout.setBackupServerSwitch(isOpen);
    }

    public boolean getBackupAddressSwitch() {
        return backupServerLayout.isBackupServerSwitchOn();
    }

    /**
     * Displays a page of results. A first page resets the click timer and hides any injected title
     * view; a later page shows it. The list becomes visible, and the adapter is created if needed
     * or fed the new data.
     */
    public void updateAddressList(boolean isFirstPage, RpcRecSug.TrackParameterForChild trackParameter,
                                  ArrayList<RpcPoi> pois, String lang) {
        this.isFirstPage = isFirstPage;
        if (isFirstPage) {
            searchStartTime = System.currentTimeMillis();
        }
        setCustomViewShow(this.isFirstPage);
        recPois = pois;
        showList();
        // The adapter normally exists from initView; this branch rebuilds it with the same
        // listeners if it is ever missing.
        if (addressAdapter == null) {
            this.addressAdapter = new PoiSelectAddressAdapter(getContext());
            addressAdapter.setOnItemSelectedListener(itemSelectedListener);
            addressAdapter.setOnItemDeletedListener(itemDeletedListener);
            this.addressAdapter.setData(isFirstPage, pois, trackParameter, lang);
            listView.setAdapter(addressAdapter);
            listView.setOnScrollListener(addressAdapter);
        } else {
            this.addressAdapter.setData(isFirstPage, pois, trackParameter, lang);
            addressAdapter.notifyDataSetChanged();
        }

        // 切换一次 stackFromBottom，让列表重新布局
        if (!listView.isStackFromBottom()) {
            listView.setStackFromBottom(true);
        }
        // The list always ends with stackFromBottom false.
        listView.setStackFromBottom(false);
    }

    /**
     * Hides the custom empty view, the empty view and the list, leaving only the progress view.
     */
    public void showLoading() {
        if (customEmptyView != null) {
            customEmptyView.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-results state. The report button is cleared, the injected anchor view is
     * refreshed, and it is shown if present; otherwise the built-in empty view appears with report
     * info and one of two messages.
     */
    public void showSearchError(String query) {
        updateReportButton(false, null);
        progressView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        attachCustomEmptyView();
        if (customEmptyView != null) {
            customEmptyView.setVisibility(View.VISIBLE);
        } else {

            emptyView.setVisibility(View.VISIBLE);

            // uid stays null when no param or user-info callback is bound.
            String uid = selectParam == null ? null : selectParam.getUserInfoCallback != null ? selectParam.getUserInfoCallback.getUid() : null;
            emptyView.setReportInfo(true, uid, query);
            // The map-selection variant needs the map-entrance switch and
            // isDispalyDestinationMapEntranceV6, and must not be the combination of a shown
            // common-address entry with type 2.
            if(PoiSelectApollo.isMapEntranceEnabled() && selectParam.isDispalyDestinationMapEntranceV6 && !(selectParam.isShowCommonAddress && selectParam.addressType == 2)){
                emptyView.setMapSelectVisible(true);
                emptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_from_map_keyword));
            }else{
                emptyView.setMapSelectVisible(false);
                emptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_keyword));
            }
        }
    }

    /**
     * Generic error state: the given message with the report info and map entry switched off; a
     * custom empty view is not used here.
     */
    public void showErrorView(boolean btnVisible, String errorMsg) {
        progressView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(errorMsg);
        emptyView.setReportInfo(false, null, null);
        emptyView.setMapSelectVisible(false);
    }

    public void setAddressSelectedListener(OnAddressSelectedListener addressSelectedListener) {
        this.addressSelectedListener = addressSelectedListener;
    }

    /**
     * Note the inversion: true hides the injected title view and false shows it; nothing happens
     * without one.
     */
    public void setCustomViewShow(boolean show) {
        if (customView != null) {
            customView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Tips are shown only when asked and when no injected title view is present.
     */
    public void setTipsLayoutViewShow(boolean show) {
        tipsLayout.setVisibility((show && customView == null) ? VISIBLE : GONE);
    }

    /**
     * Shows or hides the channel header, switching the list background with it; header dividers
     * are turned off when shown.
     */
    public void setChannelInfo(boolean show, RpcPoi poi) {
        if (show) {
            channelView.setVisibility(VISIBLE);
            listView.setBackgroundResource(R.drawable.poi_one_address_activity_background_2);
            listView.setHeaderDividersEnabled(false);
            if (null != poi) {
                // A non-null poi must carry extend_info.jumpInfo, which is read here without
                // checks.
                jumpUrl = poi.extend_info.jumpInfo.url;
                channelView.updateChannel(show, poi);
            }

            // The channel header is stretched to the full screen width, unlike the tip bar, which
            // is 22 dp narrower.
            ViewGroup.LayoutParams params = channelView.getLayoutParams();
            int width = getScreenWidth(getContext());
            params.width = width;
            channelView.setLayoutParams(params);
        } else {
            listView.setBackgroundResource(R.drawable.poi_one_address_activity_background_new);
            channelView.setVisibility(GONE);
        }
    }

    /**
     * The bar shows only for a non-null info with no injected title view. Empty content switches
     * the first item back to the old style, real content switches it to the new one, and a null
     * info leaves the style unchanged.
     */
    public void setTipBarInfo(TipsBarInfo tipsBarInfo, String enterPageId, String pageId) {
        if (tipBarView == null) {
            return;
        }
        tipBarView.setVisibility((tipsBarInfo != null && customView == null) ? VISIBLE : GONE);
        if (tipsBarInfo != null && TextUtils.isEmpty(tipsBarInfo.content)) {
            addressAdapter.setFirstItemNewStyle(false);
        } else if (tipsBarInfo != null && !TextUtils.isEmpty(tipsBarInfo.content)) {
            addressAdapter.setFirstItemNewStyle(true);
        }
        tipBarView.bindTipsBar(tipsBarInfo,
                enterPageId,
                isExpose -> trackTipBarExpose(pageId, isExpose),
                view -> onTipBarClick(pageId, view));
    }

    /**
     * Shaped to fit the Kotlin lambda that bindTipsBar takes, which is why it returns Unit.
     */
    private Unit trackTipBarExpose(String pageId, Boolean isExpose) {
        SearchConfirmTrack.INSTANCE.trackTipBarExpose(selectParam, pageId, isExpose);
        return null;
    }

    /**
     * Uses hostActivity for the application context and as the launcher, so setHostActivity must
     * have run before the bar can be tapped.
     */
    private void onTipBarClick(String pageId, View view) {
        DidiAddressApiFactory.create(hostActivity.getApplicationContext()).selectSearchConfirm(hostActivity, selectParam, 11135, "top_tip_content_search_entrance");
        SearchConfirmTrack.INSTANCE.trackTipBarClick(selectParam, pageId);
    }

    /**
     * Shows the search-record switch only with a bound param and user-info callback, and records
     * the time it was shown under a key made from "SEARCH_RECORD_SWITCH" plus the uid.
     */
    public void setSearchRecordView(Boolean show) {
        if (searchRecordSwitchView == null) {
            return;
        }
        if (show && selectParam != null && selectParam.getUserInfoCallback != null) {
            SPUtils.put(getContext(), "SEARCH_RECORD_SWITCH" + selectParam.getUserInfoCallback.getUid(), System.currentTimeMillis());
            searchRecordSwitchView.setVisibility(VISIBLE);
            searchRecordSwitchView.setOnSwitchListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local switch flips first, and the presenter then gets the new value
                    // together with the view.
                    boolean isOpen = !(searchRecordSwitchView.isOpen());
                    searchRecordSwitchView.setSwitchBtn(isOpen);
                    addressPresenter.setSearchRecordSwitch(selectParam, isOpen, searchRecordSwitchView);
                }
            });
        } else {
            searchRecordSwitchView.setVisibility(GONE);
        }
    }

    /**
     * Changes visibility only when it differs, and uses GONE rather than INVISIBLE for hiding.
     */
    public void setVisible(boolean visible) {
        if (visible && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!visible && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Always removes the powered-by footer first, so repeated calls never stack it. An empty URL
     * just leaves it removed; otherwise the logo loads with the same bundled drawable as
     * placeholder and error image.
     */
    public void showPoweredByGoogle(String logoUrl) {
        footerManager.removeFooter(3, poweredByView);
        // 这里只是为了显示 Google View，所以当 logoUrl 为空时就不显示
        if (!TextUtils.isEmpty(logoUrl)) {
            footerManager.addFooter(3, poweredByView);

            ImageView poweredByImg = (ImageView) poweredByView.findViewById(R.id.powered_by_img);
            Glide.with(getContext().getApplicationContext()).load(logoUrl)
                    .placeholder(R.drawable.one_address_powered_by_google_on_white)
                    .error(R.drawable.one_address_powered_by_google_on_white)
                    .into(poweredByImg);
        }
    }

    public void updateReportButton(boolean isReportPoiVisible, String uid) {
        // The button is reset on every call. The spacer footer comes back only when visibility is
        // asked for and CheckParamUtil.shouldDisplayTrafficReportForPoiSelect agrees.
        footerManager.removeFooter(2, spacerView);
        reportButton.reset();
        // Example: visible true but the check returns false leaves the button only reset, with no
        // spacer.
        boolean needShowMapEntrance = isReportPoiVisible && CheckParamUtil.shouldDisplayTrafficReportForPoiSelect(selectParam);
        if (needShowMapEntrance) {
            reportButton.bind(hostActivity, selectParam, recPois, uid);
            footerManager.addFooter(2, spacerView);

            // The spacer is shifted 5 px down each time it is added.
            spacerView.setTranslationY(5);
        }
    }

    /**
     * Removes the map-entry footer, and when showing, tracks the exposure with the current query,
     * re-adds the footer and resets its click handler.
     */
    public void showMapSelectEntrance(boolean show) {
        footerManager.removeFooter(1, mapSelectEntranceView);
        if (show) {
            DestinationConfirmTrack.trackSugMapEntranceShow(selectParam, selectParam.query);
            footerManager.addFooter(1, mapSelectEntranceView);
            mapSelectEntranceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开周边地图选点页
                    DestinationConfirmTrack.trackSugMapEntranceClick(selectParam, selectParam.query);
                    if (addressSelectedListener != null) {
                        addressSelectedListener.openMapSelect("sug_bottom_map_choose_t");
                    }
                }
            });
        }
    }


    /**
     * Bottom sheet with two rows, revise and delete, for a saved home. It returns early without a
     * live host activity.
     */
    private void showHomeReasonDialog(final RpcCommonPoi poi) {
        if (hostActivity == null || hostActivity.isFinishing()) {
            // host activity 为 null 不显示 dialog
            return;
        }
        final String reviseHomeaddress = getResources().getString(R.string.revise_home_address);
        final String deleteHomeaddress = getResources().getString(R.string.delete_home_address);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_report_reasons, null);
        final Dialog dialog = new ReasonDialog(hostActivity);
        final List<String> data = new ArrayList<>();
        data.add(reviseHomeaddress);
        data.add(deleteHomeaddress);
        ReasonItemAdapter adapter = new ReasonItemAdapter(hostActivity, data);
        ListView dataList = (ListView) view.findViewById(R.id.reason_list);
        dataList.setAdapter(adapter);
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                if (v == null) {
                    return;
                }
                // The tapped row is matched by its text against the two strings loaded above.
                String text = data.get(pos);
                if (!TextUtils.isEmpty(text)) {
                    if (reviseHomeaddress.equals(text)) {
                        try {
                            DidiAddressTheme theme;
                            PoiSelectParam selectParamTmp = selectParam.copySelectParam();
                            if (selectParamTmp.addressType == 1) {
                                selectParamTmp.entrancePageId = "indvpickup";
                            } else if (selectParamTmp.addressType == 2) {
                                selectParamTmp.entrancePageId = "indvdestination";
                            }
                            selectParamTmp.addressType = 3; // 设置为家地址
                            selectParamTmp.searchHint = "";
                            selectParamTmp.searchTextCallback = null;
                            // Besides the copy changes used by the direct tap, this path sets
                            // isHomeAndCompanySet to 1.
                            selectParamTmp.isHomeAndCompanySet = 1;
                            theme = new DidiAddressTheme();
                            theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                            theme.enterPageAnim = R.anim.poi_one_address_right_in;
                            theme.exitPageAnim = R.anim.poi_one_address_right_out;
                            DidiAddressApiFactory.create(hostActivity, theme).selectPoiSelectActivity(hostActivity, selectParamTmp,
                                    10, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    } else if (deleteHomeaddress.equals(text)) {
                        try {
                            // Delete works on a copy of the converted param with type 3. Any
                            // exception is swallowed, so a failure shows nothing.
                            AddressParam param = (BizUtil.toAddressParam(selectParam)).copyAddressParam();
                            param.addressType = 3;
                            addressPresenter.deleteCommonAddress(param, getContext().getString(R.string.poi_one_address_home_param),
                                    poi);

                        } catch (Exception ignored) {
                        }
                    }
                }
                // The sheet closes after any row tap.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);

        // The window is stretched to full width, wrapped in height and anchored to the bottom.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        final TextView textView = (TextView) view.findViewById(R.id.reason_cancel);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView.setBackgroundResource(R.drawable.reason_cancel);
        // The sheet is shown 5 ms later through UiThreadHandler.postOnceDelayed, not immediately.
        UiThreadHandler.postOnceDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 5);
    }

    /**
     * Same sheet as showHomeReasonDialog, with company strings, type 4, request code 11 and the
     * company delete parameter.
     */
    private void showCompanyReasonDialog(final RpcCommonPoi poi) {
        if (hostActivity == null || hostActivity.isFinishing()) {
            // host activity 为 null 不显示 dialog
            return;
        }
        final String reviseCompanyAddress = getResources().getString(R.string.revise_company_address);
        final String deleteCompanyAddress = getResources().getString(R.string.delete_company_address);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_report_reasons, null);
        final Dialog dialog = new ReasonDialog(hostActivity);
        final List<String> data = new ArrayList<>();
        data.add(reviseCompanyAddress);
        data.add(deleteCompanyAddress);
        ReasonItemAdapter adapter = new ReasonItemAdapter(hostActivity, data);
        ListView dataList = (ListView) view.findViewById(R.id.reason_list);
        dataList.setAdapter(adapter);
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                if (v == null) {
                    return;
                }
                String text = data.get(pos);
                if (!TextUtils.isEmpty(text)) {
                    if (reviseCompanyAddress.equals(text)) {
                        try {
                            DidiAddressTheme theme;
                            PoiSelectParam selectParamTmp = selectParam.copySelectParam();
                            if (selectParamTmp.addressType == 1) {
                                selectParamTmp.entrancePageId = "indvpickup";
                            } else if (selectParamTmp.addressType == 2) {
                                selectParamTmp.entrancePageId = "indvdestination";
                            }
                            selectParamTmp.searchTextCallback = null;
                            selectParamTmp.searchHint = "";
                            selectParamTmp.addressType = 4; // 设置为公司地址
                            selectParamTmp.isHomeAndCompanySet = 1;
                            theme = new DidiAddressTheme();
                            theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                            theme.enterPageAnim = R.anim.poi_one_address_right_in;
                            theme.exitPageAnim = R.anim.poi_one_address_right_out;
                            DidiAddressApiFactory.create(hostActivity, theme).selectPoiSelectActivity(hostActivity, selectParamTmp,
                                    11, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    } else if (deleteCompanyAddress.equals(text)) {
                        try {
                            AddressParam param = (BizUtil.toAddressParam(selectParam)).copyAddressParam();
                            param.addressType = 4;
                            addressPresenter.deleteCommonAddress(param, getContext().getString(R.string.poi_one_address_company_param),
                                    poi);

                        } catch (Exception ignored) {
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        final TextView textView = (TextView) view.findViewById(R.id.reason_cancel);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView.setBackgroundResource(R.drawable.reason_cancel);
        UiThreadHandler.postOnceDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 5);
    }

    /**
     * Needed by the dialogs, the channel finish, the tip bar and the address-page launches; most
     * of them skip their work or return early while it is null.
     */
    public void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }

    /*
     * 跳转登录
     */
    public void toLogin() {
        // Silently does nothing without a param, a manager callback or a live host.
        if (selectParam == null || selectParam.managerCallback == null || hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        // Passes the current address coordinates, or 0 for both when none is set, plus the host
        // package name.
        selectParam.managerCallback
                .startLogin(hostActivity, selectParam.currentAddress != null ? selectParam.currentAddress.lat : 0,
                        selectParam.currentAddress != null ? selectParam.currentAddress.lng : 0,
                        hostActivity.getPackageName());
    }

    /**
     * Binds the injector key, the param and the cached response, then attaches any injected title
     * view.
     */
    public void bindSearchParams(int requestHintHashCode, PoiSelectParam poiSelectParam, RpcRecSug recSug) {
        hashCode = requestHintHashCode;
        selectParam = poiSelectParam;
        lastRecSug = recSug;
        attachCustomView();
    }

    private void attachCustomView() {
        customView = DidiAddressCustomInjector.getInstance().getTitleView(hashCode);
        // Added only when it has no parent, so repeated binds do not insert it twice; it starts
        // hidden and updateAddressList toggles it.
        if (customView != null && customView.getParent() == null) {
            customView.setVisibility(View.GONE);
            headerView.addView(customView, 0);
        }
    }

    /**
     * Keeps customEmptyView in sync with the injector. A null view removes the current one. A
     * different view replaces it at full size, hidden. The same view is left alone.
     */
    private void attachCustomEmptyView() {
        View view = DidiAddressCustomInjector.getInstance().getAnchorView(hashCode);
        RelativeLayout listContainer = (RelativeLayout) findViewById(R.id.way_point_list_container);
        if (view == null) {
            if (customEmptyView != null) {
                listContainer.removeView(customEmptyView);
                customEmptyView = null;
            }
        } else if (!view.equals(customEmptyView)) {
            if (customEmptyView != null) {
                listContainer.removeView(customEmptyView);
            }
            customEmptyView = view;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            listContainer.addView(customEmptyView, params);
            customEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to the built-in empty view when nothing was injected; the progress view is not
     * touched here.
     */
    public void showCustomOrEmptyView() {
        listView.setVisibility(View.GONE);
        if (customEmptyView != null) {
            customEmptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnEmptyAddressListener(EmptyView.OnEmptyAddressListener emptyAddressListener) {
        this.emptyAddressListener = emptyAddressListener;
    }

    /**
     * Drops the injected empty view on detach, so the next showSearchError attaches it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (customEmptyView != null) {
            RelativeLayout listContainer = (RelativeLayout) findViewById(R.id.way_point_list_container);
            listContainer.removeView(customEmptyView);
            customEmptyView = null;
        }
    }

    /**
     * Assumes the adapter exists.
     */
    public void removePoi(RpcPoi poi) {
        addressAdapter.removePoi(poi);
    }

    /**
     * Picks a row. A local suggestion for type 2 is first resolved through a detail lookup; every
     * other row is passed on directly. The lookup path always ends in notifyPoiSelected, whether
     * it succeeds, returns an error or fails.
     */
    private void selectRecPoi(final boolean isSugPoi, final RpcPoi poi, final RpcRecSug.TrackParameterForChild child) {
        if (selectParam == null || addressPresenter == null) {
            return;
        }
        if (isSugPoi && poi.isLocal && selectParam.addressType == 2) {
            // 本地的地址，如果点击的终点，获取具体的经纬度
            addressPresenter.getPoiDetail(selectParam, poi, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    trackAndFinish((PoiDetailInfo) obj);
                }

                public void trackAndFinish(PoiDetailInfo poiDetailInfo) {
                    // A missing detail or non-zero errno keeps the original poi.
                    if (poiDetailInfo == null || poiDetailInfo.errno != 0) {
                        notifyPoiSelected(true, poi, child);
                        return;
                    }
                    // An id mismatch is only logged; it does not stop the update below.
                    if (TextUtils.isEmpty(poiDetailInfo.getPoiId()) || !poiDetailInfo.getPoiId().equalsIgnoreCase(poi.base_info.poi_id)) {
                        PoiBaseBamaiLog.info("PoiSelectActivity", "doRecGetPoiDetail poiId: " + poiDetailInfo.getPoiId() + " addressPoiId: " + poi.base_info.poi_id);
                    }
                    // The id and coordinates are replaced only when both returned coordinates are
                    // non-zero. Example: lat 0, lng 116 keeps all three old values.
                    if (poiDetailInfo.getLat() != 0 && poiDetailInfo.getLng() != 0) {
                        // 经纬度转换后，终点无对应经纬度，使用上次传回来的老数据
                        poi.base_info.poi_id = poiDetailInfo.getPoiId();
                        poi.base_info.lat = poiDetailInfo.getLat();
                        poi.base_info.lng = poiDetailInfo.getLng();
                    }

                    notifyPoiSelected(true, poi, child);
                }

                @Override
                public void onFailure(IOException e) {
                    // A network failure still selects the original poi.
                    notifyPoiSelected(true, poi, child);
                }
            });
        } else {
            notifyPoiSelected(isSugPoi, poi, child);
        }
    }

    /**
     * Picks a home or company entry. For type 2 and a local entry, a minimal poi with id and
     * coordinates is looked up first. The entry is converted and sent to the listener whatever the
     * outcome.
     */
    private void selectCommonAddress(final RpcCommonPoi commonPoi) {
        if (selectParam == null || addressPresenter == null || addressSelectedListener == null) {
            return;
        }
        if (selectParam.addressType == 2 && commonPoi.isLocal) {
            RpcPoi poi = new RpcPoi();
            poi.base_info = new RpcPoiBaseInfo();
            poi.base_info.poi_id = commonPoi.poi_id;
            poi.base_info.lat = commonPoi.latitude;
            poi.base_info.lng = commonPoi.longitude;
            addressPresenter.getPoiDetail(selectParam, poi, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    trackAndFinish((PoiDetailInfo) obj);
                }

                public void trackAndFinish(PoiDetailInfo poiDetailInfo) {
                    // Unlike selectRecPoi, a successful lookup overwrites the id and coordinates
                    // unconditionally, even with zeros, and mutates the passed entry in place.
                    if (poiDetailInfo != null && poiDetailInfo.errno == 0) {
                        if (TextUtils.isEmpty(poiDetailInfo.getPoiId()) || !poiDetailInfo.getPoiId().equalsIgnoreCase(commonPoi.poi_id)) {
                            PoiBaseBamaiLog.info("PoiSelectActivity", "doCommonGetPoiDetail poiId: " + poiDetailInfo.getPoiId() + " addressPoiId: " + commonPoi.poi_id);
                        }
                        commonPoi.poi_id = poiDetailInfo.getPoiId();
                        commonPoi.latitude = poiDetailInfo.getLat();
                        commonPoi.longitude = poiDetailInfo.getLng();
                        addressSelectedListener.onAddressSelected(AddressConvertUtil.toRpcPoi(commonPoi), false);
                    } else {
                        addressSelectedListener.onAddressSelected(AddressConvertUtil.toRpcPoi(commonPoi), false);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    // On failure the unmodified entry is selected.
                    addressSelectedListener.onAddressSelected(AddressConvertUtil.toRpcPoi(commonPoi), false);
                }
            });
        } else {
            addressSelectedListener.onAddressSelected(AddressConvertUtil.toRpcPoi(commonPoi), false);
        }
    }

    /**
     * Copies the search id from the tracking parameter onto the poi before notifying; child must
     * be non-null.
     */
    private void notifyPoiSelected(boolean isSugPoi, RpcPoi poi, RpcRecSug.TrackParameterForChild child) {
        poi.base_info.searchId = child.search_id;
        if (addressSelectedListener != null) {
            addressSelectedListener.onAddressSelected(poi, isSugPoi);
        }
    }


}
