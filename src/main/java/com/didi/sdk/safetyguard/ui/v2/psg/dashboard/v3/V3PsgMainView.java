/*
 * Drives the passenger safety-center page inside an NzPsgMainDialog. initViews binds the title bar
 * and the scroll container. setNewData rebuilds the single content view only when the new
 * dashboard response serializes differently from the held one. onShow records the entry time and
 * logs an exposure event. dismiss logs how long the page was shown, measured from that time, and
 * stops the content's animation. Click events from the content view are logged here and set the
 * dialog's refresh flag.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.v3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.net.BaseResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzDashboardResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyCenter;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.MainView;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.widet.V3ContentBfOrderView;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.v3.IOmegaClick;
import com.didi.sdk.util.TextUtil;
import com.google.gson.Gson;

import java.util.Map;

public class V3PsgMainView extends MainView {
    private View mContent;
    private NestedScrollView mContentContainer;
    private long mEntranceTimestamp;
    private TextView mTitle;
    private View mTitleBack;

    public V3PsgMainView(NzPsgMainDialog dialog, View rootView, int pageType) {
        super(dialog, rootView, pageType, false);
    }

    /**
     * Compares the two responses as Gson JSON strings. A null on either side counts as changed. If
     * serialization throws, it returns false, so the current content stays on screen.
     */
    private boolean isNeedUpdate(NzDashboardResponse oldData, NzDashboardResponse newData) {
        if (oldData == null || newData == null) {
            return true;
        }
        try {
            Gson gson = new Gson();
            String oldJson = gson.toJson(oldData);
            String newJson = gson.toJson(newData);
            return !oldJson.equals(newJson);
        } catch (Exception ignore) {
            return false;
        }
    }

    @Override
    public void dismiss() {
        // Measured from the last onShow; if onShow has not run, mEntranceTimestamp is still 0 and
        // the value equals the current epoch milliseconds.
        long showDuration = System.currentTimeMillis() - this.mEntranceTimestamp;
        Map<String, Object> values = getOmegaAttrs();
        values.put("time", showDuration);
        OmegaUtil.track("safe_security_center3_content_sw", values);
        // instanceof is false for a null mContent, so the animation is only stopped when content
        // exists.
        if (this.mContent instanceof V3ContentBfOrderView) {
            V3ContentBfOrderView beforeOrderView = (V3ContentBfOrderView) this.mContent;
            if (beforeOrderView != null) {
                beforeOrderView.destroyAnim();
            }
        }
        super.dismiss();
    }

    public Map<String, Object> getOmegaAttrs() {
        return OmegaUtil.generalValues(this.mDialog.mSceneParametersCallback);
    }

    @Override
    public void initViews(View view) {
        this.mTitleBack = view.findViewById(R.id.v3_title_back);
        this.mTitle = view.findViewById(R.id.v3_title_text);
        this.mContentContainer = view.findViewById(R.id.content_container);
        this.mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control closes the whole dialog, with its animation.
                V3PsgMainView.this.mDialog.dismissWithAnimation();
            }
        });
    }

    @Override
    public void onShow() {
        // The timestamp is taken before the exposure event, so the duration logged by dismiss
        // covers the whole display.
        this.mEntranceTimestamp = System.currentTimeMillis();
        OmegaUtil.track("safe_security_center3_home_sw", getOmegaAttrs());
        super.onShow();
    }

    @Override
    public void setNewData(BaseResponse response) {
        if (response != null && (response instanceof NzDashboardResponse)) {
            response = (NzDashboardResponse) response;
        }
        // The previous response is taken from mResponse and compared with the incoming one.
        NzDashboardResponse oldData = (NzDashboardResponse) this.mResponse;
        NzDashboardResponse newData = (NzDashboardResponse) response;
        // An identical response leaves the existing views and their state untouched.
        if (isNeedUpdate(oldData, newData)) {
            super.setNewData(response);
            SafetyCenter data = newData.safetyCenter;
            // A missing safetyCenter is replaced by an empty one, so a content view is still
            // built.
            if (data == null) {
                data = new SafetyCenter();
            }
            // A blank title leaves the previous title text in place.
            if (!TextUtil.isEmpty(data.title)) {
                this.mTitle.setText(data.title);
            }
            // NestedScrollView accepts only one direct child and throws IllegalStateException on a
            // second addView, so the old content must be removed first.
            if (this.mContent != null) {
                this.mContentContainer.removeView(this.mContent);
            }
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            V3ContentBfOrderView contentView = new V3ContentBfOrderView(this.mContext).setData(this.mDialog.mSafetyEventListener, data, OmegaUtil.generalValues(this.mDialog.mSceneParametersCallback));
            contentView.setOmegaClick(new IOmegaClick() {
                @Override
                public void click(String title) {
                    // Every tap on the content sets the dialog's mNeedRefreshData flag before the
                    // click event with its title and time is logged.
                    V3PsgMainView.this.mDialog.mNeedRefreshData = true;
                    Map<String, Object> values = V3PsgMainView.this.getOmegaAttrs();
                    values.put("title", title);
                    values.put("cktime", System.currentTimeMillis());
                    OmegaUtil.track("safe_center3_home_test_ck", values);
                }
            });
            contentView.setLayoutParams(lParams);
            // Kept so that the next update can remove this view and dismiss can stop its
            // animation.
            this.mContent = contentView;
            this.mContentContainer.addView(contentView);
        }
    }
}
