/*
 * Drives the passenger safety-guard entry view. It fetches shield status from the server, shows
 * the returned items one after another, opens the dashboard dialog, and sends report and tracking
 * events. attached() schedules a delayed refresh(). A successful response goes to
 * updateShieldInfoList(), which restarts mThreadDisplayText on the main-thread handler to show
 * each item for its showDuration seconds. The callbacks and the dialog parameters share the view,
 * context, current item and level fields; detached() clears the view and context and cancels both
 * pending runnables, and the server callbacks check mDetached before touching the view.
 */
package com.didi.sdk.safetyguard.business.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.api.SafetyGuardView;
import com.didi.sdk.safetyguard.api.SceneEventListener;
import com.didi.sdk.safetyguard.api.SceneRichEventListener;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.business.SafetyGuardViewInterface;
import com.didi.sdk.safetyguard.business.SafetyGuardViewParameters;
import com.didi.sdk.safetyguard.net.BaseShieldInfoBean;
import com.didi.sdk.safetyguard.net.passenger.NzPsgServerApi;
import com.didi.sdk.safetyguard.net.passenger.respone.ReportResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzPsgShieldInfoBean;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzShieldStatusResponse;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgConstants;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.SgUtil;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Built with a view and context, but attached() later replaces both with the attached
 * SafetyGuardView.
 */
public class NzSgPsgPresenter<S extends RpcService> implements SafetyGuardViewInterface.Presenter {
    private static final String TAG = "NzSgPsgPresenter";

    /**
     * Report result codes checked in UploadOmegaForDrinkMode; any other value records no click
     * event.
     */
    private static final int DRINK_MODE_BTN_YES = 1;
    private static final int DRINK_MODE_BTN_NO = 2;
    /**
     * Delay in milliseconds before the refresh scheduled by attached(): 2000 ms is 2 s.
     */
    private static final int REFRESH_DELAY_TIME = 2000;

    /**
     * Items from the last successful status response. mThreadDisplayText reads them at
     * mShieldInfoIndex, and updateShieldInfoList replaces the whole list.
     */
    private List<NzPsgShieldInfoBean> mShieldInfoList;
    private SafetyGuardViewInterface.View mView;
    private Context mContext;
    /**
     * Dialog held by this presenter. showPickerDialog sets it; the dismiss listener and
     * dismissWindow clear it. While it shows, a second dialog is refused.
     */
    private NzPsgMainDialog mDialog;
    /**
     * Set in detached and cleared in attached; network callbacks that arrive after detach return
     * early on it.
     */
    private boolean mDetached;
    private NzPsgServerApi mServerApi;
    /**
     * Level, colour, UI type and text of the item on display. mThreadDisplayText copies them in;
     * the display tracking reads them, and the dialog parameters also read the level.
     */
    private int mSafetyLevel = 0;
    private int mSceneId = 0;
    private int mUiType = 0;
    private String mColor = "";
    private String mContent = "";
    /**
     * Index of the next item to show. It resets to 0 for each new list and advances only when the
     * shown item has a positive duration.
     */
    private int mShieldInfoIndex = 0;

    /**
     * Source last passed to openDashboard, handed to the dialog when it is shown or refreshed.
     */
    private int mSource = 0;

    /**
     * Item last shown; openDashboard opens its linkAction for third-party callers.
     */
    private NzPsgShieldInfoBean mCurrentInfoBean;

    /**
     * True after a failed status request and false after a successful one. While it is set,
     * openDashboard retries refresh for third-party callers instead of opening anything.
     */
    private boolean mRefreshFailed;

    public NzSgPsgPresenter(SafetyGuardViewInterface.View view, Context context) {
        mView = view;
        mContext = context;
        // refresh() and handlePsgReport do nothing while this API is null.
        mServerApi = (NzPsgServerApi) SafetyGuardCore.getInstance().getServerApiV2();
    }

    /**
     * Records a click event for the given report button. The is_call_for_other value is added only
     * when the scene listener is the rich variant.
     */
    private void UploadOmegaForDrinkMode(int type) {

        Map<String, Object> omegaMap = OmegaUtil.generalValues(mView.getParametersCallback());
        SceneEventListener sceneListener = mView.getSceneEventListener();
        if (sceneListener instanceof SceneRichEventListener) {
            omegaMap.put("is_call_for_other", ((SceneRichEventListener) sceneListener).onGetCallType());
        }

        if (DRINK_MODE_BTN_YES == type) {
            OmegaUtil.trackNz("safeguard_passenger_drunkinquiry_yes_ck", omegaMap);
        } else if (DRINK_MODE_BTN_NO == type) {
            OmegaUtil.trackNz("safeguard_passenger_drunkinquiry_no_ck", omegaMap);
        }
    }


