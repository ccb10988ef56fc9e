/*
 * Base class for the dashboard page views of the passenger safety dialog. The constructor inflates
 * the given layout, subclasses bind it in initViews, and setNewData stores the latest response and
 * refreshes the bottom buttons. onShow sends a display event based on that stored response, so
 * data should be set before showing.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.net.BaseResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzDashboardResponse;
import com.didi.sdk.safetyguard.util.SgLog;

public abstract class MainView {

    protected Context mContext;
    protected NzPsgMainDialog mDialog;
    protected View mContentView;
    protected boolean mIsHalfScreen;
    protected BaseResponse mResponse;

    public MainView(NzPsgMainDialog dialog, View root, @LayoutRes int layoutId, boolean isHalfScreen) {
        // When the root is a ViewGroup it only supplies layout parameters; the inflated view is
        // not attached to it.
        ViewGroup vg = root instanceof ViewGroup? (ViewGroup) root : null;
        mContext = dialog.getContext();
        mDialog = dialog;
        mIsHalfScreen = isHalfScreen;
        mContentView = LayoutInflater.from(mContext).inflate(layoutId, vg, false);
    }

    public abstract void initViews(View contentView);

    public void onShow() {
        // Nothing is tracked until an NzDashboardResponse has been set. The event name depends on
        // whether this is the half-screen or the full-screen view.
        if(mResponse != null && mResponse instanceof NzDashboardResponse) {
            if(mIsHalfScreen) {
                mDialog.OmegaTrackNz("safeguard_half_sw", ((NzDashboardResponse)mResponse).mode);
            } else {
                mDialog.OmegaTrackNz("safeguard_all_sw", ((NzDashboardResponse)mResponse).mode);
            }
        }
    }

    public void setNewData(BaseResponse response) {
        mResponse = response;
        NzDashBoardBottomView bottomLayout = mContentView.findViewById(R.id.nz_bottom);
        if(bottomLayout != null) {
            if(mResponse instanceof NzDashboardResponse) {
                bottomLayout.update(mDialog, (NzDashboardResponse) mResponse);
            } else {
                SgLog.e("TAG", "response not instanceof NzDashboardResponse");
            }
        }
    }

    public void dismiss() {
    }
}
