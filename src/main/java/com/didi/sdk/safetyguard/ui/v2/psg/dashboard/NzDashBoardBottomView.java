/*
 * A LinearLayout that holds the dashboard's bottom buttons and rebuilds its content from one of
 * two layouts on each update. When update gets a response, it picks the layout from the response's
 * buttons and passes on its mode, which is used only in the tracking events sent on clicks. The
 * older layout has share and alarm buttons, and the newer one adds a report button on the left.
 * All clicks go through fields and methods of the owning NzPsgMainDialog.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard;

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
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzButton;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzDashboardResponse;
import com.didi.sdk.safetyguard.util.UiUtil;

import java.util.List;

class NzDashBoardBottomView extends LinearLayout {

    private List<NzButton> buttons;
    /**
     * The last layout selector passed to update: 0 means the older two-button layout, and any
     * other value means the newer one.
     */
    int layoutMode;

    public NzDashBoardBottomView(@NonNull Context context) {
        super(context);
    }

    public NzDashBoardBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NzDashBoardBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void update(final NzPsgMainDialog dialog, int mode, int newLayout) {
        layoutMode = newLayout;
        if (newLayout != 0) {
            // Children are removed before inflating, so repeated updates replace the buttons
            // instead of stacking them. The layout is attached directly to this view, so
            // findViewById below finds its buttons.
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(R.layout.nz_dash_board_bottom_layout_new, this, true);
            updateLayoutNew(dialog, mode);
        } else {
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(R.layout.nz_dash_board_bottom_layout, this, true);
            updateLayout(dialog, mode);
        }
    }

    /**
     * Binds the older layout. The right button's text is swapped for city 0x165, the left button
     * shares the trip and the right one raises an emergency. A click does nothing when the
     * listener or the scene parameters are missing.
     */
    public void updateLayout(final NzPsgMainDialog dialog, final int mode) {
        TextView textView = findViewById(R.id.btn_rt_txt);
        View bLeftBtn = findViewById(R.id.bottom_btn_lf);
        View bRightBtn = findViewById(R.id.bottom_btn_rt);

        //香港 使用单独的报警文案
        ISceneParameters sgParams = dialog.mSceneParametersCallback;
        if (sgParams != null && sgParams.getCityId() == 0x165) {
            textView.setText(R.string.sg_one_alarm_hongkong);
        }

        //触发行程分享
        bLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                // 分享行程
                if (dialog.mSceneEventListener != null && dialog.mSceneParametersCallback != null) {
                    dialog.mSceneEventListener.onRouteShareClickEvent(dialog.mSceneParametersCallback.getOrderId());
                    // 点击记录
                    dialog.OmegaTrackNz("safeguard_db_travelshare_btn_ck", mode);
                }

            }
        });

        //触发报警
        bRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                if (dialog.mSafetyEventListener != null && dialog.mSceneParametersCallback != null) {
                    dialog.mSafetyEventListener.onEmergencyClickEvent(dialog.mSceneParametersCallback.getOrderId());
                    // 点击记录
                    dialog.OmegaTrackNz("safeguard_db_alarm_btn_ck", mode);
                }
            }
        });

    }

    /**
     * Same as updateLayout but with three buttons; only the share and alarm clicks are tracked.
     */
    public void updateLayoutNew(final NzPsgMainDialog dialog, final int mode) {
        TextView textView = findViewById(R.id.btn_rt_txt);
        View bLeftBtn = findViewById(R.id.bottom_btn_lf);
        View bCenterBtn = findViewById(R.id.bottom_btn_center);
        View bRightBtn = findViewById(R.id.bottom_btn_rt);

        //香港 使用单独的报警文案
        ISceneParameters sgParams = dialog.mSceneParametersCallback;
        if (sgParams != null && sgParams.getCityId() == 0x165) {
            textView.setText(R.string.sg_one_alarm_hongkong);
        }

        //举报
        bLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                // The report dialog needs no scene parameters and is shown with the clicked view's
                // context.
                dialog.showReportDialog(vv.getContext());
            }
        });

        //触发行程分享
        bCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                // 分享行程
                if (dialog.mSceneEventListener != null && dialog.mSceneParametersCallback != null) {
                    dialog.mSceneEventListener.onRouteShareClickEvent(dialog.mSceneParametersCallback.getOrderId());
                    // 点击记录
                    dialog.OmegaTrackNz("safeguard_db_travelshare_btn_ck", mode);
                }

            }
        });

        //触发报警
        bRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                if (dialog.mSafetyEventListener != null && dialog.mSceneParametersCallback != null) {
                    dialog.mSafetyEventListener.onEmergencyClickEvent(dialog.mSceneParametersCallback.getOrderId());
                    // 点击记录
                    dialog.OmegaTrackNz("safeguard_db_alarm_btn_ck", mode);
                }
            }
        });

    }

    /**
     * A null response falls back to the older layout with mode 0. Otherwise the int from
     * UiUtil.containSafeReport picks the layout. For example, mode 2 with a result of 1 inflates
     * the three-button layout and tracks clicks with mode 2, while a result of 0 gives the
     * two-button layout.
     */
    public void update(NzPsgMainDialog dialog, NzDashboardResponse response) {
        if (response == null) {
            update(dialog, 0, 0);
        } else {
            buttons = response.buttons;
            update(dialog, response.mode, UiUtil.containSafeReport(buttons));
        }
    }
}
