/*
 * Shows a full-window report dialog that hosts a popup view and lists report items, then sends a
 * tapped item down one of several report paths. The constructor picks the driver or the regular
 * view variant. onInnerItemClick filters and throttles clicks and stores the item in mReportItem.
 * On the main thread, startReport then branches on the item's extraInfo flags: a secondary
 * quick-supplement dialog, a bottom list menu, a screenshot, a more-info page or web page, or a
 * direct ReportUtil.tryReport. Closing normally goes through dismissImplement, which plays the
 * view's down animation and dismisses afterwards; mIsAnimating, kept by SimpleAnimationListener,
 * makes show and animated close no-ops while an animation runs. setFullscreen must be called
 * before the first show, and setTrafficInfo before a click, for them to take effect.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.map.sdk.fullscreen.FullscreenUtils;
import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.media.galleryimage.BottomListMenu;
import com.didi.sdk.keyreport.media.screenshot.ScreenShotCallback;
import com.didi.sdk.keyreport.media.screenshot.ScreenshotHelper;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.reportparameter.input.TrafficInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.KeyReportIdGenerator;
import com.didi.sdk.keyreport.tools.KeyReportWebUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.tools.ReportUtil;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.ui.MoreInfoActivity;
import com.didi.sdk.keyreport.ui.widge.UglyToast;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didi.sdk.keyreport.web.KeyReportWebFactory;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own cancel, dismiss and show listener and as the popup view's DialogListener, so
 * item taps and close requests raised inside the view arrive in onInnerItemClick and onClose.
 */
public class BottomPopupDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, BasePopUpView.DialogListener, DialogInterface.OnShowListener {

    private Activity activity;
    private FixInfo mFixInfo;
    private RealTimeInfo mRealTimeInfo;
    private DialogInfo dialogInfo;
    /**
     * Item currently being reported, set by onInnerItemClick or showDetail; asynchronous callbacks
     * such as mScreenShotCallback read the field when they run, so they see whatever item was
     * stored last.
     */
    private ReportItem mReportItem;
    /**
     * Time in milliseconds of the last accepted click, used for the one-second throttle in
     * onInnerItemClick.
     */
    private long lastClickTime = 0L;

    public BasePopUpView mBottomPopupView;

    private boolean fullscreen;
    private boolean isHideNavigation;

    private BasePopUpView.PopupType mPopupType;
    private ReportEntry.DialogCallback dialogCallback;
    private TrafficInfo mTrafficInfo;

    /**
     * True between onAnimationStart and onAnimationEnd of an up or down animation.
     */
    private boolean mIsAnimating;

    /**
     * Passed to ScreenshotHelper.takeScreenShot, which hands the report arguments and callback
     * back, so the dialog can close itself before sending the report.
     */
    public interface UiScreenshotCallback {
        void onScreenshotToken(Activity activity, ReportItem report, FixInfo mutualInfo, RealTimeInfo realTimeInfo, RpcService.Callback<ReportResult> callback);
    }

    /**
     * Keeps mIsAnimating in step with the view's animations and runs an optional action once an
     * animation ends.
     */
    public class SimpleAnimationListener implements Animation.AnimationListener {
        private Runnable mRunnable;

