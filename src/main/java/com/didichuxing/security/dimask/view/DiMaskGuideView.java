/*
 * Guide screen shown before detection, with a start button, a back button, a sample image, titles
 * and an announcement text. Clicks go to the IGuideViewListener from BaseGuideView, and start
 * clicks are debounced. setTitle must run before init, because init copies title into the tips
 * view only once and later calls do not update it. The setters check views for null, so calling
 * them before init does nothing.
 */
package com.didichuxing.security.dimask.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.IGuideViewListener;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;
import com.didichuxing.security.dimask.R;

public class DiMaskGuideView extends BaseGuideView implements View.OnClickListener {

    public ImageView backButton, sampleImageView;
    public TextView startDetectButton;
    public TextView titleView, titleTipsView, announcementsTitleView, announcementsContentView;

    public String title;
    /**
     * 0 means no accepted click yet, so the first start click always passes the 3-second gap
     * check.
     */
    public long lastClickTime = 0;

    @Override
    public int getLayout() {
        return R.layout.dimask_guide_layout;
    }

    @Override
    public void init(Activity activity, IGuideViewListener iGuideViewListener) {
        super.init(activity, iGuideViewListener);

        startDetectButton = findView(R.id.bt_start_detect);
        startDetectButton.setOnClickListener(this);
        sampleImageView = findView(R.id.iv_sample_img);
        backButton = findView(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = findView(R.id.tv_title);
        titleTipsView = findView(R.id.tv_title_tips);
        // A null title at this point leaves the tips view empty.
        titleTipsView.setText(title);
        announcementsTitleView = findView(R.id.tv_announcements_title);
        announcementsContentView = findView(R.id.tv_announcements_content);
    }

    /**
     * Only the start button takes the theme; the other views keep their layout colors.
     */
    @Override
    public void applyViewColor(GuideResponseResult.ViewColor vc) {
        // 主题色
        startDetectButton.setBackground(ViewColorUtils.createGradientDrawable(vc.gradientStartColor, vc.gradientEndColor));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void loadSampleImage(String s) {
        if (sampleImageView != null && !TextUtils.isEmpty(s)) {
            DiSafetyImageLoader.with(activity).load(s).into(sampleImageView);
        }
    }

    @Override
    public void setTitleText(String s) {
        if (titleView != null) {
            titleView.setText(s);
        }
    }

    @Override
    public void setAnnouncementsContent(String s) {
        // Empty content is ignored, so the text already shown stays.
        if (!TextUtils.isEmpty(s) && announcementsContentView != null) {
            announcementsContentView.setText(s);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.bt_start_detect){
            long cur = System.currentTimeMillis();
            // 3s 缓冲
            if(cur - lastClickTime > 3 * 1000){
                lastClickTime = cur;

                listener.onStartDetect();
            }
        } else if(id == R.id.iv_back){
            // Back clicks are not debounced.
            listener.onBack();
        }
    }
}
