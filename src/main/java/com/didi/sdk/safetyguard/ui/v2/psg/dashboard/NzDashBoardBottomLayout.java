/*
 * Binds the two bottom dashboard buttons inside a given view. The left button shares the trip and
 * the right one raises an emergency. Each passes the order id from the dialog's scene parameters
 * to the dialog's listeners and logs a tracking event with the given mode.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard;

import android.view.View;
import android.widget.TextView;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;

/**
 * 设置dash board 底部按钮的layout
 */
public class NzDashBoardBottomLayout {

    /**
     * 设置共享行程和报警的响应逻辑
     *
     * @param view dash board 的顶层view, 会被 findById
     */
    public void updateLayout(final NzPsgMainDialog dialog, View view, final int mode) {
        TextView textView = view.findViewById(R.id.btn_rt_txt);
        View bLeftBtn = view.findViewById(R.id.bottom_btn_lf);
        View bRightBtn = view.findViewById(R.id.bottom_btn_rt);

        //香港 使用单独的报警文案
        ISceneParameters sgParams = dialog.mSceneParametersCallback;
        // Only the right button's text changes for this city; other cities keep the text from the
        // layout.
        if (sgParams != null && sgParams.getCityId() == 0x165) {
            textView.setText(R.string.sg_one_alarm_hongkong);
        }

        //触发行程分享
        bLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                // 分享行程
                if (dialog.mSceneEventListener != null && dialog.mSceneParametersCallback != null) {
                    // The listener and parameters are read from the dialog at click time. If
                    // either is null, a click does nothing, not even tracking.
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
}
