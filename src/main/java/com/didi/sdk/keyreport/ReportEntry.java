/*
 * Opens the reporting UI for a host screen: a report bottom dialog, a web detail page, a verify
 * dialog, a quick-supplement dialog, and an event-vote view shown either as a popup window or as a
 * fragment. The constructor captures the host activity, the order info (FixInfo) and the real-time
 * info, and the show methods read them to build requests and views. Dialog instances are kept in
 * fields, so later calls such as force finish, dismiss, lifecycle forwarding and state queries act
 * on the most recently shown one. Static helpers open the history list, check remote config
 * switches and preload images through Glide without needing an instance.
 */
package com.didi.sdk.keyreport;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.didi.common.map.model.LatLng;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.callback.FetchEventVoteDetailCallBack;
import com.didi.sdk.keyreport.history.ReportHistoryParameter;
import com.didi.sdk.keyreport.reportparameter.input.EventVoteParams;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.reportparameter.input.TrafficInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;
import com.didi.sdk.keyreport.tools.KeyReportWebUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.RpcServiceEventVote;
import com.didi.sdk.keyreport.ui.historylist.ReportedListActivity;
import com.didi.sdk.keyreport.ui.widge.popupdialog.BasePopUpView;
import com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupDialog;
import com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupWindowDialog;
import com.didi.sdk.keyreport.ui.widge.popupdialog.DolphinBottomPopupWindowDialog;
import com.didi.sdk.keyreport.ui.widge.popupdialog.IBottomPopupWindowDialog;
import com.didi.sdk.keyreport.ui.widge.popupdialog.QuickSupplementParam;
import com.didi.sdk.keyreport.unity.VerificationEventParam;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didi.sdk.keyreport.userexp.view.UserEXPFragment;
import com.didi.sdk.keyreport.userexp.viewmodel.UserEXPCommonViewModel;
import com.didi.sdk.keyreport.verification.MapVerifyCallBack;
import com.didi.sdk.keyreport.verification.MapVerifyDialog;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Hosts forward onResume, onPause and onDestroy to it. onDestroy only drops the vote view
 * reference, so the next vote call creates a fresh popup.
 */
public class ReportEntry {
    private static final String TAG = "ReportEntry";
    /**
     * Stays null when the constructor returns early for an invalid activity. The show methods
     * check it again through CommonUtil.invalidActivity before using it.
     */
    private Activity mActivity;

    /**
     * Created on the first showVerifyDialog and reused afterwards with updated params. Until then,
     * forceCloseVerifyDialog and setMapVerifyCallBackListener have nothing to act on.
     */
    private MapVerifyDialog mapVerifyDialog;
    /**
     * Built on the first fetchEventVoteDetail and reused for later fetches.
     */
    private RpcServiceEventVote eventVoteService;
    /**
     * Assigned only after a report dialog is actually shown (non-empty groups). Force finish,
     * quick supplement and the late config refresh therefore target the last dialog that appeared.
     */
    private BottomPopupDialog mCurrentBottomPopupDialog;
    /**
     * Holds either a popup-window implementation or a UserEXPFragment, both used through
     * IBottomPopupWindowDialog. It is reused across vote calls until onDestroy clears it.
     */
    private IBottomPopupWindowDialog mBottomPopupWindow;

    /**
     * 初始化SDK时传入的订单信息
     */
    private FixInfo mFixInfo;

    /**
     * 实时信息，用来对弹出信息进行过滤。是否显示等
     */
    private RealTimeInfo mRealTimeInfo;

    /**
     * Static, so every successfully constructed instance overwrites it and all instances share it.
     * It is empty when FixInfo is null.
     */
    public static String phoneNum = "";

    /**
     * Set at the start of each showReportDialog. The config-fetch callback compares its own
     * arrival time against it to decide whether to refresh the dialog.
     */
    long beginLoadTime = 0;

