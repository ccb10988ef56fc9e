/*
 * Shows a map-event card in a bottom dialog, either filled from data passed in or fetched over
 * RPC, and tears it down on close, cancel, timeout or avoid. The constructor inflates one content
 * view for the current orientation and precomputes the picture and card heights. showDialog
 * dismisses any card already open, switches the child views for the given showType, builds a new
 * FullScreenDialog around the same content view and sizes its window. It then loads content: RPC
 * results reach callback or the bubble callback, which feed handleGetVoteDetailSuccess and then
 * showEventContainerDetail. dismiss undoes the lifecycle registration and releases the detail
 * container.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.pb.ExtendEvent;
import com.didi.sdk.keyreport.pb.RisEventDetail;
import com.didi.sdk.keyreport.reportparameter.input.EventVoteParams;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;
import com.didi.sdk.keyreport.tools.HttpOmega;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.tools.RpcServiceBubbleReport;
import com.didi.sdk.keyreport.tools.RpcServiceEventVote;
import com.didi.sdk.keyreport.tools.RpcServiceHistoryItem;
import com.didi.sdk.keyreport.ui.widge.EventWindowContainerV2;
import com.didi.sdk.keyreport.ui.widge.NewEventDetailActivity;
import com.didi.sdk.keyreport.ui.widge.ScenePromptView;
import com.didi.sdk.keyreport.ui.widge.SimpleEventDetailActivity;
import com.didi.sdk.keyreport.unity.EventDetail;
import com.didi.sdk.keyreport.unity.fromserver.BubbleEventRequest;
import com.didi.sdk.keyreport.unity.fromserver.BubbleEventResult;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteLabel;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteLabelItem;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * One instance is reused across calls to showDialog: the content view, the services and the
 * precomputed sizes live as long as the object, while mDialog, mListener, mEventVoteParams and
 * showType are replaced on each show.
 */
public class DolphinBottomPopupWindowDialog implements IBottomPopupWindowDialog, LifecycleObserver {

    private static final String TAG = "ONE_KEY_REPORT_BAMAI_DolphinBPWD";

    /**
     * Replaced on every showDialog call; the auto-close checks and dismiss read whichever params
     * were set last.
     */
    @NonNull
    private EventVoteParams mEventVoteParams;

    /**
     * Inflated once in the constructor and moved into each new dialog, so its child views and
     * inflated stubs keep their state between shows.
     */
    private View mContentView;

    private ScenePromptView mScenePromptView;

    private ImageView mDolphinLoadingInfoContainerClose;
    private View mBottomViewContainer;
    private EventWindowContainerV2 mEventDetailViewContainer;

    /**
     * A new dialog is built on each showDialog; dismiss, the lifecycle callbacks and the
     * event-info getters read it and check whether it is showing.
     */
    private IBottomPopupWindowDialog.FullScreenDialog mDialog;

    /**
     * Taken from the constructor params at first, then replaced in showDialog only after the old
     * dialog has been hidden, so onHideOld reaches the previous listener.
     */
    private IBottomPopupWindowDialog.OnEventVoteViewChangedListener mListener;

    /**
     * Set to the current time whenever a vote detail is received, whether from the RPC callback or
     * from extendData.
     */
    private long receiveDetailTime;
    private long clickBtnTime;
    private int upNum;
    private int downNum;

    private Activity mContext;
    private View mParent;
    private FixInfo mFixInfo;
    private RealTimeInfo mRealTimeInfo;

    /**
     * Last vote detail received, or null before any arrives or when the server sent none.
     */
    @Nullable
    private EventVoteDetail mDetailResult;
    /**
     * Both services are made in the constructor; each call site still checks for null before
     * sending a request.
     */
    @Nullable
    private RpcServiceEventVote eventVoteService;
    @Nullable
    private RpcServiceBubbleReport bubbleReportService;
    private RpcServiceHistoryItem historyItemService;

    private volatile boolean isEventVoteClicked = false;
    private volatile int mCurrentVoteType = VOTE_TYPE_UP;

    /**
     * Assigned only in the constructor, so the layout and window gravity keep the orientation the
     * dialog was created in.
     */
    private boolean isLandscape = false;//横竖屏标记

    private static final int VOTE_TYPE_UP = 0;
    private static final int VOTE_TYPE_DOWN = 1;

    private long lastClickTime = 0;
    /**
     * The background of the bottom container, cast to GradientDrawable; showDialog changes its
     * fill colour for road events.
     */
    GradientDrawable mBackgroundGradDrawable = null;

    private static final String OP_TYPE_UP_VOTE = "upvote";
    private static final String OP_TYPE_DOWN_VOTE = "downvote";

    // UI for upload jam event
    private View mReportBottomJamLayout;
    /**
     * Jam and risk views stay null until their ViewStub is inflated, which is why showDialog
     * checks each one for null before changing its visibility.
     */
    private TextView mReportBottomJamTitle;
    private TextView mReportBottomJamContent;

    private View mReportBottomRiskLayout;
    private ImageView mReportBottomRiskIcon;
    private TextView mReportBottomRiskTitle;
    private TextView mReportBottomRiskBrief;
    private ImageView mReportBottomRiskClose;
    private ImageView mReportBottomRiskPicview;
    private OnUpdateSpeedListener updateSpeedListener;

    //风险事件
    private boolean isRiskIcon;

    /**
     * The showType of the latest showDialog call; the description click handler reads it to decide
     * whether the card opens a detail page.
     */
    private int showType;

    /**
     * Pixel sizes set once in the constructor from the screen width; the risk layout and the
     * window height in showDialog both use them.
     */
    private int riskPicWidth;
    private int riskPicHeight;
    private int bigPicHeight;
    private int riskEventHeight;
    private int bigPicEventHeight;

