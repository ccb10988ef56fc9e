/*
 * Renders the bottom bar of the passenger safety dashboard. update inflates a fixed layout into
 * this view, then updateLayoutNew finds its three buttons and binds each one to the given dialog:
 * the left opens the report dialog, the center passes the order id on for route sharing, and the
 * right passes it on for an emergency. The second update only stores the button list from a V4
 * response.
 */
package com.didi.sdk.safetyguard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.util.SgConstants;
import com.didi.sdk.safetyguard.v4.model.ButtonV4;
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4;

import java.util.List;

public class NzDashBoardBottomViewV4 extends LinearLayout {

    private List<ButtonV4> buttons;

    public NzDashBoardBottomViewV4(@NonNull Context context) {
        super(context);
    }

    public NzDashBoardBottomViewV4(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NzDashBoardBottomViewV4(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void update(NzPsgMainDialog nzPsgMainDialog, int isOnlyBtn) {
        // Clearing first keeps repeated calls from stacking a second copy of the layout; inflating
        // with attachToRoot true adds the views as children of this bar, so the lookups in
        // updateLayoutNew find them.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.nz_dash_board_bottom_layout_new, this, true);
        updateLayoutNew(nzPsgMainDialog, isOnlyBtn);
    }

    /**
     * Expects the layout to be inflated already, because the button lookups below search this
     * view. The listeners keep the dialog and isOnlyBtn passed here until the next call rebinds
     * them.
     */
    public void updateLayoutNew(NzPsgMainDialog nzPsgMainDialog, int isOnlyBtn) {
        TextView btn_rt_txt = (TextView) findViewById(R.id.btn_rt_txt);
        View bottom_btn_lf = findViewById(R.id.bottom_btn_lf);
        View bottom_btn_center = findViewById(R.id.bottom_btn_center);
        View bottom_btn_rt = findViewById(R.id.bottom_btn_rt);

        ISceneParameters mSceneParameters = nzPsgMainDialog.mSceneParametersCallback;
        // Only the right button's label changes, and only when scene parameters exist and report
        // the Hong Kong city id; otherwise the layout's default text stays.
        if (mSceneParameters != null && mSceneParameters.getCityId() == SgConstants.CITY_ID_HONGKONG) {
            // 香港修改文案：一键报警
            btn_rt_txt.setText(R.string.sg_one_alarm_hongkong);
        }

        // 举报弹窗
        bottom_btn_lf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nzPsgMainDialog.showReportDialog(v.getContext());
            }
        });
        // 分享行程
        bottom_btn_center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the listener or the scene parameters are missing, the click is ignored and
                // no event goes to OmegaTrackNz.
                if (nzPsgMainDialog.mSceneEventListener != null && nzPsgMainDialog.mSceneParametersCallback != null) {
                    nzPsgMainDialog.mSceneEventListener.onRouteShareClickEvent(nzPsgMainDialog.mSceneParametersCallback.getOrderId());
                    nzPsgMainDialog.OmegaTrackNz("safeguard_db_travelshare_btn_ck", isOnlyBtn);
                }
            }
        });
        // 紧急报警
        bottom_btn_rt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the share button, but it checks the safety listener instead of the
                // scene listener.
                if (nzPsgMainDialog.mSafetyEventListener != null && nzPsgMainDialog.mSceneParametersCallback != null) {
                    nzPsgMainDialog.mSafetyEventListener.onEmergencyClickEvent(nzPsgMainDialog.mSceneParametersCallback.getOrderId());
                    nzPsgMainDialog.OmegaTrackNz("safeguard_db_alarm_btn_ck", isOnlyBtn);
                }
            }
        });

    }

    public void update(NzPsgMainDialog nzPsgMainDialog, DashboardResponseV4 dashboardResponseV4) {
        // Reads only the first order component, so the response must hold at least one; the stored
        // list is not applied to any view here.
        buttons = dashboardResponseV4.data.orderComponents.get(0).data.buttonList;
    }
}