    /**
     * Returns before storing anything if the activity is invalid, leaving every field at its
     * default. Otherwise it records the app package id, stores the inputs, derives phoneNum,
     * clears the one-key directory and creates UrlRpcInterceptorV2 before logging the inputs.
     */
    public ReportEntry(@NonNull Activity activity, FixInfo fixInfo, RealTimeInfo realTimeInfo) {
        if(CommonUtil.invalidActivity(activity)){
            return;
        }
        CommonUtil.setApplicationId(WsgSecInfo.packageName(activity.getApplicationContext()));

        this.mActivity = activity;
        this.mFixInfo = fixInfo;
        this.mRealTimeInfo = realTimeInfo;
        phoneNum = getPhoneNum(fixInfo);

        LogUtils.d("ReportSdk", "ReportEntry initial.");

        // Runs on every construction, so files left in the one-key directory by earlier instances
        // are removed.
        cleanCacheFile();
        // The instance is discarded at once, so only what its constructor does has any effect
        // here.
        new UrlRpcInterceptorV2();

        // Logs "empty" for a null FixInfo, and also when convertRealTimeParams returns null for
        // the real-time info.
        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "ReportEntry fixInfor %s, RealTimeInfo %s",
                mFixInfo == null ? "empty" : mFixInfo,
                CommonUtil.convertRealTimeParams(mRealTimeInfo) == null ? "empty" : mRealTimeInfo);
    }

    private String getPhoneNum(FixInfo fixInfo) {
        if (fixInfo != null) {
            return fixInfo.getPhonenum();
        }
        return "";
    }

    /**
     * 校验ReportHistoryParameter参数
     */
    private static void checkReportHistoryParameter(ReportHistoryParameter parameter) {
        // A null parameter, a null context or an empty orderId throws ReportException instead of
        // returning quietly. The failure therefore surfaces to callers of showReportHistory.
        if (parameter == null || parameter.context == null || TextUtils.isEmpty(parameter.orderId)) {
            throw new ReportException("ReportHistoryParameter empty");
        }
    }

    /**
     * 打开举报历史列表：该订单下用户的上报记录
     */
    public static void showReportHistory(ReportHistoryParameter parameter) {
        checkReportHistoryParameter(parameter);
        Intent intent = new Intent(parameter.context, ReportedListActivity.class);
        intent.putExtra("historyParameter", parameter);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android rejects the start.
        if (!(parameter.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        parameter.context.startActivity(intent);
    }

    /**
     * Apollo开关是否在服务端
     */
    public static boolean isApolloReady(boolean msg) {
        // Passes a null key and forwards the boolean as the second argument. The String overloads
        // pass the string and true instead.
        return CommonUtil.isApolloReady(null, msg);
    }

    /**
     * Apollo开关是否在服务端，不支持的productId直接返回false
     */
    public static boolean isApolloReady(boolean msg,String productId) {
        // Example: a productId contained in Constant.UN_SUPPORT_PRODUCT_LIST returns false without
        // consulting CommonUtil at all.
        if(isUnsportProductId(productId)){
            return false;
        }
        return CommonUtil.isApolloReady(null, msg);
    }

    /**
     * Apollo开关是否在服务端
     */
    public static boolean isApolloReady(String msg) {
        return CommonUtil.isApolloReady(msg, true);
    }

    /**
     * Apollo开关是否在服务端，不支持的productId直接返回false
     */
    public static boolean isApolloReady(String msg, String productId) {
        // Same early rejection as the boolean variant, then the string is checked with true.
        if(isUnsportProductId(productId)){
            return false;
        }
        return CommonUtil.isApolloReady(msg, true);
    }

    /**
     * 清除缓存文件 返回值始终是true，表示清除完成
     */
    private boolean cleanCacheFile() {
        // Deletes the whole one-key directory for the host activity, recursively.
        CommonUtil.deleteRecursive(CommonUtil.getOneKeyDir(mActivity));
        return true;
    }

    public FixInfo getFixInfo() {
        return mFixInfo;
    }

    /**
     * showReportDialog and showReportDetail both call this before they dereference mFixInfo.
     */
    private boolean isReject(){
        if(mFixInfo == null || Constant.UN_SUPPORT_PRODUCT_LIST.contains(mFixInfo.getProductid())){
            return true;
        }
        return false;
    }

    /**
     * Static counterpart of isReject that uses a caller-supplied id and does not involve FixInfo.
     */
    private static boolean isUnsportProductId(String productId){
        return Constant.UN_SUPPORT_PRODUCT_LIST.contains(productId);
    }

    /**
     * 拉取事件投票详情，并预加载事件图片
     *
     * @param eventId  事件id
     * @param imageUrl 需要预加载的图片地址
     * @param callBack 结果回调
     */
    public void fetchEventVoteDetail(String eventId, String imageUrl, FetchEventVoteDetailCallBack callBack) {
        if (eventVoteService == null) {
            eventVoteService = NetworkParameter.getRpcService1(mActivity, RpcServiceEventVote.class,
                    "https://poi.map.example");
        }
        // Request parameters combine the stored order info with the event id and the application
        // context.
        HashMap<String, Object> eventDetailParameter = NetworkParameter.getEventDetailParameter(mFixInfo, eventId,
                mActivity.getApplicationContext());
        // Both callbacks pass eventId back, so one listener can tell overlapping requests apart. A
        // null callBack simply drops the result.
        eventVoteService.fetchEventVoteDetail(eventDetailParameter, new RpcService.Callback<EventVoteDetail>() {
            @Override
            public void onFailure(IOException e) {
                if (callBack != null) {
                    // Only the exception message is forwarded, not the exception itself.
                    callBack.onFailure(eventId, e.getMessage());
                }
            }

            @Override
            public void onSuccess(EventVoteDetail detail) {
                if (callBack != null) {
                    callBack.onSuccess(eventId, detail);
                }
            }
        });

        // The preload runs alongside the RPC and is skipped for a null or empty URL.
        if (!TextUtils.isEmpty(imageUrl)) {
            // The image is preloaded as a 51 dp square with 4 px rounded corners. Glide's cache
            // only serves a later load that asks for the same size and transforms.
            int size = DimenUtil.dip2px(mActivity.getApplicationContext(), 51);
            Glide.with(mActivity.getApplicationContext())
                    .load(imageUrl)
                    .transform(new CenterCrop(), new RoundedCorners(4))
                    .preload(size, size);
        }
    }

    /**
     * 强制结束当前的举报弹窗
     */
    public void forceFinishReport(Context context) {
        // Does nothing unless a report dialog has been shown and still holds its popup view.
        if (mCurrentBottomPopupDialog != null && mCurrentBottomPopupDialog.mBottomPopupView != null) {
            // The close type is set on the view before forceFinish runs.
            mCurrentBottomPopupDialog.mBottomPopupView.setCloseType("4");
            mCurrentBottomPopupDialog.forceFinish(context);
            LogUtils.d("ReportSdk", "forceFinishReport.");
        }
    }

    /**
     * 弹出举报对话框
     */
    public void showReportDialog() {
        // Not full screen, title bar kept, with no traffic info and no driver callback.
        showReportDialog(false, false);
    }

    /**
     * 弹出举报对话框
     *
     * @param isFullScreen   是否全屏弹窗
     * @param isHideTitleBar 是否隐藏状态栏
     */
    public void showReportDialog(boolean isFullScreen, boolean isHideTitleBar) {
        showReportDialog(isFullScreen, isHideTitleBar, null);
    }

    /**
     * 弹出举报对话框
     *
     * @param isFullScreen      是否全屏弹窗
     * @param isHideTitleBar    是否隐藏状态栏
     */
    public void showReportDialog(boolean isFullScreen, boolean isHideTitleBar, TrafficInfo trafficUploadInfo) {
        showReportDialog(isFullScreen, isHideTitleBar, trafficUploadInfo, null);
    }

    /**
     * 弹出举报对话框
     *
     * @param isFullScreen      是否全屏弹窗
     * @param isHideTitleBar    是否隐藏状态栏
     */
    public void showReportDialog(boolean isFullScreen, boolean isHideTitleBar, TrafficInfo trafficUploadInfo, DriverOrderInfoCallback driverOrderInfoCallback) {
        // Nothing is shown for an invalid host activity.
        if(CommonUtil.invalidActivity(this.mActivity)){
            return;
        }
        // isReject also rejects an instance built without FixInfo, so nothing is shown for it.
        if(isReject()){
            return;
        }
        // Start time for the one-second refresh window checked in onLoadDataFinish below.
        beginLoadTime = System.currentTimeMillis();
        DialogInfo dialogInfo;
        BottomPopupDialog bottomPopupDialog;

        boolean isResetCountDown = false;
        boolean hasTrafficInfo = false;
        boolean showFullScreen = false;

        // On the driver branch, mRealTimeInfo must be non-null because its page id is read
        // directly.
        if (CommonUtil.isDriverClient(mFixInfo)) {

            String pageID = mRealTimeInfo.getCurrentPageId();

            if ("3".equals(pageID) || "5".equals(pageID) || "9".equals(pageID)) {
                // 当前页面为3，5，9时弹轻流
                if (trafficUploadInfo != null && !TextUtils.isEmpty(trafficUploadInfo.JsonStr)) {
                    hasTrafficInfo = true;
                }

                // The parsed traffic JSON takes priority. A JSONException falls back to the same
                // config-based DialogInfo used when no traffic info was passed; a null TrafficInfo
                // or blank JSON also falls back.
                if (hasTrafficInfo) {
                    try {
                        dialogInfo = ApolloUtil.jasonParser(trafficUploadInfo.JsonStr, true, true, mFixInfo.isNightMode());
                        // The parsed info keeps a reference to the traffic info it came from.
                        dialogInfo.trafficInfo = trafficUploadInfo;
                    } catch (JSONException e) {
                        dialogInfo = ApolloUtil.getDialogInfo(mActivity, mFixInfo, mRealTimeInfo, true);
                    }
                } else {
                    dialogInfo = ApolloUtil.getDialogInfo(mActivity, mFixInfo, mRealTimeInfo, true);
                }

                // Half-screen popup with the driver flag set to true.
                bottomPopupDialog = new BottomPopupDialog(mActivity, dialogInfo, mFixInfo, mRealTimeInfo,
                        BasePopUpView.PopupType.POPUP_TYPE_HALF_SCREEN, true, driverOrderInfoCallback);
                bottomPopupDialog.setTrafficInfo(trafficUploadInfo);
                // Only this light-flow path turns on the auto-close timer below.
                isResetCountDown = true;
                // The full-screen request is honoured here and on the passenger path. The other
                // driver pages pass the full-screen popup type but leave showFullScreen false.
                showFullScreen = isFullScreen;

                // This click event is sent before the group check below, so it fires whether or
                // not the dialog ends up shown.
                Map<String, Object> params = new HashMap<>();
                params.put("button_type", 1);
                Omega.trackEvent("map_report_light_ck", params);
            } else {
                // 不是轻流页的页面只弹数据收集
                dialogInfo = ApolloUtil.getDialogInfo(mActivity, mFixInfo, mRealTimeInfo, false);
                // Driver pages outside the light-flow set get the full-screen popup type with the
                // driver flag true.
                bottomPopupDialog = new BottomPopupDialog(mActivity, dialogInfo, mFixInfo, mRealTimeInfo,
                        BasePopUpView.PopupType.POPUP_TYPE_FULL_SCREEN, true, driverOrderInfoCallback);
            }

        } else {
            // 非司机端，弹出全屏数据收集页面
            dialogInfo = ApolloUtil.getDialogInfo(mActivity, mFixInfo, mRealTimeInfo, false);
            // The passenger side passes false as the driver flag.
            bottomPopupDialog = new BottomPopupDialog(mActivity, dialogInfo, mFixInfo, mRealTimeInfo,
                    BasePopUpView.PopupType.POPUP_TYPE_FULL_SCREEN, false, driverOrderInfoCallback);
            showFullScreen = isFullScreen;
        }

        // 当轻流不存在的时候，需要主动拉取轻流配置
        if (!hasTrafficInfo) {
            // Runs whenever no traffic JSON was used, which includes every non-light-flow case.
            // isResetCountDown is true only for driver light-flow pages.
            ApolloUtil.fetchItemsConfig(mActivity, mFixInfo, mRealTimeInfo, isResetCountDown, new ApolloUtil.FetchConfigCallback() {
                @Override
                public void onLoadDataFinish(DialogInfo di) {
                    long endLoadTime = System.currentTimeMillis();
                    // Both mCurrentBottomPopupDialog and beginLoadTime are read when the callback
                    // fires. Example: beginLoadTime 10000 and a callback at 10800 gives 800 <
                    // 1000, so the dialog is repopulated; a callback at 11200 is ignored.
                    if (mCurrentBottomPopupDialog != null && di != null) {
                        // 只在1秒内返回的配置才刷新弹窗
                        if (endLoadTime - beginLoadTime < 1000L) {
                            mCurrentBottomPopupDialog.populateData(di);
                        }
                    }
                }
            });
        }

        LogUtils.d("ReportSdk", "showReportDialog DialogInfo:%s, ", dialogInfo);

        // When dialogInfo is null or has no groups, nothing is shown and mCurrentBottomPopupDialog
        // keeps its previous value.
        if (dialogInfo != null) {
            if (dialogInfo.groups != null && !dialogInfo.groups.isEmpty()) {
                bottomPopupDialog.setFullscreen(showFullScreen, isHideTitleBar);
                bottomPopupDialog.show();

                // Only driver light-flow dialogs get the timer, which fires after
                // Constant.DRIVER_MAX_OPEN_DURATION.
                if (CommonUtil.isDriverClient(mFixInfo) && isResetCountDown) {
                    // 允许定时关闭时，到时弹窗仍在展示就主动关闭
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // By the time the timer fires, the dialog may already be closed or may
                            // have turned off timer closing; either case skips the close.
                            if (bottomPopupDialog.isShowing() && bottomPopupDialog.isAllowDialogTimerClose) {
                                String userType = CommonUtil.getUserType(mFixInfo);
                                CommonUtil.trackEvent("map_report_uploadend_ck", userType);
                                try {
                                    if (bottomPopupDialog.mBottomPopupView != null) {
                                        // The close type is set before dismiss, as
                                        // forceFinishReport does with its own value.
                                        bottomPopupDialog.mBottomPopupView.setCloseType("3");
                                    }
                                    // Exceptions from dismiss are caught and printed, so they do
                                    // not propagate out of the posted Runnable.
                                    bottomPopupDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }, Constant.DRIVER_MAX_OPEN_DURATION);
                }

                // Stored only after a successful show.
                mCurrentBottomPopupDialog = bottomPopupDialog;
            }
        }
    }

    /**
     * 打开新增或报错的详情页
     */
    public void showReportDetail(DetailPageType detailPageType, ExtraPoiParams extraPoiParams) {
        if(CommonUtil.invalidActivity(this.mActivity)){
            return;
        }
        if(isReject()){
            return;
        }
        Uri uri = null;
        // TYPE_OTHERS or null leaves uri null and returns silently, as does a builder that returns
        // null.
        if (detailPageType == DetailPageType.TYPE_ADD_NEW) {
            uri = KeyReportWebUtil.getPassengeAddNewUri(mRealTimeInfo, mFixInfo, extraPoiParams);
        } else if (detailPageType == DetailPageType.TYPE_REPORT_ERROR) {
            uri = KeyReportWebUtil.getPassengeReportWrongUri(mRealTimeInfo, mFixInfo, extraPoiParams);
        }
        if (uri == null) {
            return;
        }

        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "param of showReportDetail:%s",
                extraPoiParams == null ? "empty" : extraPoiParams);

        // ActivityNotFoundException, thrown when nothing handles the intent, is swallowed, so the
        // call just does nothing.
        try {
            Intent i = KeyReportWebUtil.getWebActivityIntent(uri, mActivity);
            mActivity.startActivity(i);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * Verity对话框，由业务主动调用
     */
    public void showVerifyDialog(VerificationEventParam eventParam) {
        // Checks run in order: null param, invalid activity, then fewer than two buttons.
        if (null == eventParam || CommonUtil.invalidActivity(this.mActivity)) {
            return;
        }

        if (isRejectVerifyDialogShow(eventParam)) {
            return;
        }

        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "param of showVerityDialog : %s", eventParam);
        // A blank appId is filled with the app's package name. This changes the caller's param
        // object.
        if (TextUtils.isEmpty(eventParam.appId)) {
            eventParam.appId = WsgSecInfo.packageName(mActivity.getApplicationContext());
        }
        // One dialog per entry: the first call creates it, and later calls push new params into
        // the existing one before showing.
        if (mapVerifyDialog == null) {
            mapVerifyDialog = new MapVerifyDialog(mActivity, eventParam);
        } else {
            mapVerifyDialog.upDateMapVerifyDialogParam(eventParam);
        }

        mapVerifyDialog.show();
    }

    /**
     * 需要在onResume生命周期方法中调用
     */
    public void onResume() {
        // Forwards to whichever implementation is held. Before the first vote view, it does
        // nothing.
        if (mBottomPopupWindow != null) {
            mBottomPopupWindow.onResume();
        }
    }

    /**
     * 需要在onPause生命周期方法中调用
     */
    public void onPause() {
        if (mBottomPopupWindow != null) {
            mBottomPopupWindow.onPause();
        }
    }

    public void onDestroy() {
        // Only drops the reference without dismissing the view, so the next
        // showEventVoteBottomView builds a new popup.
        mBottomPopupWindow = null;
    }

    /**
     * Zero or one button rejects the dialog; two or more pass.
     */
    private boolean isRejectVerifyDialogShow(VerificationEventParam eventParam) {
        // 必须要有两个按钮
        return eventParam.buttonList.size() < 2;
    }

    public static void preLoadPicture(@NonNull Context context, int screenWidth, String url, @NonNull PreloadPictureStatusListener l) {
        // In landscape the caller's screenWidth is kept; otherwise it is replaced by a fresh
        // measurement.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = CommonUtil.getScreenWidthWithoutCathe(context);
        }
        screenWidth -= DimenUtil.dip2px(context, 40);

        // The height keeps a 335:188 ratio to the reduced width. Example: 1080 px at density 3
        // gives 1080 - 120 = 960, and (int)(960 * 188 / 335f) = 538.
        int height = (int) (screenWidth * 188 / 335.f);

        // RESOURCE disk caching stores the transformed result, so a later load with the same size
        // and transforms can be served from disk.
        Glide.with(context)
                .asDrawable()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CenterCrop(), new RoundedCorners(4))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        l.onFailed(url);
                        // Returning false lets Glide continue its normal handling; the listener
                        // only reports the url.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        l.onSuccess(url);
                        return false;
                    }
                })
                .preload(screenWidth, height);
    }
    /**
     * 关闭Verify弹窗，由业务主动调用
     *
     * @param disMissType 关闭类型
     */
    public void forceCloseVerifyDialog(int disMissType) {
        // No-op if no verify dialog has been created yet.
        if (mapVerifyDialog != null) {
            mapVerifyDialog.dissmissDialog(disMissType);
        }
    }

    public boolean isVerifyDialogShow() {
        return mapVerifyDialog != null && mapVerifyDialog.isShowing();
    }

    public void setMapVerifyCallBackListener(MapVerifyCallBack mMapVerifyCallBack) {
        // A listener set before the first showVerifyDialog is not kept, because the dialog does
        // not exist yet.
        if (mapVerifyDialog != null) {
            mapVerifyDialog.setMapVerifyCallBackListener(mMapVerifyCallBack);
        }
    }

    /**
     * 显示快速补录页面
     */
    public void showQuickSupplementDialog(QuickSupplementParam param) {
        if(mActivity != null){
            // Requires a report dialog to have been shown first, since the quick supplement dialog
            // is opened through it.
            if(param != null && !CommonUtil.invalidActivity(mActivity) && mCurrentBottomPopupDialog != null){
                PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "param of showQuickSupplementDialog : %s", param.toString());
                if (TextUtils.isEmpty(param.appId)) {
                    param.appId = WsgSecInfo.packageName(mActivity.getApplicationContext());
                }
                mCurrentBottomPopupDialog.showQuickSupplementDialog(mActivity, param);
            }
        }
    }

    public void dismissQuickSupplementDialog() {
        // Goes through the report dialog's own reference, so nothing happens if no report dialog
        // exists.
        if (mCurrentBottomPopupDialog != null && mCurrentBottomPopupDialog.getQuickSupplementDialog() != null) {
            mCurrentBottomPopupDialog.getQuickSupplementDialog().dismissDialog();
        }
    }

    /**
     * 是否正在展示手动弹出的底部弹窗
     */
    public boolean isShowingManualEventVoteBottomView() {
        // The manual and auto variants differ only by isAutoShow. Both return false when no vote
        // view is open.
        return mBottomPopupWindow != null && mBottomPopupWindow.isEventVoteBottomViewOpen() && !mBottomPopupWindow.isAutoShow();
    }

    /**
     * 是否正在展示自动弹出的底部弹窗
     */
    public boolean isShowingAutoEventVoteBottomView() {
        return mBottomPopupWindow != null && mBottomPopupWindow.isEventVoteBottomViewOpen() && mBottomPopupWindow.isAutoShow();
    }

    /**
     * @return 返回打开弹窗的API传过来的eventInfo
     */
    public IBottomPopupWindowDialog.EventInfo getEventVoteBottomViewEventInfo() {
        // Returns null before any vote view has been created or after onDestroy.
        if (mBottomPopupWindow != null) {
            return mBottomPopupWindow.getEventVoteBottomViewEventInfo();
        }
        return null;
    }

    public boolean isEventVoteBottomViewOpen() {
        if (mBottomPopupWindow != null) {
            return mBottomPopupWindow.isEventVoteBottomViewOpen();
        }
        return false;
    }

    public boolean isReportDialogOpen() {
        // Checks only the last report dialog that was shown.
        if (mCurrentBottomPopupDialog != null) {
            return mCurrentBottomPopupDialog.isShowing();
        }
        return false;
    }

    /**
     * 显示投票弹窗
     *
     * @param view              rootDecoView
     * @param eventVoteParams   业务端传过来的投票参数
     */
    public void showEventVoteBottomView(View view, EventVoteParams eventVoteParams, boolean isFullDiaggerView, boolean isHideNavigationBar) {
        // Uses showType 0 and no extend data. The extra log line runs after the show.
        showEventVoteBottomView(view, eventVoteParams, isFullDiaggerView, isHideNavigationBar, 0, null);

        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "showEventVoteBottomView of ReportEntry: %s",
                eventVoteParams == null ? "param is empty" : eventVoteParams);
    }

    /**
     * 显示投票弹窗
     *
     * @param isFullDiaggerView 是不是全屏的dialog
     */
    public void showEventVoteBottomView(View view, EventVoteParams eventVoteParams, boolean isFullDiaggerView, boolean isHideNavigationBar, int showType,IBottomPopupWindowDialog.ExtendData extendData) {
        // Phone attributes are removed from omageAttrs before the params are handed to the popup.
        if (eventVoteParams != null && eventVoteParams.omageAttrs != null) {
            eventVoteParams.omageAttrs.remove("phone");
            eventVoteParams.omageAttrs.remove("pub_phone");
        }

        // The implementation is picked only when none is held. Later calls reuse it even if
        // useHaitunNewStyle differs, and a fragment stored by showEventVoteFragment is reused too.
        if (mBottomPopupWindow == null) {
            if (eventVoteParams.useHaitunNewStyle) {
                mBottomPopupWindow = new DolphinBottomPopupWindowDialog(mActivity, view, mFixInfo, mRealTimeInfo, eventVoteParams);
            } else {
                mBottomPopupWindow = new BottomPopupWindowDialog(mActivity, view, mFixInfo, mRealTimeInfo, eventVoteParams);
            }
        }
        // Night mode always follows FixInfo, overriding any value the caller set.
        eventVoteParams.isNightMode = (mFixInfo.isNightMode());
        mBottomPopupWindow.showDialog(eventVoteParams, isFullDiaggerView, isHideNavigationBar, showType,extendData);

        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "showEventVoteBottomView of ReportEntry: %s",
                eventVoteParams + ", showType:" + showType);
    }

    /**
     * 显示投票弹窗，支持时以Fragment形式展示，否则以弹窗展示
     *
     * @param isFullDiaggerView 是不是全屏的dialog
     */
    public void showEventVoteFragment(int rootViewId, View rootView, EventVoteParams eventVoteParams, boolean isFullDiaggerView, boolean isHideNavigationBar, int showType, IBottomPopupWindowDialog.ExtendData extendData) {
        eventVoteParams.isNightMode = (mFixInfo.isNightMode());
        // Falls back to the popup path when there is no container id, the params do not support
        // the fragment, or the host is not a FragmentActivity.
        if(rootViewId <= 0 || !eventVoteParams.isSupportUserEXP || !(mActivity instanceof FragmentActivity)){
            showEventVoteBottomView(rootView, eventVoteParams, isFullDiaggerView, isHideNavigationBar, showType, extendData);
            PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "showEventVoteFragment display dialog, isSupportUserEXP="+eventVoteParams.isSupportUserEXP+",EventVoteParams="+eventVoteParams.toString() + ", showType:" + showType + ",parentViewId="+rootViewId);
            return;
        }
        // Display options travel in Bundle arguments, while the params and extend data go into a
        // ViewModel scoped to the host activity.
        Bundle arguments = new Bundle();
        arguments.putBoolean("PARAM_FULL_SCREEN",isFullDiaggerView);
        arguments.putBoolean("PARAM_HIDE_NAVIGATION",isHideNavigationBar);
        arguments.putInt("PARAM_SHOW_TYPE",showType);
        arguments.putSerializable("PARAM_EXTEND_FIX_INFO", mFixInfo);
        UserEXPCommonViewModel viewModel = new ViewModelProvider((FragmentActivity) mActivity).get(UserEXPCommonViewModel.class);
        viewModel.setExtendData(extendData);
        viewModel.setEventVoteParams(eventVoteParams);
        UserEXPFragment userEXPFragment = UserEXPFragment.Companion.newInstance(arguments);
        // A null fragment leaves the previous mBottomPopupWindow in place.
        if(userEXPFragment == null) return;
        // The fragment replaces any held popup, so lifecycle forwarding, state queries and dismiss
        // now target it.
        mBottomPopupWindow = userEXPFragment;
        FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
        String tag = UserEXPFragment.class.getSimpleName();
        // Added to the back stack under its simple class name, so the back button pops it.
        transaction.addToBackStack(tag);
        transaction.add(rootViewId,userEXPFragment,tag);
        // commitAllowingStateLoss lets the commit go ahead after the activity has saved state. The
        // trade-off is that the transaction can be lost if that state is later restored.
        transaction.commitAllowingStateLoss();
        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "showEventVoteFragment display fragment, isSupportUserEXP="+eventVoteParams.isSupportUserEXP+",EventVoteParams="+eventVoteParams.toString() + ", showType:" + showType + ",parentViewId="+rootViewId);
    }

    /**
     * 隐藏业务投票弹窗
     *
     * @param animation 是否需要消失动画
     */
    public void hideEventVoteBottomView(boolean animation) {
        if (mBottomPopupWindow != null) {
            PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "close dialog by outer");
            // Animation is optional; nothing happens when no vote view is held.
            mBottomPopupWindow.dismiss(animation);
        }
    }
    /**
     * 重置倒计时弹框
     */
    public void resetCountdownTime() {
        if (mBottomPopupWindow != null) {
            // Forwards the countdown reset only to a held vote view.
            mBottomPopupWindow.resetCountDownTime();
        }
    }

    /**
     * 是否有弹窗展示
     */
    public boolean isReportEntryShow() {
        // True if either the last report dialog or the held vote view is showing. The verify
        // dialog is not counted.
        return isReportDialogOpen() || isEventVoteBottomViewOpen();
    }

    /**
     * Both methods receive the url that was passed to preLoadPicture.
     */
    public static interface PreloadPictureStatusListener {
        /**
         * 监听图片预加载成功
         */
        void onSuccess(String url);

        /**
         * 监听图片预加载失败
         */
        void onFailed(String url);
    }

    /**
     * TYPE_OTHERS has no page in showReportDetail and makes it return without doing anything.
     */
    public enum DetailPageType {
        TYPE_ADD_NEW,
        TYPE_REPORT_ERROR,
        TYPE_OTHERS
    }

    public static interface DialogCallback {
        /** dialog dismiss的回调 */
        void onDialogDismiss();

        /**
         * The empty default means implementers only have to provide onDialogDismiss.
         */
        default void onDialogShow() {
        }

    }

    /**
     * POI fields passed to the web detail page builders. toString supplies the text for the
     * showReportDetail log.
     */
    public static class ExtraPoiParams {
        public String poiid;
        public String displayname;
        public String address;
        public LatLng latlng;
        public String userid;
        public String entranceType;
        public String locationType;

        @Override
        public String toString() {
            return "ExtraPoiParams{" +
                    "poiid='" + poiid + '\'' +
                    ", displayname='" + displayname + '\'' +
                    ", address='" + address + '\'' +
                    ", latlng=" + latlng +
                    ", userid='" + userid + '\'' +
                    ", entranceType=" + entranceType +
                    ", locationType=" + locationType +
                    '}';
        }
    }

    /**
     * Driver-side source of location and navigation strings, passed into each BottomPopupDialog
     * that showReportDialog builds.
     */
    public interface DriverOrderInfoCallback {
        String getLocationInfo();

        String getNavigationInfo();
    }
}
