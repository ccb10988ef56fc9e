/*
 * Hosts the passenger safety dashboard as a dialog fragment. It first shows a spinning loading
 * layout, then swaps in one of four panel views once a response arrives. V4 responses get a
 * safety-center panel, and other responses pick their panel from their mode flags. A half-screen
 * path fetches and stores the data before showing the dialog, and initView then renders the stored
 * response instead of building the loading UI. Show, dismiss, back and outside-touch events send
 * tracking maps built from the scene parameters callback and report the panel status to a rich
 * scene listener.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SceneRichEventListener;
import com.didi.sdk.safetyguard.net.BaseResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzDashboardResponse;
import com.didi.sdk.safetyguard.ui.base.BaseDialogFragment;
import com.didi.sdk.safetyguard.ui.base.BaseDialogInterface;
import com.didi.sdk.safetyguard.ui.passenger.PsgSafeReportDialog;
import com.didi.sdk.safetyguard.ui.v2.psg.NzPsgMainDialogPresenter;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort.EscortPsgMainView;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.nz.NzPsgMainView;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.v3.V3PsgMainView;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.v4.dashBoard.SafetyCenterPanelView;
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4;
import com.didi.sdk.util.ToastUtil;

import java.util.Map;

/**
 * desc:新主面板
 */
public class NzPsgMainDialog extends BaseDialogFragment<NzDashboardResponse> implements View.OnClickListener {

    /**
     * The panel currently installed as dialog content; getMainView keeps it when its class already
     * fits the next response.
     */
    private MainView mainView;
    private static final String TAG = "NzPsgMainDialog";
    @NonNull
    public String bgPictureUp;
    /**
     * Taken from response.data.level in refreshMainView; getOmegaAttrs attaches it as "level" only
     * when it is above zero.
     */
    private int mDashBoardLevel;
    public int mode;
    public int offsetHeight;
    public boolean mIsFullScreen = true;
    public int status = 1;
    /**
     * Starts true, so until a response is rendered a full-screen dialog sends no show event and
     * ignores outside taps.
     */
    private boolean mIsV3Mode = true;

    /**
     * Mode goes through the fragment arguments and is read back in onCreateDialog, while the v4
     * flag is passed straight to the constructor.
     */
    public static NzPsgMainDialog getInstance(int mode, boolean v4) {
        Bundle argument = new Bundle();
        argument.putInt(ARGUMENTS_MODE, mode);
        NzPsgMainDialog fragment = new NzPsgMainDialog(v4);
        fragment.setArguments(argument);
        return fragment;
    }

    private static final String ARGUMENTS_MODE = "ARGUMENTS_MODE";
    private int mMode;

    /**
     * The presenter is built here so that createPresenter can hand back this same instance.
     */
    public NzPsgMainDialog(boolean v4) {
        this.v4 = v4;
        mPresenter = new NzPsgMainDialogPresenter(this);
    }


    public NzPsgMainDialog() {
        mPresenter = new NzPsgMainDialogPresenter(this);
    }

    private View mTitleBack;
    private TextView mTitle;
    private View mLoading;
    private TextView mHeaderTitle;
    private RelativeLayout mV3Title;
    private RelativeLayout mHeader_layout;
    private RelativeLayout mRl_no_data;
    private ImageView mNoDataImg;
    /**
     * Set in onCreateDialog; onDismiss turns the elapsed milliseconds into whole seconds, for
     * example 12,500 ms reported as 12.
     */
    private long mDialogShowStartTime = 0;
    public int source = -1;
    public int riskLevel = 0;