        private SimpleAnimationListener(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            mIsAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mRunnable != null) {
                // Posting to the view's queue runs the action after this animation callback
                // returns rather than inside it, and by then mIsAnimating is already false.
                mBottomPopupView.post(mRunnable);
            }
            mIsAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * API 33 (TIRAMISU) and above get their own theme; the constructor passes the result to the
     * Dialog super constructor.
     */
    public static int getDialogStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return R.style.report_style_popup_dialog_activity_android33;
        }
        return R.style.report_style_popup_dialog_activity;
    }

    public BottomPopupDialog(Activity mActivity, DialogInfo dialogInfo, FixInfo mFixInfo,
                             RealTimeInfo mRealTimeInfo, BasePopUpView.PopupType mPopupType, boolean isDriverClient,
                             ReportEntry.DriverOrderInfoCallback driverOrderInfoCallback) {
        super(mActivity, getDialogStyle());
        // Stored before the view is built because it decides which view class is created and,
        // later, whether jumpMoreInfo prefers the web page.
        this.isDriverClient = isDriverClient;
        if (isDriverClient) {
            mBottomPopupView = new DriverBottomPopupView(mActivity, mPopupType, mFixInfo);
            // Only the driver view shows its title, and only when the dialog data carries traffic
            // info; dialogInfo is dereferenced here and in setItemsData, so it must be non-null.
            if (dialogInfo.trafficInfo != null) {
                ((DriverBottomPopupView) mBottomPopupView).updateDialogTitleVisibility(View.VISIBLE);
            }
        } else {
            mBottomPopupView = new BottomPopupView(mActivity, mPopupType);
        }
        this.driverOrderInfoCallback = driverOrderInfoCallback;
        this.activity = mActivity;
        this.dialogInfo = dialogInfo;
        this.mFixInfo = mFixInfo;
        this.mRealTimeInfo = mRealTimeInfo;
        this.mPopupType = mPopupType;
        // Passing this as the listener is what routes item taps and close requests from the view
        // back into this dialog.
        mBottomPopupView.setItemsData(dialogInfo, mFixInfo, this);

        // A null FixInfo is logged as "empty". show, onShow and onDismiss still dereference
        // mFixInfo, so it must be non-null by the time the dialog is shown.
        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "BottomPopupDialog  realTimeInfo %s, fixInfo %s", CommonUtil.convertRealTimeParams(mRealTimeInfo)
                , null == mFixInfo ? "empty" : mFixInfo);
    }

    @Override
    public void show() {
        // A show during a running animation, for example while the close animation plays, is
        // ignored.
        if (mIsAnimating) {
            return;
        }

        // Night mode is read from FixInfo on every show, so the view's style follows the current
        // value rather than the value at construction.
        mBottomPopupView.isNightMode = this.mFixInfo.isNightMode();
        mBottomPopupView.upDateContentViewStyle(mFixInfo.isNightMode());

        // The static self points at the dialog being shown until it is closed.
        self = this;
        // Keep the window unfocusable until fullscreen mode is applied
        if (fullscreen && null != getWindow()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (fullscreen) {
            if (fullscreen) {
                // Applied after super.show so the window is live; the not-focusable flag set above
                // is then removed so the dialog can take key input such as back.
                FullscreenUtils.openFullScreenMode(getWindow(), isHideNavigation);
                FullscreenUtils.hasCutoutInWindow(activity, getWindow(), true);
            }
            if (null != getWindow()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        LogUtils.d("ReportTrace", "show report dialog.");
        // Entrance animation; checkBottomMsgShowPostion runs only after it finishes, posted
        // through SimpleAnimationListener.
        mBottomPopupView.upAnimation(new SimpleAnimationListener(new Runnable() {
            @Override
            public void run() {
                if (null != mBottomPopupView) {
                    mBottomPopupView.checkBottomMsgShowPostion();
                }
            }
        }));
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Animated close used by onClose, the back key and the report branches. It returns early while
     * an animation runs, so two quick back presses trigger one close. The real dismiss happens
     * only after the down animation, and only if the activity exists and is not finishing.
     */
    private void dismissImplement() {
        if (mIsAnimating) {
            return;
        }
        // The static self is cleared here, when an animated close starts. Other closes clear it
        // in onDismiss.
        self = null;
        mBottomPopupView.downAnimation(new SimpleAnimationListener(new Runnable() {
            @Override
            public void run() {
                if (null != activity && !activity.isFinishing()) {
                    dismiss();
                }
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so fullscreen has to be set before
        // the first show, which triggers onCreate.
        if (!fullscreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Touches outside and the back key may cancel, but onKeyDown intercepts back and closes
        // with the animation instead.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnCancelListener(this);
        setOnDismissListener(this);
        setOnShowListener(this);
        // The popup view fills the window; the actual bottom sheet layout lives inside the view.
        setContentView(mBottomPopupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initDialogParams();
    }

    /**
     * Needs the window from getWindow and runs after setContentView; it sets the window animation
     * style and stretches the window to full width and height.
     */
    private void initDialogParams() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.report_style_dialog_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    /**
     * Runs for every dismissal, whether animated, via forceFinish or from an outside touch. self
     * is cleared only if it still points here, so a newer dialog that took self keeps it. It then
     * records the quit event with the view's close type, notifies the dialog callback and the
     * FixInfo listener, tells CommonUtil and drops the driver callback.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        LogUtils.d("ReportDismiss", "onDismiss");
        if (self == this) {
            self = null;
        }
        CommonUtil.trackEvent("map_report_quit_ck", CommonUtil.getUserType(mFixInfo), null, null,
                mRealTimeInfo, mFixInfo, mBottomPopupView.getCloseType());
        if (null != dialogCallback) {
            dialogCallback.onDialogDismiss();
        }
        if (null != mFixInfo.getReportdialogListener()) {
            mFixInfo.getReportdialogListener().onDialogDismiss();
        }
        CommonUtil.onCloseReportDialog(this.activity);
        if (null != driverOrderInfoCallback) {
            driverOrderInfoCallback = null;
        }

        super.dismiss();
    }

    /**
     * Static handle to the dialog being shown; set in show and cleared in dismissImplement or
     * onDismiss.
     */
    public static BottomPopupDialog self;

    /**
     * Called by the view when it asks to close. The driver callback is dropped first, so any later
     * click on this instance skips collecting debug text.
     */
    @Override
    public void onClose() {
        if (null != driverOrderInfoCallback) {
            driverOrderInfoCallback = null;
        }
        dismissImplement();
    }

    /**
     * Report type of the "others" item; showDetail looks up the same key for TYPE_OTHERS.
     */
    private static final String REPORT_TYPE_OTHERS = "19000";

    private boolean isOtherItem(ReportItem item) {
        String eventType = item.showInfo.report_type;
        return REPORT_TYPE_OTHERS.equals(eventType);
    }

    /**
     * Gates run in order: the half-screen repeat check, the throttle, the environment reset,
     * storing the item, then startReport. A click rejected by the first gate does not update
     * lastClickTime.
     */
    @Override
    public void onInnerItemClick(final ReportItem item) {
        // In half-screen mode an item that ReportUtil.canReport refuses gets a toast and stops,
        // except the others item, which is let through.
        if (BasePopUpView.PopupType.POPUP_TYPE_HALF_SCREEN == mPopupType && !ReportUtil.canReport(item)) {
            if (!isOtherItem(item)) {
                UglyToast.showLongCompleteMessage(true, activity, activity.getString(R.string.report_no_need_to_repeatedly));
                return;
            }
        }
        long currentTime = System.currentTimeMillis();
        // One-second throttle. With a last click at 1000 ms, a click at 1800 ms (difference 800)
        // is dropped; one at 2100 ms (difference 1100) is accepted and becomes the new
        // lastClickTime.
        if (currentTime - lastClickTime < 1 * 1000) {
            return;
        }
        lastClickTime = currentTime;

        // reset env
        ReportUtil.resetEnvironment();

        mReportItem = item;

        // startReport touches views and dialogs, so a call from a worker thread is moved to the UI
        // thread; the tracking event below still runs at once on the calling thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startReport();
                }
            });
        } else {
            startReport();
        }
        CommonUtil.trackEvent("map_report_selectissuetype_ck", CommonUtil.getUserType(mFixInfo), "", mReportItem.showInfo.report_type, null, null, "");
    }

    /**
     * Registers the finish receiver before opening the page so it is in place when the page
     * reports back. It fills mapParameter with product id and user type, creating it if absent. A
     * driver client opens the web page whenever the item has a web URL. Any other client needs
     * CommonUtil.isUseWeb, a URL and an order id, and otherwise opens MoreInfoActivity.
     */
    private void jumpMoreInfo() {
        LogUtils.d("ReportTrace", "Jump to more activity");
        registerReportReceiver(activity, mFixInfo, mRealTimeInfo, dialogInfo, mReportItem);
        if (null != mReportItem.mapParameter) {
            mReportItem.mapParameter.bussinessId = mFixInfo.getProductid();
            mReportItem.mapParameter.userType = mFixInfo.getUsertype();
        } else {
            mReportItem.mapParameter = new MapParameter(mFixInfo.getProductid(), mFixInfo.getUsertype());
        }
        String webUrl = mReportItem.showInfo.webUrl;

        if (isDriverClient) {
            if (!TextUtils.isEmpty(webUrl)) {
                handleWebUrl(webUrl);
            } else {
                MoreInfoActivity.jumpToThis(activity, mReportItem, this.dialogInfo.moreInfo, CommonUtil.getUserType(mFixInfo));
            }
        } else {
            if (CommonUtil.isUseWeb() && !TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(mRealTimeInfo.getOrderID())) {
                handleWebUrl(webUrl);
            } else {
                MoreInfoActivity.jumpToThis(activity, mReportItem, this.dialogInfo.moreInfo, CommonUtil.getUserType(mFixInfo));
            }
        }
    }

    /**
     * Generates a fresh report id per call and builds the URI by comparing the host package name,
     * case-insensitively, with two pairs of names. The first pair also records a start-time event
     * with that id. The second pair gets a URI only when a web container provider is registered.
     * For any other package, uri stays null when passed to goToWeb.
     */
    private void handleWebUrl(String web_url) {
        Uri uri = null;
        String reportId = KeyReportIdGenerator.generate(null);
        String packageName = WsgSecInfo.packageName(activity.getApplicationContext());

        if ("com.sdu.didi.psnger".equalsIgnoreCase(packageName)
                || "com.didi.mini.passenger".equalsIgnoreCase(packageName)) {
            CommonUtil.trackKeyReportStartTimeEvent(mFixInfo.getUsertype(), reportId,
                    CommonUtil.getPageStatus(mRealTimeInfo.getOrderStatus(), mRealTimeInfo.getCurrentPageId()));
            uri = KeyReportWebUtil.getUriForPassengeTrafficReport(web_url,
                    mRealTimeInfo, mFixInfo, mReportItem, reportId);
        } else if ("com.sdu.didi.gsui".equalsIgnoreCase(packageName)
                || "com.didichuxing.supervise".equalsIgnoreCase(packageName)) {
            if (KeyReportWebFactory.getSingleton().getWebContainerProvider() != null) {
                uri = KeyReportWebUtil.getUriForDriverTrafficReport(web_url,
                        mRealTimeInfo, mFixInfo, reportId, getContext());
            }
        }
        PoiBaseBamaiLog.logObject("ONE_KEY_REPORT_BAMAI", "uri", uri);
        KeyReportWebUtil.goToWeb(activity, uri);
    }

    public boolean isAllowDialogTimerClose = true;
    /**
     * Debug text from the driver callback passed into tryReport; it is overwritten only for
     * matching report types and cleared only in onCloseReport.
     */
    private String extendDebugInfo = "";

    /**
     * Created on first use by the QuickSupplementParam overload and reused afterwards.
     */
    private QuickSupplementDialog quickSupplementDialog;
    private boolean isDriverClient = false;
    private ReportEntry.DriverOrderInfoCallback driverOrderInfoCallback;

    /**
     * Stops if the activity is no longer usable. The branches are checked in priority order:
     * needShowSubPopup, needInnerPopup, screenshot, needMoreInfo, then a direct report. An item
     * whose extraInfo is null gets only the router call.
     */
    private void startReport() {
        if (CommonUtil.invalidActivity(activity)) {
            return;
        }

        // Copies whatever setTrafficInfo stored last, possibly null, into the item before it is
        // routed or reported.
        mReportItem.trafficInfo = mTrafficInfo;
        CommonUtil.reportToMapRouter(activity, null, mReportItem);
        if (null != mReportItem && null != mReportItem.extraInfo) {
            if (mReportItem.extraInfo.needShowSubPopup) {
                // 二级列表
                if (null != driverOrderInfoCallback) {
                    // Type 10100 takes the callback's navigation info, while 10200 and 11000 take
                    // location info; the text travels with the report sent from the supplement
                    // dialog.
                    if (mReportItem.showInfo.report_type.equals("10100")) {
                        String debugInfo = driverOrderInfoCallback.getNavigationInfo();
                        extendDebugInfo = debugInfo;
                    } else if (mReportItem.showInfo.report_type.equals("10200")
                            || mReportItem.showInfo.report_type.equals("11000")) {
                        String debugInfo = driverOrderInfoCallback.getLocationInfo();
                        extendDebugInfo = debugInfo;
                    }
                }
                // The main dialog starts closing before the secondary one is shown. If an
                // animation is already running the close is skipped, but the secondary dialog
                // still opens.
                dismissImplement();
                showQuickSupplementDialog(activity, driverOrderInfoCallback);
            } else if (mReportItem.extraInfo.needInnerPopup) {
                showBottomMenu(activity);
            } else if (ScreenshotHelper.shouldTakeScreenShot(mReportItem)) {
                // The report callback is built now. The UiScreenshotCallback closes a half-screen
                // dialog and reports with empty debug text, while mScreenShotCallback handles
                // items that also need the more-info page.
                ScreenshotHelper.takeScreenShot(activity, mReportItem, mScreenShotCallback, mFixInfo, mRealTimeInfo,
                        CommonUtil.getReportCallback(activity, mFixInfo, dialogInfo, mReportItem, mRealTimeInfo),
                        new UiScreenshotCallback() {
                            @Override
                            public void onScreenshotToken(Activity activity, ReportItem report, FixInfo mutualInfo, RealTimeInfo realTimeInfo, RpcService.Callback<ReportResult> callback) {
                                if (mPopupType == BasePopUpView.PopupType.POPUP_TYPE_HALF_SCREEN) {
                                    dismissImplement();
                                }
                                ReportUtil.tryReport(activity, report, mutualInfo, realTimeInfo, "", callback);
                            }
                        });
            } else if (mReportItem.extraInfo.needMoreInfo) {
                // Only the half-screen popup closes; other popup types stay open behind the
                // more-info page.
                if (mPopupType == BasePopUpView.PopupType.POPUP_TYPE_HALF_SCREEN) {
                    dismissImplement();
                }
                jumpMoreInfo();
            } else {
                if (mPopupType == BasePopUpView.PopupType.POPUP_TYPE_HALF_SCREEN) {
                    dismissImplement();
                }
                String eventType = mReportItem.showInfo.report_type;
                if (null != driverOrderInfoCallback) {
                    // The isTTSWrong list is checked before the location group, so a code in it
                    // gets navigation info.
                    if (isTTSWrong(eventType)) {
                        String debugInfo = driverOrderInfoCallback.getNavigationInfo();
                        extendDebugInfo = debugInfo;
                    } else if (eventType.equals("10200")
                            || isLocationWrong(eventType)) {
                        String debugInfo = driverOrderInfoCallback.getLocationInfo();
                        extendDebugInfo = debugInfo;
                    }
                }

                ReportUtil.tryReport(activity, mReportItem, mFixInfo, mRealTimeInfo, extendDebugInfo,
                        CommonUtil.getReportCallback(activity, mFixInfo, dialogInfo, mReportItem, mRealTimeInfo));
                // The extra light-sub click event is sent only when traffic info was attached
                // through setTrafficInfo.
                if (mReportItem.trafficInfo != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("reporttype", mReportItem.showInfo.report_type);
                    Omega.trackEvent("map_report_light_sub_ck", params);
                }
            }
        }
    }

    /**
     * Membership test over five fixed codes; calling equals on the literal makes a null type
     * return false instead of throwing.
     */
    private boolean isLocationWrong(String eventType) {
        return "11000".equals(eventType)
                || "11001".equals(eventType)
                || "11002".equals(eventType)
                || "11003".equals(eventType)
                || "11009".equals(eventType);
    }

    /**
     * Membership test over eleven fixed codes, null-safe in the same way as isLocationWrong.
     */
    private boolean isTTSWrong(String eventType) {
        return "10100".equals(eventType)
                || "10103".equals(eventType)
                || "10113".equals(eventType)
                || "10123".equals(eventType)
                || "10104".equals(eventType)
                || "10114".equals(eventType)
                || "10124".equals(eventType)
                || "10134".equals(eventType)
                || "10144".equals(eventType)
                || "10105".equals(eventType)
                || "10106".equals(eventType);
    }

    /**
     * 展现底部弹层列表
     *
     * @param activity
     */
    private void showBottomMenu(Activity activity) {
        // Does nothing without a non-empty parallel_list. Titles come from the first group's
        // report_list in order, so a menu index equals the report_list index.
        if (null == mReportItem.showInfo.parallel_list || mReportItem.showInfo.parallel_list.isEmpty()) {
            return;
        }

        String[] childsTitle = new String[mReportItem.showInfo.parallel_list.get(0).report_list.size()];
        int i = 0;
        for (ItemShowInfo.EventItemInfo info : mReportItem.showInfo.parallel_list.get(0).report_list) {
            childsTitle[i] = info.sub_report_title;
            i++;
        }
        BottomListMenu menu = new BottomListMenu(activity, mBottomPopupView, childsTitle, isDriverClient);
        menu.setListMenuListener(new BottomListMenu.ListMenuListener() {
            @Override
            public void onItemSelected(final int index) {
                // The chosen index and the selected flag are stored on the item before
                // jumpMoreInfo, so the page opened next sees the choice.
                mReportItem.extraInfo.bottomPopMenuSelectedIndex = index;
                mReportItem.showInfo.parallel_list.get(0).report_list.get(index).is_selected = true;
                if (mPopupType == BasePopUpView.PopupType.POPUP_TYPE_HALF_SCREEN) {
                    dismissImplement();
                }
                jumpMoreInfo();
            }
        });
        menu.showDialog();
    }


    public void showQuickSupplementDialog(final Activity activity) {
        // The cast selects the driver-callback overload, since a bare null would match both
        // overloads.
        showQuickSupplementDialog(activity, (ReportEntry.DriverOrderInfoCallback) null);
    }

    /**
     * Shows the caller's param, with its own items and listener, in the reused dialog.
     */
    public void showQuickSupplementDialog(final Activity activity, final QuickSupplementParam param) {
        // The first call creates the dialog with the given activity and param. Later calls only
        // swap in the new param, so the activity from the first call is kept.
        if (null == quickSupplementDialog) {
            quickSupplementDialog = new QuickSupplementDialog(activity, param);
        } else {
            quickSupplementDialog.upDateMapVerifyDialogParam(param);
        }
        quickSupplementDialog.show();
    }

    /**
     * Builds the param from the first parallel group. Nothing is shown if parallel_list is empty,
     * FixInfo or RealTimeInfo is null, or the group's report_list is empty.
     */
    public void showQuickSupplementDialog(final Activity activity, final ReportEntry.DriverOrderInfoCallback driverOrderInfoCallback) {
        if (null == mReportItem.showInfo.parallel_list || mReportItem.showInfo.parallel_list.isEmpty()) {
            return;
        }
        if (mFixInfo == null || mRealTimeInfo == null) {
            return;
        }
        QuickSupplementParam param = new QuickSupplementParam();
        param.isNightMode = this.mFixInfo.isNightMode();
        param.mDialogTitilValue = mReportItem.showInfo.parallel_list.get(0).title;
        param.report_list = mReportItem.showInfo.parallel_list.get(0).report_list;
        param.currentPageId = mRealTimeInfo.getCurrentPageId();
        param.setSubPopSelectedListener(new QuickSupplementParam.ISubPopSelectedListener() {
            @Override
            public void onSubSelected(int index, ItemShowInfo.EventItemInfo ev) {
                // Marks the chosen sub-item, picks debug text by sub-type (location group first
                // here, unlike startReport), reports the main item, then records the click.
                mReportItem.showInfo.parallel_list.get(0).report_list.get(index).is_selected = true;
                if (null != driverOrderInfoCallback) {
                    if (isLocationWrong(ev.sub_report_type)
                            || ev.sub_report_type.equals("10200")) {
                        String debugInfo = driverOrderInfoCallback.getLocationInfo();
                        extendDebugInfo = debugInfo;
                    } else if (isTTSWrong(ev.sub_report_type)) {
                        String debugInfo = driverOrderInfoCallback.getNavigationInfo();
                        extendDebugInfo = debugInfo;
                    }
                }
                ReportUtil.tryReport(activity, mReportItem, mFixInfo, mRealTimeInfo, extendDebugInfo,
                        CommonUtil.getReportCallback(activity, mFixInfo, dialogInfo, mReportItem, mRealTimeInfo));

                // 1 when FixInfo says light navigation, otherwise 2; for example a
                // light-navigation session logs is_overlay 1.
                int is_overlay = mFixInfo.isLightNavi()? 1: 2;
                OmegaUtil.map_navi_subreport_btn_ck(mRealTimeInfo.getOrderID(), mFixInfo.getUserid(),
                        0, CommonUtil.getPageStatus(mRealTimeInfo.getOrderStatus(), mRealTimeInfo.getCurrentPageId()),
                        mRealTimeInfo.getCurrentPageId(), is_overlay, ev.sub_report_type);
            }

            @Override
            public void onCloseReport() {
                // Closing the supplement dialog still sends the report without a sub-item, then
                // clears the debug text for the next report.
                ReportUtil.tryReport(activity, mReportItem, mFixInfo, mRealTimeInfo, extendDebugInfo,
                        CommonUtil.getReportCallback(activity, mFixInfo, dialogInfo, mReportItem, mRealTimeInfo));
                extendDebugInfo = "";
            }
        });
        // Checked after the listener is built; an empty list returns before any dialog is created
        // or updated.
        if (null == param.report_list || param.report_list.isEmpty()) {
            return;
        }
        showQuickSupplementDialog(activity, param);
    }

    public void setCallback(ReportEntry.DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * Broadcasts the kill-self action so an open more-info page finishes, then dismisses at once
     * without the down animation; onDismiss still runs.
     */
    public void forceFinish(Context context) {
        LogUtils.d("ReportTrace", "forceFinish.");
        Intent finishIntent = new Intent(Constant.POPUP_MORE_INFO_KILL_SELF_BROADCAST);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(finishIntent);
        dismiss();
    }


    /**
     * Registers a new local receiver for the finish action on each call, built by CommonUtil from
     * the current report data.
     */
    private void registerReportReceiver(Activity activity, FixInfo theMutualInfo, RealTimeInfo theRealTimeInfo, DialogInfo theNewDialogInfo, ReportItem theReport) {
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction(Constant.POPUP_MORE_INFO_FINISH_BROADCAST);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(
                CommonUtil.getMoreInfoActivityFinishReceiver(activity, theMutualInfo, theRealTimeInfo, theNewDialogInfo, theReport),
                finishFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Handles only the first back event, not key repeats, and consumes it so the animated
        // close replaces the default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissImplement();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Forwards the show event to the listener carried by FixInfo, mirroring the dismiss notice
        // in onDismiss.
        if (null != mFixInfo.getReportdialogListener()) {
            mFixInfo.getReportdialogListener().onDialogShow();
        }
    }

    public QuickSupplementDialog getQuickSupplementDialog() {
        return quickSupplementDialog;
    }

    /**
     * Replaces the dialog data and rebinds the view's items; later jumpMoreInfo calls use the new
     * moreInfo.
     */
    public void populateData(DialogInfo dialogInfo) {
        LogUtils.d("ReportTrace", "populateData with dialog info:%s.", dialogInfo);
        this.dialogInfo = dialogInfo;
        mBottomPopupView.setItemsData(dialogInfo, mFixInfo, this);
    }

    public void setFullscreen(boolean fullscreen, boolean isHideNavigation) {
        // Stored here and read in onCreate (once) and in every show.
        this.fullscreen = fullscreen;
        this.isHideNavigation = isHideNavigation;
    }

    public void setTrafficInfo(TrafficInfo trafficInfo) {
        // Takes effect at the next startReport, which copies it into the item.
        this.mTrafficInfo = trafficInfo;
    }

    /**
     * After a screenshot, items that need more info close a half-screen dialog and open the
     * more-info page; the return value is always false.
     */
    private ScreenShotCallback mScreenShotCallback = new ScreenShotCallback() {
        @Override
        public boolean onFinish(Uri uri) {
            if (null != mReportItem.extraInfo && mReportItem.extraInfo.needMoreInfo) {
                if (mPopupType == BasePopUpView.PopupType.POPUP_TYPE_HALF_SCREEN) {
                    dismissImplement();
                }
                jumpMoreInfo();
            }
            return false;
        }
    };

    /**
     * 展示指定场景的页面
     * @param type 场景类型
     * @param extraPoiParams 该页面需要的参数
     */
    public void showDetail(ReportEntry.DetailPageType type, ReportEntry.ExtraPoiParams extraPoiParams) {
        // Takes the ReportItem from the tag of the cached item view keyed by report type (19000,
        // 50000 or 51000), so that view must exist. The default case keeps the previously stored
        // item.
        if (mBottomPopupView != null) {
            Map<String, ItemView> cachedViews = mBottomPopupView.getItemViewMap();
            switch (type) {
                case TYPE_OTHERS:
                    mReportItem = (ReportItem) cachedViews.get("19000").getTag();
                    break;
                case TYPE_ADD_NEW:
                    mReportItem = (ReportItem) cachedViews.get("50000").getTag();
                    break;
                case TYPE_REPORT_ERROR:
                    mReportItem = (ReportItem) cachedViews.get("51000").getTag();
                    if (extraPoiParams != null && mFixInfo != null) {
                        if (mReportItem.mapParameter == null) {
                            mReportItem.mapParameter = new MapParameter(mFixInfo.getProductid(), mFixInfo.getUsertype());
                        }
                        // Empty or null POI fields become empty strings, so the map parameters are
                        // never null; coordinates are copied only when latlng is present.
                        mReportItem.mapParameter.address = TextUtils.isEmpty(extraPoiParams.address) ? "" : extraPoiParams.address;
                        mReportItem.mapParameter.addressAmend = TextUtils.isEmpty(extraPoiParams.displayname) ? "" : extraPoiParams.displayname;
                        mReportItem.mapParameter.poiid = !TextUtils.isEmpty(extraPoiParams.poiid) ? extraPoiParams.poiid : "";
                        if (extraPoiParams.latlng != null) {
                            mReportItem.mapParameter.latitude = String.valueOf(extraPoiParams.latlng.latitude);
                            mReportItem.mapParameter.longitude = String.valueOf(extraPoiParams.latlng.longitude);
                        }
                        mReportItem.mapParameter.isFromSug = true;
                    }
                    break;
                default:
                    break;
            }
            // An inner-popup item gets its first sub-item preselected (index 0) before the jump.
            // The parallel_list must be non-empty, and an item with neither flag opens nothing.
            if (mReportItem.extraInfo.needInnerPopup) {
                mReportItem.extraInfo.bottomPopMenuSelectedIndex = 0;
                mReportItem.showInfo.parallel_list.get(0).report_list.get(0).is_selected = true;
                jumpMoreInfo();
            } else if (mReportItem.extraInfo.needMoreInfo) {
                jumpMoreInfo();
            }
        }
    }

}