    /**
     * Each call builds a new listener. On dismiss it forgets the dialog so a new one can be shown,
     * and it refreshes the status when the dialog reports a change.
     */
    private SafetyGuardViewParameters.OnDismissListener getDismissListener() {
        return new SafetyGuardViewParameters.OnDismissListener() {
            @Override
            public void onDismiss(boolean isChange) {
                SgLog.e(TAG, "xxxxxxxx      onDismiss   mDialog = null               !");

                mDialog = null;
                if (isChange) {
                    refresh();
                }
            }
        };
    }

    /**
     * True only when a dialog is held and it is set to show as a dialog.
     */
    private boolean isPickerShowing() {
        return null != mDialog && mDialog.getShowsDialog();
    }

    /**
     * Shows the dialog as a half pop or as the full dashboard and returns true. It returns false
     * without showing when there is no view, when the context is not a FragmentActivity (null
     * included), or when a dialog is already showing.
     */
    private boolean showPickerDialog(@NonNull NzPsgMainDialog dialog, boolean isHalf) {
        if (null == mView) {
            return false;
        }

        if (null == mContext) {
            return false;
        }

        if (!(mContext instanceof FragmentActivity)) {
            return false;
        }


         SgLog.e(TAG, " showPickerDialog.........");
        // The listeners and parameters callback are captured now, but the dialog reads scene id
        // and level live from the presenter fields each time it asks.
        final ISceneParameters iSceneParameters = mView.getParametersCallback();
        final SceneEventListener sceneEventListener = mView.getSceneEventListener();
        final SafetyEventListener safetyEventListener = mView.getSafetyEventListener();

        FragmentActivity activity = (FragmentActivity) mContext;

        // An already showing dialog wins: the new instance is dropped and not stored.
        if (isPickerShowing()) {
            return false;
        } else {
            mDialog = dialog;
        }

        mDialog.setSafetyGuardViewParameters(new SafetyGuardViewParameters() {
            @Override
            public int getSceneId() {
                return mSceneId;
            }


            @Override
            public SafetyGuardViewParameters.OnDismissListener getOnDismissListener() {
                return getDismissListener();
            }

            @Override
            public ISceneParameters getParametersCallback() {
                return iSceneParameters;
            }

            @Override
            public int getSafetyLevel() {
                return mSafetyLevel;
            }

            @Override
            public SceneEventListener getSceneEventListener() {
                return sceneEventListener;
            }

            @Override
            public SafetyEventListener getSafetyEventListener() {
                return safetyEventListener;
            }
        });
        mDialog.setSource(mSource);
        boolean isV4 = mView.isV4();
        // Half mode pops the dialog once its data has loaded, picking the v4 call by the view
        // flag. Otherwise the dashboard is shown at once under the tag SafetyGuardPicker.
        if (isHalf) {
            if (isV4) {
                mDialog.popAfterGetDataV4(activity.getSupportFragmentManager());
            } else {
                mDialog.popAfterGetData(activity.getSupportFragmentManager());
            }
        } else {
            mDialog.show(activity.getSupportFragmentManager(), "SafetyGuardPicker");
        }
        return true;
    }

    /**
     * Records an entrance-display event with the current colour, scene, level, text and UI type;
     * it runs each time an item is shown.
     */
    private void uploadOmegaDisplay() {
        if (null == mView) {
            return;
        }
        Map<String, Object> omegaMap = OmegaUtil.generalValues(mView.getParametersCallback());
        omegaMap.put("sfstatus", mColor);
        omegaMap.put("scene_id", mSceneId);
        omegaMap.put("level", mSafetyLevel);
        omegaMap.put("text", mContent);
        omegaMap.put("ui_type", mUiType);
        OmegaUtil.trackNz("safeguard_entrance_btn_sw", omegaMap);

        // Only level 602 adds a second event. It reuses the same map, with is_call_for_other added
        // for rich listeners.
        if (602 == mSafetyLevel) {
            SceneEventListener listener = mView.getSceneEventListener();
            if (listener instanceof SceneRichEventListener) {
                omegaMap.put("is_call_for_other", ((SceneRichEventListener) listener).onGetCallType());
            }
            OmegaUtil.trackNz("safeguard_passenger_drunkinquiry_es", omegaMap);
        }
    }