    /**
     * 底部
     */
    private NzDashBoardBottomView boardBottomView;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to mode 0 when the arguments hold no mode key.
        mMode = getArguments().getInt(ARGUMENTS_MODE, 0);
        mDialogShowStartTime = System.currentTimeMillis();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void initView(View container) {
        // Half screen with an older-type response, or half screen with a stored V4 response,
        // renders the stored data directly. The loading views are never looked up in that case,
        // which is why onFailure returns early in half-screen mode. For example, v4 true with no
        // stored V4 response falls through to the full loading UI.
        if (mIsHalfScreen && (!v4 || mSavedResponseDataV4 != null)) {
            container.setVisibility(View.GONE);
            if (v4) {
                refreshMainViewV4(mSavedResponseDataV4, true);
            } else {
                refreshMainView(mSavedResponseData);
            }
            return;
        }
        container.setVisibility(View.VISIBLE);
        mTitle = container.findViewById(R.id.v3_title_text);
        mTitleBack = container.findViewById(R.id.v3_title_back);
        mHeaderTitle = container.findViewById(R.id.title);
        mLoading = container.findViewById(R.id.loading);
        mV3Title = container.findViewById(R.id.v3_title);
        mHeader_layout = container.findViewById(R.id.header_layout);
        mRl_no_data = container.findViewById(R.id.rl_no_data);
        ImageView loadingImg = container.findViewById(R.id.car_dialog_loading_img);
        boardBottomView = container.findViewById(R.id.nz_bottom);
        // The bottom bar receives the mode and a zero value only when the inflated layout contains
        // it.
        if (boardBottomView != null) {
            boardBottomView.update(this, mMode, 0);
        }
        // Spins the loading image one full turn every 800 ms without end; the linear interpolator
        // keeps the speed even.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingImg, "rotation", 0f, 360f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        mNoDataImg = container.findViewById(R.id.no_data);
        // The title's back arrow closes with the animated dismissal rather than a plain dismiss.
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
    }

    private MainView getMainView(BaseResponse dashboardResponse) {
        // The flag is cleared on every call and set again only when the response is in V3 mode.
        // onShow and onTouchOutside read it to choose tracking events and whether a tap outside
        // closes the panel.
        mIsV3Mode = false;
        // Creates the safety-center panel only when no panel exists yet; unlike the other
        // branches, an existing panel of any class is kept.
        if (dashboardResponse instanceof DashboardResponseV4) {
            if (mainView == null) {
                mainView = new SafetyCenterPanelView(this, mContentView,
                        R.layout.safety_center_panel_layout, mIsHalfScreen);
            }
        } else if (dashboardResponse != null && dashboardResponse instanceof NzDashboardResponse) {
            // NZ mode is checked before V3 mode, so a response flagged as both gets the NZ panel;
            // escort is the fallback when neither flag is set.
            if (((NzDashboardResponse) dashboardResponse).isNzMode()) {
                if (mainView == null || !(mainView instanceof NzPsgMainView)) {
                    mainView = new NzPsgMainView(this, mContentView,
                            R.layout.nz_psg_sg_panel_dialog, mIsHalfScreen);
                }
            } else if (((NzDashboardResponse) dashboardResponse).isV3Mode()) {
                if (mainView == null || !(mainView instanceof V3PsgMainView)) {
                    mainView = new V3PsgMainView(this, mContentView,
                            R.layout.v3_psg_sg_panel_dialog);
                }
                mIsV3Mode = true;
            } else {
                if (mainView == null || !(mainView instanceof EscortPsgMainView)) {
                    mainView = new EscortPsgMainView(this, mContentView,
                            R.layout.nz_psg_sg_panel_escort_dialog);
                }
            }
        }

        // When the argument is neither response type, the previous panel is returned unchanged,
        // which may be null.
        return mainView;
    }

    /**
     * The order matters: the panel's root view is installed as the dialog content before initViews
     * binds its children, and then data is applied and onShow is called. Null data shows the error
     * screen instead.
     */
    private void refreshMainView(NzDashboardResponse response) {
        if (response.data != null) {
            //set level
            mDashBoardLevel = response.data.level;
            mainView = getMainView(response.data);
            View contentView = mainView.mContentView;
            setNewContentView(contentView);
            mainView.initViews(contentView);
            mainView.setNewData(response.data);
            mainView.onShow();
        } else {
            onFailure();
        }
    }

    private void refreshMainViewV4(DashboardResponseV4 response, boolean isOnlyRefresh) {
        // Both the data and its order components are required; otherwise the error screen is
        // shown.
        if (response.data != null && response.data.orderComponents != null) {
            int mode = 0;
            if (response.data.pageConf != null) {
                // Maps the page config mode for tracking: 0 becomes 2 and any other value becomes
                // 1 (for example, 3 becomes 1). It stays 0 when the config is absent.
                if (response.data.pageConf.pageConfData != null) mode = response.data.pageConf.pageConfData.mode == 0 ? 2 : 1;
            }
            // This show event sends the source plus one, while the leave event in onDismiss sends
            // getSource() unchanged.
            OmegaUtil.safe_security_center4_home_sw(getSource() + 1, mSceneParametersCallback, mode, this);
            mainView = getMainView(response);
            if (mainView == null) {
                onFailure();
                return;
            }
            View contentView = mainView.mContentView;
            setNewContentView(contentView);
            mainView.initViews(contentView);
            if (mainView != null) {
                mainView.setNewData(response);
            } else {
                onFailure();
            }
        } else {
            onFailure();
        }
    }