    public DolphinBottomPopupWindowDialog(Activity context, @NonNull View parent,
                                          FixInfo fixInfo, RealTimeInfo realTimeInfo,
                                          @NonNull EventVoteParams eventVoteParams) {
        // The fixInfo argument must be non-null here, because its toString is called for the log
        // line below.
        mContext = context;
        mParent = parent;
        mFixInfo = fixInfo;
        mRealTimeInfo = realTimeInfo;
        mEventVoteParams = eventVoteParams;
        mListener = eventVoteParams.listener;

        PoiBaseBamaiLog.logFormat(TAG, "params of BottomPopupWindowDialog : eventVoteParams: %s, realTimeInfo: %s,fixInfo:%s"
                , eventVoteParams.toString(), CommonUtil.convertRealTimeParams(realTimeInfo),fixInfo.toString());

        eventVoteService = NetworkParameter.getRpcService1(context
                , RpcServiceEventVote.class, "https://poi-service.example");

        bubbleReportService = NetworkParameter.getRpcBubbleService(context
                , RpcServiceBubbleReport.class, "https://bubble-service.example");

        //horizontal vertical
        isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Picks the landscape or portrait layout once; any later change of orientation does not
        // re-inflate it.
        mContentView = LayoutInflater.from(mContext).inflate(isLandscape ?
                R.layout.dolphin_report_v_bottom_landscape_popup_window : R.layout.dolphin_report_v_bottom_popup_window, null);

        mBottomViewContainer = mContentView.findViewById(R.id.bottom_p_w_root_bottom);
        // The cast requires the layout to give this container a GradientDrawable background, or it
        // throws ClassCastException.
        mBackgroundGradDrawable = (GradientDrawable) mBottomViewContainer.getBackground();

        mEventDetailViewContainer = mContentView.findViewById(R.id.rl_bottom_popup_window_content_container);

        // When the container's countdown runs out the card closes, and a timeout tracking event is
        // sent after the dismiss.
        mEventDetailViewContainer.setOnCountDownFinishListener(() -> {
            dismiss("timer count down");
            sendOmega("map_report_timeoverclose_ck");
        });

        mDolphinLoadingInfoContainerClose = mContentView.findViewById(R.id.dolphin_loading_info_container_close);
        // This close icon is shown while loading or after an error, before the detail container is
        // visible.
        mDolphinLoadingInfoContainerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss("refresh click");
            }
        });

        mScenePromptView = mContentView.findViewById(R.id.dolphin_bottom_popup_window_scene_prompt_view);

        mScenePromptView.setLoadingView(LayoutInflater.from(context)
                .inflate(R.layout.dolphin_popup_window_dialog_loading_view, null));

        // Retry restarts the countdown and then fetches the detail again.
        mScenePromptView.setRetryClickListener(v -> handleClickRetryBtnClk());

        // Screen width minus 40dp of side space; for example, a width of 1040px gives 1040 * 146 /
        // 335 = 453px for the risk picture and 583px for the large picture, and the card heights
        // add 93.5dp and 113.5dp to these.
        riskPicWidth = CommonUtil.getScreenWidthWithoutCathe(mContext) - DimenUtil.dip2px(mContext, 40f);
        riskPicHeight = (int) (riskPicWidth * 146f / 335f);//风险图片大小
        bigPicHeight = (int) (riskPicWidth * 188f / 335f);//超大图片大小
        riskEventHeight = DimenUtil.dip2px(mContext, 93.5f) + riskPicHeight;//热区高度
        bigPicEventHeight = DimenUtil.dip2px(mContext, 113.5f) + bigPicHeight;//热区高度
    }

    /**
     * Formats a count for display: -3 gives "0", 57 gives "57" and 120 gives "99+".
     */
    private String checkNum(int num) {
        if (num < 0) {
            return String.valueOf(0);
        }

        if (num <= 99) {
            return String.valueOf(num);
        } else {
            return "99+";
        }
    }

    /**
     * Shows the loading view, hides the detail container and then asks one of two services: the
     * event vote service for ordinary events, or the bubble service for road conditions. Both
     * paths end in handleGetVoteDetailSuccess or handleGetVoteDetailFailed.
     */
    private void getEventDetail() {
        showDotLoadingView();
        mEventDetailViewContainer.setVisibility(View.GONE);
        if (!mEventVoteParams.isRoadCondition) {//事件
            HashMap params = NetworkParameter.getEventDetailParameter(mFixInfo, mEventVoteParams.eventId, mEventDetailViewContainer.getContext());
            // With animateShow the request starts 400ms later via postDelayed; the service is
            // checked for null again inside the posted block.
            if (mEventVoteParams.animateShow) {
                mBottomViewContainer.postDelayed(() -> {
                    if (eventVoteService != null) {
                        eventVoteService.fetchEventVoteDetail(params, callback);
                    }
                },400);
            } else {
                if (eventVoteService != null) {
                    eventVoteService.fetchEventVoteDetail(params, callback);
                }
            }
        } else {//路况

            if (bubbleReportService != null) {
                final BubbleEventRequest request = new BubbleEventRequest();
                // Empty eventId or user id strings become 0; any other value is passed to
                // Long.parseLong, so a non-numeric id throws NumberFormatException here.
                long interpretationId = TextUtils.isEmpty(mEventVoteParams.eventId) ? 0L : Long.parseLong(mEventVoteParams.eventId);
                request.interpretationId = interpretationId;
                request.userId = TextUtils.isEmpty(mFixInfo.getUserid()) ? 0L : Long.parseLong(mFixInfo.getUserid());
                // The request timestamp is in whole seconds, not milliseconds.
                request.timeStampSec = System.currentTimeMillis() / 1000;
                request.token = mFixInfo.getToken();
                request.appVersion = mFixInfo.getAppver();

                bubbleReportService.fetchBubbleDetail(request, new RpcService.Callback<BubbleEventResult>() {
                    @Override
                    public void onSuccess(BubbleEventResult eventDetail) {
                        // The road-condition result is converted into an EventVoteDetail first, so
                        // both paths share the same success handling and errno check.
                        handleGetVoteDetailSuccess(revertEventVoteDetail(eventDetail));
                    }

                    @Override
                    public void onFailure(IOException e) {
                        handleGetVoteDetailFailed();
                    }
                });
            }

        }
    }

    /**
     * The countdown restarts before the fetch, so the retry gets a fresh timer even if the new
     * request fails.
     */
    private void handleClickRetryBtnClk() {
        mEventDetailViewContainer.restartCountDown(8);
        getEventDetail();
    }

    /**
     * Shared failure path for network errors and for non-zero errno. It hides the detail
     * container, shows the error view with its retry button and the close icon, and restarts the
     * countdown only when auto-close is on.
     */
    private void handleGetVoteDetailFailed() {
        mEventDetailViewContainer.setVisibility(View.GONE);

        mScenePromptView.showErrorView(true);
        mDolphinLoadingInfoContainerClose.setVisibility(View.VISIBLE);
        if (mEventVoteParams != null && mEventVoteParams.isAutoClose) {
            mEventDetailViewContainer.restartCountDown(8);
        }
    }

    /**
     * Only a non-null result with errno 0 is shown; a null result or any other errno is tracked as
     * a failed response and routed to the error view.
     */
    private void handleGetVoteDetailSuccess(EventVoteDetail result) {
        if (result != null && result.errno == VOTE_ERRNO_SUCCESS){
            showEventContainerDetail(EventDetail.parseFromEventVoteDetail(result));
        } else {
            HttpOmega.trackMapHttpResRetFail("/mapapi/eventquery");
            handleGetVoteDetailFailed();
        }
    }

    /**
     *
     * 处理深浅色模式的UI变更逻辑
     */
    private void handleViewForDayNightMode() {
        // Only the loading close icon and the detail container follow night mode here; showDialog
        // calls this only for non-road events.
        if (mFixInfo.isNightMode()) {
            mDolphinLoadingInfoContainerClose.setImageResource(R.drawable.dolphin_event_report_close_night);
        } else {
            mDolphinLoadingInfoContainerClose.setImageResource(R.drawable.dolphin_event_report_close);
        }
        mEventDetailViewContainer.setDayNightMode(mFixInfo.isNightMode());

    }

    /**
     * The loading view, the error view and the close icon share one prompt view: getEventDetail
     * shows the loading state and hideDotLoadingView hides both together.
     */
    private void showDotLoadingView() {
        mScenePromptView.setVisibility(View.VISIBLE);
        mScenePromptView.showLoadingView();
        mDolphinLoadingInfoContainerClose.setVisibility(View.VISIBLE);
    }

    private void hideDotLoadingView() {
        mScenePromptView.setVisibility(View.GONE);
        mDolphinLoadingInfoContainerClose.setVisibility(View.GONE);
    }

    /**
     * 构建拥堵Layout
     */
    private void inflateJamLayout(){
        // A ViewStub can be inflated only once and is then removed from the hierarchy, so the null
        // check on the inflated layout keeps this method safe to call again.
        if (mReportBottomJamLayout == null) {
            ViewStub vs = mContentView.findViewById(R.id.vs_reprot_bottom_jam_layout);
            vs.inflate();
            mReportBottomJamLayout = mContentView.findViewById(R.id.reprot_bottom_jam_layout);
            mReportBottomJamTitle = mContentView.findViewById(R.id.reprot_bottom_jam_title);
            // Fake bold is set on the title's Paint, so it applies to whatever text the title gets
            // later.
            mReportBottomJamTitle.getPaint().setFakeBoldText(true);
            mReportBottomJamContent = mContentView.findViewById(R.id.reprot_bottom_jam_content);
        }
    }

    private void inflateRiskLayout(){
        // Same inflate-once guard as the jam layout; it also fixes the picture height to
        // riskPicHeight and binds the close button to dismiss.
        if (mReportBottomRiskLayout == null) {
            ViewStub vs = mContentView.findViewById(R.id.vs_reprot_bottom_risk_layout);
            vs.inflate();
            mReportBottomRiskLayout = mContentView.findViewById(R.id.reprot_bottom_risk_layout);
            mReportBottomRiskIcon = mContentView.findViewById(R.id.reprot_bottom_risk_icon);
            mReportBottomRiskClose = mContentView.findViewById(R.id.reprot_bottom_risk_close);
            mReportBottomRiskTitle = mContentView.findViewById(R.id.reprot_bottom_risk_title);
            mReportBottomRiskTitle.getPaint().setFakeBoldText(true);
            mReportBottomRiskBrief = mContentView.findViewById(R.id.reprot_bottom_risk_brief);

            mReportBottomRiskPicview = mContentView.findViewById(R.id.reprot_bottom_risk_picview);
            RelativeLayout.LayoutParams riskPic = (RelativeLayout.LayoutParams) mReportBottomRiskPicview.getLayoutParams();
            riskPic.height = riskPicHeight;
            mReportBottomRiskPicview.setLayoutParams(riskPic);

            mReportBottomRiskClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss("risk click");
                }
            });
        }
    }

    /**
     * Joins with commas and no spaces, so ["a","b","c"] gives "a,b,c"; a null or empty list gives
     * "". Elements are appended as they are, so a null element appears as "null".
     */
    public static String listToString(List<String> list) {
        if (list == null || list.size() <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); ++i) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Handles the event vote service response. On success it stores the detail and receive time
     * and adds picture and video fields to omageAttrs, which go into the detail-page intent and
     * tracking calls, before the shared errno check.
     */
    private final RpcService.Callback<EventVoteDetail> callback = new RpcService.Callback<EventVoteDetail>() {
        @Override
        public void onSuccess(EventVoteDetail result) {
            PoiBaseBamaiLog.logFormat(TAG, "DolphinBottomPopup get EventVoteDetail success, %s",
                    result == null ? "result == null" : result);

            mDetailResult = result;
            receiveDetailTime = System.currentTimeMillis();
            // 添加picurl字段
            if (result != null) {
                // Picture URLs come from the joined url_list, falling back to the single url field
                // when that join is empty.
                String picUrls = listToString(result.url_list);
                if (TextUtils.isEmpty(picUrls)) {
                    picUrls = result.url;
                }
                mEventVoteParams.omageAttrs.put("pic_urls", picUrls);

                // pic_status is "2" when there is a video, "0" when there are no picture URLs and
                // no thumbnail, and "1" otherwise; a video takes priority even when pictures
                // exist.
                if (!TextUtils.isEmpty(result.video_url)) {
                    mEventVoteParams.omageAttrs.put("pic_status", "2");
                } else if (TextUtils.isEmpty(picUrls) && TextUtils.isEmpty(result.thumbnail)) {
                    mEventVoteParams.omageAttrs.put("pic_status", "0");
                } else {
                    mEventVoteParams.omageAttrs.put("pic_status", "1");
                }
                // 添加video_urls字段
                mEventVoteParams.omageAttrs.put("video_urls", result.video_url);
            }

            handleGetVoteDetailSuccess(result);
        }

        @Override
        public void onFailure(IOException exception) {
            HttpOmega.trackMapHttpResException("/mapapi/eventquery", exception);
            PoiBaseBamaiLog.logFormat(TAG, "DolphinBottomPopup get EventVoteDetail onFailure, e:" + exception.getMessage());
            handleGetVoteDetailFailed();
        }
    };

    /**
     * Server errno values; in the code here only VOTE_ERRNO_SUCCESS is compared against a result.
     */
    private static final int VOTE_ERRNO_SUCCESS = 0;
    private static final int VOTE_ERRNO_UNKNOWN = 1;
    private static final int VOTE_ERRNO_LOST_REQUIRED_PARAMS = 2;
    private static final int VOTE_ERRNO_UNAVAILABLE_EVENT_ID = 3;
    private static final int VOTE_ERRNO_VOTE_REPEATED = 4;

    /**
     * Replaces the loading state with the filled detail container, wires its button callbacks to
     * this dialog, and resizes the dialog to the height the container reports. mDialog must
     * already exist, so this runs only after showDialog has built it.
     */
    private void showEventContainerDetail(@NonNull final EventDetail result) {
        hideDotLoadingView();

        mEventDetailViewContainer.setVisibility(View.VISIBLE);

        mEventDetailViewContainer.setOnEventWindowActionListener(new EventWindowContainerV2.OnEventWindowActionListener() {
            @Override
            public void onTitleCloseBtnClick(View v) {
                dismiss("close button click");
            }

            @Override
            public boolean onReportDescClick(View v) {
                // 如果有视频、高清图、缩略图这三类则可以点击进入详情
                boolean flag = showType == SHOW_TYPE_SDK_DATA_BIG_PICTURE ?
                        CollectionUtil.isEmpty(result.picUrlList) && TextUtils.isEmpty(result.videoUrl) :
                        CollectionUtil.isEmpty(result.picUrlList) && TextUtils.isEmpty(result.url)
                                && TextUtils.isEmpty(result.videoUrl);
                // The orientations are written into the result before the check, so the
                // EventDetail extra carries them to the detail page.
                result.requestOrientation = mContext.getRequestedOrientation();
                result.curOrientation = mContext.getResources().getConfiguration().orientation;
                if (flag) {
                    return false;
                } else {
                    // The page is started from the application context, which Android only allows
                    // with FLAG_ACTIVITY_NEW_TASK, added below.
                    Context appContext = mContext.getApplicationContext();
                    Intent intent = new Intent(appContext, mEventVoteParams.isSupportUserEXP ? SimpleEventDetailActivity.class : NewEventDetailActivity.class);
                    intent.putExtra("fixInfo", mFixInfo);
                    intent.putExtra("eventId", mEventVoteParams.eventId);
                    intent.putExtra("EventDetail", result);
                    intent.putExtra("autoShow", mEventVoteParams.isAutoShow);
                    intent.putExtra("autoclose_time", mEventVoteParams.window_detail_autoclose_time);
                    intent.putExtra("omageAttrs", mEventVoteParams.omageAttrs);
                    // isFullNav is true only when the navi_status attribute equals the string "3".
                    intent.putExtra("isFullNav", String.valueOf(3).equals(mEventVoteParams.omageAttrs.get("navi_status")));
                    if (updateSpeedListener != null) {
                        intent.putExtra("speed", updateSpeedListener.onSpeedChange());
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);

                    OmegaUtil.map_report_window_pic_ck(mEventVoteParams.omageAttrs);
                    // The card stays open after opening the detail page unless the params ask for
                    // auto-dismiss; the listener is told about the detail page in either case.
                    if (mEventVoteParams.autoDismissWhenGotoEventDetailPage) {
                        dismiss("autoDismissWhenGotoEventDetailPage");
                    }
                    if (mListener != null) {
                        mListener.onShowEventDetail(mEventVoteParams.eventId);
                    }
                    return true;
                }
            }

            @Override
            public void onReportDescPicShow() {
                OmegaUtil.map_report_window_pic_sw(mEventVoteParams.omageAttrs);
            }

            @Override
            public void onAvoidEventClick() {
                PoiBaseBamaiLog.logFormat(TAG, "click try avoid button, event id = " + mEventVoteParams.eventId);
                OmegaUtil.map_report_event_avoidance_ck(mEventVoteParams.omageAttrs);
                if (mListener != null) {
                    // The listener gets the container's current title, or the literal fallback
                    // title when the container is null; the card is always dismissed afterwards.
                    mListener.onAvoidEventClick(mEventVoteParams.eventId, mEventVoteParams.eventIconIndex, mEventDetailViewContainer != null ? mEventDetailViewContainer.getEventTitle() : "事故");
                }
                dismiss("click avoid event button");

            }
        });

        // setVoteDetailData both fills the container and returns the height it needs; that height
        // replaces the initial window height set in showDialog.
        int infoContainerHeight = mEventDetailViewContainer.setVoteDetailData(mFixInfo, result
                , mEventVoteParams.eventId, mEventVoteParams.omageAttrs, mEventVoteParams.isAutoShow
                , true, mEventVoteParams.isShowAvoidButton);
        mDialog.resetHeight(infoContainerHeight);


        if (mListener != null) {
            mListener.onLayoutHeightChanged(mEventVoteParams.eventId, infoContainerHeight);
        }
    }

    @Override
    public boolean isEventVoteBottomViewOpen() {
        // Returns false before the first showDialog call and after the dialog is dismissed.
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    @Override
    public boolean isAutoShow() {
        // Null-safe because showDialog may have stored null params before returning early.
        return mEventVoteParams != null && mEventVoteParams.isAutoShow;
    }

    @Override
    public void showDialog(@Nullable EventVoteParams eventVoteParams,
                           boolean isFullScreen, boolean isTranslucent, int showType, ExtendData extendData) {

        //事件参数
        mEventVoteParams = eventVoteParams;
        // A null value is stored before this check, so later isAutoShow and resetCountDownTime
        // calls see null params and return false or do nothing.
        if (eventVoteParams == null) {
            PoiBaseBamaiLog.logFormat("DolphinBottomPopupWindowDialog", "showDialog, but mEventVoteParams is null!");
            return;
        }
        if (extendData != null) {
            this.updateSpeedListener = extendData.updateSpeedListener;
            // A detail passed in without a button text gets the default report-update label before
            // it is shown.
            if (extendData.eventDetail != null && extendData.eventDetail.reportButtonDescription == null) {
                extendData.eventDetail.reportButtonDescription = "上报更新";
            }
        }
        //事件类型
        this.showType = showType;
        // Risk cards skip the window show and close tracking events that other types send.
        this.isRiskIcon = showType == SHOW_TYPE_SDK_DATA_RISK_EVENT;

        // Registered here and removed in dismiss, so onPause and onResume only reach the container
        // while a card is in use.
        if (mContext instanceof ComponentActivity) {
            ((ComponentActivity) mContext).getLifecycle().addObserver(this);
        }

        // 2: 拥堵事件, 3: 风险事件
        boolean isRoadEvent = (showType == SHOW_TYPE_SDK_DATA || showType == SHOW_TYPE_SDK_DATA_RISK_EVENT);
        // Jam and risk cards use a fixed road background colour; all other types get the close
        // icon and container switched for day or night mode instead.
        if (isRoadEvent) {
            mBackgroundGradDrawable.setColor(mContext.getResources().getColor(R.color.driver_key_report_road_bg));
        } else {
            handleViewForDayNightMode();
        }

        // An open card is closed before the new one is built; the container is released only if
        // the activity is still valid, but the listener is told about the old event either way.
        if (mDialog != null && mDialog.isShowing()) {
            if (!CommonUtil.invalidActivity(mContext)) {
                mDialog.dismiss();
                if (mEventDetailViewContainer != null) {
                    mEventDetailViewContainer.releaseCache();
                    mEventDetailViewContainer.release();
                }
            }
            if (mListener != null) {
                mListener.onHideOld(mDialog.eventInfo);
            }
        }

        //listener
        mListener = eventVoteParams.listener;

        mDolphinLoadingInfoContainerClose.setVisibility(View.GONE);

        PoiBaseBamaiLog.logFormat("DolphinBottomPopupWindowDialog", "showDialog() showType== " + showType);
        // Sets which child view is visible for each type before the dialog is built. Jam and risk
        // layouts are only changed if they have been inflated already. An unknown showType returns
        // here, before any dialog is built.
        switch (showType) {
            case SHOW_TYPE_LOAD_EVENT_DATA:
            case SHOW_TYPE_EVENT_DATA:
                if (mEventDetailViewContainer != null) {
                    mEventDetailViewContainer.setVisibility(View.GONE);
                }
                if (mScenePromptView != null) {
                    mScenePromptView.setVisibility(View.VISIBLE);
                }
                if (mReportBottomJamLayout != null) {
                    mReportBottomJamLayout.setVisibility(View.GONE);
                }
                if (mReportBottomRiskLayout != null) {
                    mReportBottomRiskLayout.setVisibility(View.GONE);
                }
                break;

            case SHOW_TYPE_SDK_DATA: {
                if (mEventDetailViewContainer != null) {
                    mEventDetailViewContainer.setVisibility(View.GONE);
                }
                if (mScenePromptView != null) {
                    mScenePromptView.setVisibility(View.GONE);
                }
                if (mReportBottomJamLayout != null) {
                    mReportBottomJamLayout.setVisibility(View.VISIBLE);
                }
                if (mReportBottomRiskLayout != null) {
                    mReportBottomRiskLayout.setVisibility(View.GONE);
                }
            }
                break;

            case SHOW_TYPE_SDK_DATA_RISK_EVENT: {
                if (mEventDetailViewContainer != null) {
                    mEventDetailViewContainer.setVisibility(View.GONE);
                }
                if (mScenePromptView != null) {
                    mScenePromptView.setVisibility(View.GONE);
                }
                if (mReportBottomJamLayout != null) {
                    mReportBottomJamLayout.setVisibility(View.GONE);
                }
                if (mReportBottomRiskLayout != null) {
                    mReportBottomRiskLayout.setVisibility(View.VISIBLE);
                }
            }
                break;

            case SHOW_TYPE_SDK_DATA_BIG_PICTURE:
            case SHOW_TYPE_SDK_DATA_BIG_PICTURE_LOAD:
                if (mEventDetailViewContainer != null) {
                    mEventDetailViewContainer.setVisibility(View.VISIBLE);
                }
                if (mScenePromptView != null) {
                    mScenePromptView.setVisibility(View.GONE);
                }
                if (mReportBottomJamLayout != null) {
                    mReportBottomJamLayout.setVisibility(View.GONE);
                }
                if (mReportBottomRiskLayout != null) {
                    mReportBottomRiskLayout.setVisibility(View.GONE);
                }
                break;

            default:
                return;
        }

        mDialog = new IBottomPopupWindowDialog.FullScreenDialog(mContext, R.style.report_bottom_popup_dialog, new IBottomPopupWindowDialog.EventInfo(mEventVoteParams.eventId, mEventVoteParams.subId, isRoadEvent), isFullScreen, isTranslucent);
        // The same content view is reused for each new dialog, and Android will not add a view
        // that already has a parent, so it is detached from the previous dialog first.
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        mDialog.setContentView(mContentView);

        //设置可以点击其他地方退出
        if (mEventVoteParams.backgroundDimEnable) {
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
        } else {
            mDialog.setCanceledOnTouchOutside(mEventVoteParams.isCloseTouchOutside);
            mDialog.setCancelable(mEventVoteParams.isCloseTouchOutside);
        }

        // Cancel (outside tap or back) releases the container and reports onHideAll with this
        // dialog's event id, then sends the shade-click tracking event.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mEventDetailViewContainer.releaseCache();
                mEventDetailViewContainer.release();
                if (mListener != null) {
                    mListener.onHideAll(mDialog.getEventId());
                }
                sendOmega("map_report_iconshade_ck");
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        mDialog.show();

        if ( !isRiskIcon ) {
            OmegaUtil.map_report_window_sw(mEventVoteParams.omageAttrs);
        }

        // Initial window height by type: 123.5dp for jam, the precomputed risk or large-picture
        // heights, 200dp for loading or passed-in event data, and 164dp for any other type. Loaded
        // event details later replace it through resetHeight.
        int detailHeight = DimenUtil.dip2px(mContext, 164f);
        if (showType == SHOW_TYPE_SDK_DATA) {//拥堵事件
            detailHeight = DimenUtil.dip2px(mContext, 123.5f);
        } else if ( showType == SHOW_TYPE_SDK_DATA_RISK_EVENT ) {//风险事件
            detailHeight = riskEventHeight;
        } else if ( showType == SHOW_TYPE_SDK_DATA_BIG_PICTURE ) {
            detailHeight = bigPicEventHeight;
        } else if (showType == SHOW_TYPE_LOAD_EVENT_DATA || showType == SHOW_TYPE_EVENT_DATA) {
            detailHeight = DimenUtil.dip2px(mContext, 200f);
        }

        Window window = mDialog.getWindow();
        if (window != null) {
            // In landscape the window sits at the bottom-left, with attr.x as the left offset; in
            // portrait it fills the screen width at the bottom.
            window.setGravity(isLandscape ? Gravity.LEFT | Gravity.BOTTOM : Gravity.BOTTOM);

            int horDialogWidth = 0;
            int horDailogLeftMargin = 0;
            if (mFixInfo != null) {
                // Landscape width is the width from fixInfo plus 20dp; without fixInfo both width
                // and offset stay 0.
                horDialogWidth = mFixInfo.getLandscapeDialogWidth() + DimenUtil.dip2px(mContext, 20);
                horDailogLeftMargin = mFixInfo.getLandscapeDialogLeftMargin();
            }

            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // Clearing the decor view padding lets the window width set below be used edge to
            // edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attr = window.getAttributes();

            attr.width = isLandscape ? horDialogWidth : screenWidth;
            attr.x = isLandscape ? horDailogLeftMargin : 0;

            // When outside touches should not close the card, the flags are replaced with these
            // two. A window that is not focusable lets touches outside it reach the windows
            // behind, and it is told about outside touches.
            if (!mEventVoteParams.isCloseTouchOutside) {
                attr.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            if (mEventVoteParams.animateShow) {
                window.setWindowAnimations(R.style.report_dialog_animation_from_bottom);
            }
            attr.height = detailHeight;
            // Dim amount is 0.5 with background dim and 0 without, and FLAG_DIM_BEHIND is added or
            // cleared to match.
            if (mEventVoteParams.backgroundDimEnable) {
                attr.dimAmount = 0.5f;
            } else {
                attr.dimAmount = 0.f;
            }
            window.setAttributes(attr);
            if (mEventVoteParams.backgroundDimEnable) {
                attr.flags = 0;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

        }

        // Auto-close settings are passed to the container after the window is set up; the
        // container's countdown listener then calls dismiss.
        mEventDetailViewContainer.setAutoCloseParam(mEventVoteParams.isAutoClose,
                mEventVoteParams.window_autoclose_time, mEventVoteParams.window_video_autoclose_time);

        if (mListener != null) {
            // The listener gets the initial height chosen above, not the later height from
            // setVoteDetailData, which goes to onLayoutHeightChanged.
            mListener.onShowNew(mDialog.getEventId(), detailHeight);
        }

        // Fills the content for each type. Loading types fetch over RPC; the large-picture,
        // event-data, risk and jam types read extendData, and a missing extendData closes the
        // card.
        switch (showType) {
            case SHOW_TYPE_LOAD_EVENT_DATA:
                getEventDetail();
                // The thumbnail is preloaded while the detail request is in flight.
                if (!TextUtils.isEmpty(mEventVoteParams.thumbnail)) {
                    mEventDetailViewContainer.preloadThumbnail(mEventVoteParams.thumbnail, mEventVoteParams.isNightMode);
                }
                break;

            case SHOW_TYPE_SDK_DATA_BIG_PICTURE:
                if (extendData != null) {
                    showEventContainerDetail(extendData.eventDetail);
                } else {
                    dismiss("SHOW_TYPE_EVENT_DATA, extendData is null");
                }
                break;
            case SHOW_TYPE_EVENT_DATA:
                if (extendData != null) {
                    // Passed-in detail goes through the same path as a network result, so a
                    // non-zero errno shows the error view here too.
                    mDetailResult = extendData.eventVoteDetail;
                    receiveDetailTime = System.currentTimeMillis();
                    handleGetVoteDetailSuccess(mDetailResult);
                } else {
                    dismiss("SHOW_TYPE_EVENT_DATA, extendData ,is null");
                }
                break;

            case SHOW_TYPE_SDK_DATA_RISK_EVENT:{
                // The risk layout is inflated here on first use, after the visibility switch above
                // has already run for this call.
                if (mReportBottomRiskLayout == null) {
                    inflateRiskLayout();
                }

                // Check if extendData is valid, and close the dialog if invalid
                if (extendData == null) {
                    PoiBaseBamaiLog.logFormat(TAG, "showDialog:SHOW_TYPE_SDK_DATA_RISK_EVENT: but extendData is null");
                    dismiss("extendData is null");
                    return;
                }

                // check if risEventDetail is valid
                if (extendData.risEventDetail == null) {
                    PoiBaseBamaiLog.logFormat(TAG, "showDialog:SHOW_TYPE_SDK_DATA_RISK_EVENT: but risEventDetail is null");
                    dismiss("risEventDetail is null");
                    return;
                }

                RisEventDetail risEventDetail = extendData.risEventDetail;

                mReportBottomRiskIcon.setImageResource(CommonUtil.getRiskDrawableId(risEventDetail.rise_type));

                mReportBottomRiskTitle.setText(risEventDetail.rise_title);
                mReportBottomRiskBrief.setText(risEventDetail.rise_brief);

                //加载图片
                Glide.with(mContext.getApplicationContext())
                        .load(CollectionUtil.isEmpty(risEventDetail.rise_pic_url) ? null : risEventDetail.rise_pic_url.get(0))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@androidx.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                OmegaUtil.pub_map_selfdriving_riskcard_sw(mEventVoteParams.omageAttrs.get("tripid"), "no");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                OmegaUtil.pub_map_selfdriving_riskcard_sw(mEventVoteParams.omageAttrs.get("tripid"), "yes");
                                return false;
                            }
                        })
                        .transform(new CenterCrop(), new RoundedCorners(4))
                        .override(riskPicWidth, riskPicHeight)
                        .into(mReportBottomRiskPicview);

                PoiBaseBamaiLog.logFormat(TAG, "showDialog:SHOW_TYPE_SDK_DATA_RISK_EVENT:" + risEventDetail);
            }
            break;
            case SHOW_TYPE_SDK_DATA:
                if (extendData != null) {
                    try {
                        if (mReportBottomJamLayout == null) {
                            inflateJamLayout();
                        }

                        // The jam title and content come from extendData.data parsed as an
                        // ExtendEvent message. Any exception while inflating or parsing closes the
                        // card.
                        Wire wire = new Wire();
                        ExtendEvent event = wire.parseFrom(extendData.data, ExtendEvent.class);
                        mReportBottomJamTitle.setText(event.title);
                        mReportBottomJamContent.setText(event.content);
                        PoiBaseBamaiLog.logFormat(TAG, "showDialog:SHOW_TYPE_SDK_DATA:" + event);
                    } catch (Exception e) {
                        dismiss("SHOW_TYPE_SDK_DATA with exception " + e.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * Sends a tracking event with only its name, no attributes.
     */
    private void sendOmega(String infomsg) {
        Omega.trackEvent(infomsg);
    }

    /**
     * Logs why the card closed, then runs the shared dismiss.
     */
    public void dismiss(String reason) {
        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "close dialog by " + reason);
        dismiss(true);
    }

    @Override
    public void dismiss(boolean withMask) {
        // Clears the static show flag on EventDetailLSDialog before anything else, even when no
        // dialog is showing.
        EventDetailLSDialog.sEventDialogShow = false;

        if (mContext instanceof ComponentActivity) {
            ((ComponentActivity) mContext).getLifecycle().removeObserver(this);
        }

        // The action listener is cleared first, so container callbacks cannot call back into this
        // dialog during or after release.
        if (mEventDetailViewContainer != null) {
            mEventDetailViewContainer.setOnEventWindowActionListener(null);
            mEventDetailViewContainer.releaseCache();
            mEventDetailViewContainer.release();
        }
        // The window is closed only when the activity is still valid, but onHideAll is sent
        // whenever the dialog was showing. Risk cards skip the close tracking event.
        if (mDialog != null && mDialog.isShowing()) {
            if (!CommonUtil.invalidActivity(mContext)) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    if (!isRiskIcon ) {
                        OmegaUtil.map_report_window_close_ck(mEventVoteParams.omageAttrs);
                    }
                }
            }
            if (mListener != null) {
                mListener.onHideAll(mDialog.getEventId());
            }
        }
    }

    /**
     * Forwards pause to the container only while the card is showing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @Override
    public void onPause() {
        if(mEventDetailViewContainer != null && isEventVoteBottomViewOpen()) {
            mEventDetailViewContainer.onPause();
        }
    }

    /**
     * Forwards resume to the container only while the card is showing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Override
    public void onResume() {
        if(mEventDetailViewContainer != null && isEventVoteBottomViewOpen()) {
            mEventDetailViewContainer.onResume();
        }
    }

    @Override
    public void resetCountDownTime() {
        // Does nothing when params are null or auto-close is off.
        if (mEventVoteParams != null && mEventVoteParams.isAutoClose) {
            mEventDetailViewContainer.restartCountDown(8);
        }
    }

    @Override
    public EventInfo getEventVoteBottomViewEventInfo() {
        // Returns null when no dialog has been built or it is not showing.
        if (mDialog != null && mDialog.isShowing()) {
            return mDialog.eventInfo;
        }
        return null;
    }

    /**
     * 路况详情转换为事件详情
     */
    private EventVoteDetail revertEventVoteDetail(BubbleEventResult result) {
        // Builds an EventVoteDetail from the road-condition result so the event container can show
        // it; a null result or missing jamDetail gives an empty detail.
        EventVoteDetail voteDetail = new EventVoteDetail();
        if (result != null && result.jamDetail != null) {
            BubbleEventResult.JamDetailInfo jamDetailInfo = result.jamDetail;
            int metersJam = jamDetailInfo.jamLength;
            // 距离文本
            String distanceString;
            // Lengths under 1000m are shown in metres. Longer ones are truncated to hundreds of
            // metres: 2350 gives 23 and "2.3公里", while 3000 gives 30 and "3公里" with no decimal.
            if (metersJam < 1000) {
                distanceString = "拥堵" + jamDetailInfo.jamLength + "米";
            } else {
                int tenMetersJam = metersJam / 100;
                if (tenMetersJam % 10 > 0) {
                    // 非整数公里时加入小数点后位
                    distanceString = "拥堵" + ( ((float)tenMetersJam / 10) ) + "公里";
                } else {
                    // 整数公里不需要小数点后位
                    distanceString = "拥堵" + ( tenMetersJam / 10 ) + "公里";
                }
            }

            // 解析图片更新时间间隔
            int secondUserTime = jamDetailInfo.imgInterval;
            int minuteUserTime = secondUserTime / 60;
            String lastUpdateTimeString;
            // Intervals of 0 or less give an empty time. Under a minute, for example 45s, gives
            // "1分钟". 3900s gives 65 minutes, so "1小时5分钟", and 7200s gives "2小时". From 99 hours up
            // the text is capped at "99小时".
            if (secondUserTime <= 0) {
                lastUpdateTimeString = "";
            } else if (minuteUserTime <= 0) {
                lastUpdateTimeString = "" + "1分钟";
            } else {
                int hourUserTime = minuteUserTime / 60;
                minuteUserTime = minuteUserTime % 60;
                lastUpdateTimeString = "";

                if (hourUserTime > 0) {
                    lastUpdateTimeString += hourUserTime + "小时";
                }
                if (minuteUserTime > 0) {
                    lastUpdateTimeString += minuteUserTime + "分钟";
                }
                lastUpdateTimeString = hourUserTime >= 99 ? 99 + "小时" : lastUpdateTimeString;
            }

            // The "#之前更新" suffix is added in every case, including an empty time.
            lastUpdateTimeString += "#之前更新";

            voteDetail.reportTitle ="拥堵";
            voteDetail.location = jamDetailInfo.roadName;
            voteDetail.reporterBrief = jamDetailInfo.imgSource;
            voteDetail.new_last_update_brief = lastUpdateTimeString;
            voteDetail.reportButtonDescription = "上报更新";
            // Vote counts are 0 and the jam length goes in as the only label item.
            voteDetail.reportType = mEventVoteParams.type + "";
            voteDetail.upNum = 0;
            voteDetail.downNum = 0;
            voteDetail.lable = new EventVoteLabel();
            voteDetail.lable.list = new ArrayList<>();
            EventVoteLabelItem labelItem = new EventVoteLabelItem();
            labelItem.text = distanceString;
            voteDetail.lable.list.add(labelItem);
            // The video image URL fills url and the jam image becomes the only url_list entry, so
            // callback-style picture checks see both.
            voteDetail.url = jamDetailInfo.jamVideoImgURL;
            voteDetail.url_list = new ArrayList<>();
            voteDetail.url_list.add(jamDetailInfo.jamImgUrl);
            voteDetail.video_url = jamDetailInfo.jamVideoURL;
            voteDetail.time_desc = jamDetailInfo.imgInterval + "";
        }

        return voteDetail;
    }
}