    /**
     * Handler on the main looper, so both runnables run on the UI thread and detached can cancel
     * both.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /**
     * Shows the item at mShieldInfoIndex. If the item's showDuration is positive, it advances the
     * index and reposts itself after that many seconds; otherwise the item stays and the sequence
     * ends. Example: durations 3, 5, 0 show item 0 for 3 s, item 1 for 5 s, then item 2 stays.
     * When the index is past the end or the item is null, it stops and the last shown item
     * remains.
     */
    private Runnable mThreadDisplayText = new Runnable() {
        @Override
        public void run() {
            SgLog.d(TAG, " *** mThreadDisplayText run() ****************************");
            if(mShieldInfoIndex >= mShieldInfoList.size()) {
                return;
            }
            NzPsgShieldInfoBean shieldInfo = mShieldInfoList.get(mShieldInfoIndex);
            if (null == shieldInfo) {
                return;
            }
            SgLog.d(TAG, " *** mThreadDisplayText run() 000 ****************************");
            SgLog.d(TAG, mShieldInfoIndex + ", size:" + mShieldInfoList.size() + ", title:" + shieldInfo.title + ", color:" +
                    shieldInfo.subTitle + ", level:" + shieldInfo.level + ", showDuration:" + shieldInfo.showDuration);


            mCurrentInfoBean = shieldInfo;
            mSafetyLevel = shieldInfo.level;
            mColor = shieldInfo.shieldColor;
            mUiType = shieldInfo.uiType;
            // mContent, sent as the tracked text, falls back to the default main title string when
            // the item title is empty.
            if (!TextUtils.isEmpty(shieldInfo.title)) {
                mContent = shieldInfo.title;
            } else {
                mContent = SafetyGuardCore.getInstance().getContext().getString(R.string.sg_main_title);
            }
            mView.update(new SafetyGuardViewInterface.NzViewModel(shieldInfo));
            uploadOmegaDisplay();
            if (shieldInfo.showDuration > 0) {
                mShieldInfoIndex ++;
                SgLog.d(TAG, " *** mThreadDisplayText run() 666  ******************"+ (mShieldInfoIndex));
                SgLog.d(TAG, " *** mThreadDisplayText run() 888  ******************"+ shieldInfo.showDuration);
                // Seconds become milliseconds; for example, showDuration 4 posts after 4000 ms.
                mHandler.postDelayed(this, shieldInfo.showDuration * 1000);
            }
        }
    };


    /**
     * Binds to the new view and its context, then replaces any pending refresh with one 2 s later.
     * Repeated attaches within that window lead to a single refresh.
     */
    @Override
    public void attached(SafetyGuardView safetyGuardView) {
        mDetached = false;

        mView = safetyGuardView;
        mContext = safetyGuardView.getContext();
        SgLog.e(TAG, "*r*************** attached ******:" + this + ", safetyGuardView:" + safetyGuardView);
        SgLog.e(TAG, " this =" + this);
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.postDelayed(mRefreshRunnable, REFRESH_DELAY_TIME);
    }