    @Override
    @LayoutRes
    public int getContentRes() {
        // The v4 flag chooses which loading layout the dialog inflates first.
        if (v4) {
            return R.layout.v4_pag_sg_panel_loading_dialog;
        }
        return R.layout.v3_pag_sg_panel_loading_dialog;
    }

    @Override
    public void onSuccess(NzDashboardResponse response) {
        // In half-screen mode initView has already rendered the stored response, so later results
        // are ignored.
        if (mIsHalfScreen) {
            return;
        }
        refreshMainView(response);
    }

    @Override
    public void onSuccessV4(DashboardResponseV4 response) {
        // The base class handles the response first, and then the V4 panel is built from it.
        super.onSuccessV4(response);
        refreshMainViewV4(response, false);
    }

    @Override
    public void onFailure() {
        // The loading views are only looked up in full-screen mode, so nothing is touched here for
        // half screen.
        if (mIsHalfScreen) {
            return;
        }
        mLoading.setVisibility(View.GONE);
        mTitle.setText(getResources().getText(R.string.nz_sg_main_title));
        mHeaderTitle.setText(getResources().getText(R.string.nz_sg_panel_main_title_error));
        mNoDataImg.setVisibility(View.VISIBLE);
        // V4 layouts also need their title, header and no-data containers revealed; each one is
        // null-checked because a layout may not have it.
        if (v4) {
            if (mV3Title != null)
                mV3Title.setVisibility(View.VISIBLE);
            if (mHeader_layout != null)
                mHeader_layout.setVisibility(View.VISIBLE);
            if (mRl_no_data != null)
                mRl_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The panel is told to dismiss before the leave tracking and the status callback run.
        if (mainView != null) {
            mainView.dismiss();
        }

        if (mSceneParametersCallback != null)
        OmegaUtil.safe_security_center4_leave_home_sw(getSource(), (int) ((System.currentTimeMillis() - mDialogShowStartTime) / 1000), mSceneParametersCallback);
        if (mSceneEventListener != null && mSceneEventListener instanceof SceneRichEventListener) {
            ((SceneRichEventListener) mSceneEventListener).onPanelStatusChange(SceneRichEventListener.PanelStatus.SHIELDSTATUS);
        }
    }

    @Override
    public void dismiss() {
        // Notifies the panel before the base class removes the dialog.
        if (mainView != null) {
            mainView.dismiss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A click closes the dialog only when both the safety listener and the scene callback are
        // set.
        if (mSafetyEventListener != null && mSceneParametersCallback != null) {
            dismiss();
        }

    }

    @Override
    public void closeDashboard() {
        if (mSceneParametersCallback != null) {
            Map map = OmegaUtil.generalValues(mSceneParametersCallback);
            // A close through closeDashboard is tagged 3, and the back key below is tagged 4.
            map.put("way2close", 3);
            OmegaUtil.trackNz("safeguard_db_close_ck", map);
        }
        super.closeDashboard();
    }

    @Override
    public boolean onBackPressed() {
        if (mSceneParametersCallback != null) {
            Map map = OmegaUtil.generalValues(mSceneParametersCallback);
            map.put("way2close", 4);
            OmegaUtil.trackNz("safeguard_db_close_ck", map);
        }
        dismiss();
        // Returning true marks the back press as consumed after dismissing.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the V4 safety-center panel receives resume notifications.
        if (mainView instanceof SafetyCenterPanelView) {
            ((SafetyCenterPanelView) mainView).onResume();
        }
    }

    @Override
    public ViewGroup.LayoutParams getContentLayoutParms() {
        ViewGroup.LayoutParams params = super.getContentLayoutParms();
        // Overrides the base height so the content fills the dialog vertically.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return params;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Half screen sends the half show event; full screen sends the full show event only when
        // the panel is not V3; full-screen V3 sends none. Each event carries the mode.
        if (mIsHalfScreen) {
            OmegaTrackNz("safeguard_half_sw", mMode);
        } else if (!mIsV3Mode) {
            OmegaTrackNz("safeguard_all_sw", mMode);
        }

        if (!mIsHalfScreen) {
            if (mSceneEventListener != null && mSceneEventListener instanceof SceneRichEventListener) {
                ((SceneRichEventListener) mSceneEventListener).onPanelStatusChange(SceneRichEventListener.PanelStatus.FULLSCREENSTATUS);
            }
        } else {
            if (mSceneEventListener != null && mSceneEventListener instanceof SceneRichEventListener) {
                ((SceneRichEventListener) mSceneEventListener).onPanelStatusChange(SceneRichEventListener.PanelStatus.HALFSCEENSTATUS);
            }
        }
    }

    @Override
    public void onTouchOutside() {
        // Half screen, or full screen without a V3 panel, tracks the tap and closes; a full-screen
        // V3 panel stays open and sends nothing.
        if (mIsHalfScreen) {
            OmegaTrackNz("safeguard_half_close_ck");
        } else if (!mIsV3Mode) {
            OmegaTrackNz("safeguard_all_close_ck");
        }
        if (mIsHalfScreen || !mIsV3Mode) {
            dismiss();
        }

    }

    /**
     * Starts from the general values of the scene callback and adds the dashboard level when one
     * is known.
     */
    public Map<String, Object> getOmegaAttrs() {
        Map map = OmegaUtil.generalValues(mSceneParametersCallback);
        if (mDashBoardLevel > 0) {
            map.put("level", mDashBoardLevel);
        }
        return map;
    }

    public void OmegaTrackNz(String eventName) {
        Map map = getOmegaAttrs();
        OmegaUtil.trackNz(eventName, map);
    }

    /**
     * Same as the single-argument version, plus a "mode" entry.
     */
    public void OmegaTrackNz(String eventName, int mode) {
        Map map = getOmegaAttrs();
        map.put("mode", mode);
        OmegaUtil.trackNz(eventName, map);
    }

    /**
     * Set true only by the two pop methods; it switches initView, onSuccess, onFailure, onShow and
     * onTouchOutside into their half-screen branches.
     */
    private boolean mIsHalfScreen;
    private NzDashboardResponse mSavedResponseData;
    private DashboardResponseV4 mSavedResponseDataV4;

    private void saveHalfScreenData(NzDashboardResponse dashboardResponse) {
        this.mSavedResponseData = dashboardResponse;
    }

    private void saveHalfScreenDataV4(DashboardResponseV4 dashboardResponse) {
        this.mSavedResponseDataV4 = dashboardResponse;
    }

    /**
     * Turns off auto refresh, fetches the dashboard, stores the result by type and only then shows
     * the dialog. A result of any other type, or null, leaves the dialog unshown.
     */
    public void popAfterGetData(final FragmentManager fragmentManager) {
        SgLog.e(TAG, " popAfterGetData.........");
        mIsHalfScreen = true;
        mAutoRefreshData = false;
        refreshDashboardData(new BaseDialogInterface.OnResultCallback() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                SgLog.e(TAG, " onResult.........baseResponse:" + baseResponse);
                if (baseResponse instanceof NzDashboardResponse) {
                    saveHalfScreenData(((NzDashboardResponse) baseResponse));
                    show(fragmentManager, "SafetyGuardPicker");
                } else if (baseResponse instanceof DashboardResponseV4) {
                    saveHalfScreenDataV4(((DashboardResponseV4) baseResponse));
                    show(fragmentManager, "SafetyGuardPicker");
                }
            }
        });
    }

