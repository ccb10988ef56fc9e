/*
 * Drives the guide screen. It binds its widgets after the base class attaches to the activity. It
 * then fills text from a message map and from OneSdkManager parameters, and colors the views from
 * a ViewColor. attachTo must run before fillGuideContent or applyViewColor, because both use the
 * widget fields it assigns, which stay null until then. Start clicks are throttled to one per
 * three seconds; start and close clicks are both passed to the inherited listener.
 */
package com.didi.security.diface.bioassay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.IGuideViewListener;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didi.security.diface.R;

import java.util.HashMap;

public class DiFaceGuideView extends BaseGuideView implements View.OnClickListener {

    public TextView tvUserName;//用户名称
    public TextView guideNote1View; //引导文1
    public TextView guideNote2View; //引导文2
    public TextView warnTextView;   //提醒文案
    public Button startCaptureButton;  //开始按钮
    public ImageView closeImageView;    //关闭按钮


    @Override
    public int getLayout() {
        return R.layout.onesdk_face_guide_layout;
    }

    /**
     * 绑定视图与点击事件
     */
    @Override
    public void attachTo(Activity activity, IGuideViewListener listener) {
        super.attachTo(activity, listener);
        tvUserName = (TextView) findViewOf(R.id.tv_user_name);
        guideNote1View = (TextView) findViewOf(R.id.guide_act_note1);
        guideNote2View = (TextView) findViewOf(R.id.guide_act_note2);
        warnTextView = (TextView) findViewOf(R.id.guide_act_warn_tv);
        startCaptureButton = (Button) findViewOf(R.id.start_capture);
        // Both clickable views send their clicks to this object's onClick, which tells them apart
        // by view id.
        startCaptureButton.setOnClickListener(this);
        closeImageView = (ImageView) findViewOf(R.id.diface_guide_close);
        closeImageView.setOnClickListener(this);
    }

    /**
     * 填充文案
     */
    public void fillGuideContent(HashMap<String, String> deliverMsg) {
        // The keys "userName" and "warn" are read from the map; a missing key passes null text.
        tvUserName.setText(deliverMsg.get("userName"));
        // Each guide note replaces the layout text only when non-empty, so the layout's own text
        // stays otherwise.
        if (!TextUtils.isEmpty(OneSdkManager.getParam().guideNote1)) {
            guideNote1View.setText(OneSdkManager.getParam().guideNote1);
        }
        if (!TextUtils.isEmpty(OneSdkManager.getParam().guideNote2)) {
            guideNote2View.setText(OneSdkManager.getParam().guideNote2);
        }
        warnTextView.setText(deliverMsg.get("warn"));
    }

    /**
     * 填充颜色样式
     */
    @Override
    public void applyViewColor(GuideResponseResult.ViewColor viewColor) {
        // Both the warning text and the user name take this one parsed color, so they always
        // match.
        final int brandColor = ViewColorUtils.parseColor(viewColor.themeColor, 0xFFFF7E33);
        warnTextView.setTextColor(brandColor);
        tvUserName.setTextColor(brandColor);
        startCaptureButton.setBackground(ViewColorUtils.createGradientDrawableFromHex(viewColor.gradientStartColor, viewColor.gradientEndColor));

        Drawable drawable;
        // Styles 1, 2 and 3 each pick their own warning icon; any other value, including 0, uses
        // the base icon.
        switch (OneSdkManager.getParam().style) {
            case 1:
                drawable = activity.getDrawable(R.drawable.onesdk_face_warn_scene_0_hxz);
                break;
            case 2:
                drawable = activity.getDrawable(R.drawable.onesdk_face_warn_scene_0_pink);
                break;
            case 3:
                drawable = activity.getDrawable(R.drawable.onesdk_face_warn_scene_0_blue);
                break;
            default:
                drawable = activity.getDrawable(R.drawable.onesdk_face_warn_scene_0);
        }
        // setCompoundDrawables draws with the drawable's own bounds. Without these bounds the icon
        // would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        warnTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Starts at 0, so the first click always clears the three-second check.
     */
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.start_capture) {
            long current = System.currentTimeMillis();
            // Ignored clicks do not update lastClickTime. For example, a click at time t passes,
            // one at t+2000 is dropped, and one at t+3001 passes; t+3000 exactly is still dropped
            // because the check is strictly greater.
            if (current - lastClickTime > 3 * 1000) {
                lastClickTime = current;
                listener.onStartClick();
            }
        } else if (id == R.id.diface_guide_close) {
            listener.onCloseClick();
        }
    }

}