    /**
     * Drops the view and context and cancels the rotation and the pending refresh. Requests
     * already sent still complete, but their callbacks return on mDetached.
     */
    @Override
    public void detached() {
        SgLog.e(TAG, "**************** detached ****************************:" + this);
        mDetached = true;
        mView = null;
        mContext = null;

        mHandler.removeCallbacks(mThreadDisplayText);
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    /**
     * Closes the dashboard if it is showing and forgets the dialog either way.
     */
    @Override
    public void dismissWindow() {
        if (isPickerShowing()) {
            mDialog.closeDashboard();
        }
        mDialog = null;
    }

    /**
     * Order status changes, drag start and drag end need no action from this presenter.
     */
    @Override
    public void orderStatusChanged() {

    }

    @Override
    public void dragStart() {

    }

    @Override
    public void dragEnd() {
    }


    /**
     * For third-party callers, a failed last refresh triggers a retry and returns false.
     * Otherwise, if the shown item has a link action, the web view opens with its title, URL and
     * id, and the method returns true. Every other case falls through to the full dashboard, whose
     * result is returned.
     */
    @Override
    public boolean openDashboard(int source, int business) {
        if (null == mView) {
            return false;
        }
        mSource = source;
        if (mView.getParametersCallback() != null && mView.getParametersCallback().is3rdParty()){
            if(mRefreshFailed) {
                refresh();
                return false;
            }
            if (mCurrentInfoBean != null && mCurrentInfoBean.linkAction != null) {
                SafetyEventListener safetyEventListener = mView.getSafetyEventListener();
                NzPsgShieldInfoBean.LinkAction linkAction = mCurrentInfoBean.linkAction;
                safetyEventListener.onOpenWebView(linkAction.h5Title, linkAction.linkUrl, linkAction.linkId);
                return true;
            }
        }
        return showPickerDialog(NzPsgMainDialog.getInstance(business, mView.isV4()), false);
    }


    /**
     * Opens the half dashboard for the business and ignores whether it was shown.
     */
    @Override
    public void popHalfDashboard(int business) {
        SgLog.e(TAG, " popHalfDashboard.........");
        showPickerDialog(NzPsgMainDialog.getInstance(business, mView.isV4()), true);
    }

    /**
     * This status-code variant does nothing; refresh() without arguments does the work.
     */
    @Override
    public void refresh(int status) {
    }


    /**
     * Sends the report result what, with reportInfo, for the current order. It returns silently
     * when the view, main API, parameters or passed view is missing. The click event is tracked
     * before the request is built.
     */
    @Override
    public void handlePsgReport(int businessId, View view, int what, String reportInfo) {
        SgLog.d(TAG, "handlePsgReport");
        if (null == mView || null == mServerApi) {
            return;
        }
        ISceneParameters parameters = mView.getParametersCallback();

        if (null == parameters) {
            return;
        }

        if (view == null) {
            return;
        }



        UploadOmegaForDrinkMode(what);

        // A null order id becomes an empty string, so the signed map and the request carry the
        // same value.
        String orderId = parameters.getOrderId();
        if (orderId == null) {
            orderId = "";
        }
        int orderStatus = parameters.getOrderStatus().value();


        String token = SafetyGuardCore.getInstance().getToken();
        // Holds the same values the request sends as separate arguments; the map is used only to
        // compute the signature.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("oid", orderId);
        params.put("report_result", String.valueOf(what));
        params.put("order_status", String.valueOf(orderStatus));
        params.put("caller", "safetyGuard");
        params.put("report_key", reportInfo);

        String sign = SgUtil.getSign(params);

        // The report goes through the report API; mServerApi is only checked for null above.
        NzPsgServerApi serverApi = (NzPsgServerApi) SafetyGuardCore.getInstance().getReportServerApiV2();

        // Both outcomes are only logged; no presenter state changes.
        serverApi.reportDrinkStatus(token, orderId, sign, what, orderStatus, "safetyGuard", reportInfo, new RpcService.Callback<ReportResponse>() {
            @Override
            public void onSuccess(ReportResponse reportResponse) {
                SgLog.d(TAG, "handlePsgReport" + "  onSuccess: errorno:" + reportResponse.errno + ", errmsg:" + reportResponse.errmsg);
            }

            @Override
            public void onFailure(IOException e) {
                SgLog.e(TAG, "handlePsgReport" + " onFailure: exception:" + e);
            }
        });

    }

    /**
     * Posted to the container so it runs later on its UI thread. The view is checked again at run
     * time because a detach can happen in between, and only rich scene listeners receive the
     * left/right blank pair.
     */
    @Override
    public void onViewChanged(View container, Pair<Integer, Integer> leftRight) {
        container.post(() -> {
            if (null == mView) {
                return;
            }
            SceneEventListener listener = mView.getSceneEventListener();
            if (!(listener instanceof SceneRichEventListener)) {
                return;
            }
            SceneRichEventListener richEventListener = (SceneRichEventListener) listener;
            richEventListener.onViewLeaveBlank(leftRight);
        });
    }

    /**
     * The measured width and height are read when the posted task runs, not when the size change
     * is reported.
     */
    @Override
    public void onViewSizeChanged(View container, int size) {
        container.post(new Runnable() {
            @Override
            public void run() {
                if (null == mView) {
                    return;
                }
                SceneEventListener listener = mView.getSceneEventListener();
                if (!(listener instanceof SceneRichEventListener)) {
                    return;
                }
                SceneRichEventListener richEventListener = (SceneRichEventListener) listener;
                richEventListener.onViewTransform(1,
                        size, container.getMeasuredWidth(), container.getMeasuredHeight());
            }
        });
    }


    /**
     * Requests shield status for the current order; the callback below handles the response
     * asynchronously. The scene token is stored in the core first, where handlePsgReport later
     * reads it.
     */
    @Override
    public void refresh() {
        if (null == mView) {
            return;
        }
        if (null == mServerApi) {
            return;
        }

        final ISceneParameters parameters = mView.getParametersCallback();

        if (null == parameters) {
            return;
        }
        SafetyGuardCore.getInstance().setToken(parameters.getToken());

        String orderId = parameters.getOrderId();
        if (orderId == null) {
            orderId = "";
        }
        // The signature is computed from the current time, and that same time is sent with it.
        long time = System.currentTimeMillis();
        String sign = SgUtil.getSign(time);
        int userType = 0;
        int calledType = 0;
        // Role and record status are sent only for the carmate business; every other business
        // sends 0 for both.
        if (parameters.getBusinessId() == SgConstants.BUSINESS_ID_CARMATE) {
            SceneRichEventListener listener = (SceneRichEventListener) mView.getSceneEventListener();
            if (listener != null) {
                userType = listener.onGetRoleOfCarMate();
                calledType = listener.onGetRecordStatus();
            }
        }

        String secInfo =
                WsgSecInfo.appVersionName(mContext);

        // On success with data, clears the failure flag and restarts the rotation with the new
        // list. A null response or null data is logged and leaves the current display as it is.
        RpcService.Callback callback = new RpcService.Callback<NzShieldStatusResponse>() {
            @Override
            public void onSuccess(NzShieldStatusResponse response) {
                if (mDetached || null == mView) {
                    return;
                }

                if (null == response || null == response.data) {
                    SgLog.e(TAG, "response is null!");
                    return;
                }
                mRefreshFailed = false;

                List shieldInfoList = ((NzShieldStatusResponse) response.data).shieldInfo;

                updateShieldInfoList(shieldInfoList);
            }

            // Sets the failure flag. Third-party callers also see a fixed item with the
            // failed-refresh text, blue shield and white background. It replaces what is
            // displayed, but not mShieldInfoList or mCurrentInfoBean, and a still-pending rotation
            // step can replace it again.
            @Override
            public void onFailure(IOException e) {
                SgLog.e(TAG, "getShieldStatus", e);
                if (mDetached || null == mView) {
                    return;
                }
                mRefreshFailed = true;
                if (parameters.is3rdParty()) {
                    NzPsgShieldInfoBean bean = new NzPsgShieldInfoBean();
                    bean.level = SgConstants.DANGEROUS_LEVEL_7;
                    bean.uiType = SgConstants.UI_TYPE_DEFAULT;
                    bean.title = mContext.getString(R.string.sg_3rd_party_refresh_failed);
                    bean.shieldColor = "blue";
                    bean.bgColor = "white";

                    mView.update(new SafetyGuardViewInterface.NzViewModel(bean));
                }
            }
        };

        // the v4 dialog takes extra params
        if (mView.isV4()) {
            mServerApi.getShieldStatus(parameters.getLanguage(), parameters.getCityId(),
                    parameters.getBusinessId(), parameters.getOrderStatus().value(), SafetyGuardCore.getInstance().getAppId(),
                    orderId, time, sign, userType, calledType, secInfo, UiUtil.getWindowWidth(mContext), UiUtil.getWindowHeight(mContext), "v4", parameters.getExtraParams(), callback);
        } else {
            mServerApi.getShieldStatus(parameters.getLanguage(), parameters.getCityId(),
                    parameters.getBusinessId(), parameters.getOrderStatus().value(), SafetyGuardCore.getInstance().getAppId(), orderId, time, sign, userType, calledType,
                    secInfo, UiUtil.getWindowWidth(mContext), UiUtil.getWindowHeight(mContext), callback);
        }

        // The open dialog is refreshed right after the request is issued, not after its response.
        if (isPickerShowing()) {
            mDialog.setSource(mSource);
           mDialog.refreshDashboardData(null);
        }
    }

    /**
     * Cancels any pending rotation step and reads the list as the passenger item type through an
     * unchecked cast. It then starts showing from index 0 on the next handler turn; an empty list
     * is stored, but nothing new is shown.
     */
    @Override
    public void updateShieldInfoList(@NonNull List<BaseShieldInfoBean> list) {
        SgLog.d(TAG, "**************** updateShieldInfoList ****************************");
        mHandler.removeCallbacks(mThreadDisplayText);

        mShieldInfoList = (List<NzPsgShieldInfoBean>) (List) list;
        mShieldInfoIndex = 0;
        if (list.size() > 0) {
            SgLog.d(TAG, "**************** post(mThreadDisplayText) ****************************");
            mHandler.post(mThreadDisplayText);
        }
    }


}