    /**
     * Shows at once without fetching; initView renders stored V4 data only if some was saved
     * earlier, and otherwise builds the loading UI.
     */
    public void popAfterGetDataV4(FragmentManager fragmentManager) {
        SgLog.e(TAG, " popAfterGetDataV4.........");
        mIsHalfScreen = true;
        show(fragmentManager, "SafetyGuardPicker");
    }

    @Override
    @NonNull
    public BaseDialogInterface.Presenter createPresenter() {
        return mPresenter;
    }

    /**
     * Shows the loading overlay while report info is fetched. A non-null response opens the report
     * dialog with this dialog's view parameters, and a null one shows a retry toast when a context
     * was given.
     */
    public void showReportDialog(final Context context) {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }

        ((NzPsgMainDialogPresenter) mPresenter).getReportInfo(new BaseDialogInterface.OnResultCallback() {
            @Override
            public void onResult(BaseResponse response) {
                if (mLoading != null) {
                    mLoading.setVisibility(View.GONE);
                }
                if (null != response) {
                    PsgSafeReportDialog psgSafeReportDialog = new PsgSafeReportDialog();
                    psgSafeReportDialog.setSafetyGuardViewParameters(getSafetyGuardViewParameters());
                    psgSafeReportDialog.updateView(response, false);
                    psgSafeReportDialog.show(getFragmentManager(), "safeReportDialog");
                } else {
                    if (context != null) {

                        ToastUtil.show(context, "网络异常，请重试");
                    }
                }
            }
        });
    }
}
