/*
 * Runs the guide screen shown before detection. attachTo binds the start and back controls, the
 * sample image, the title texts and the announcement views, and forwards taps to the guide
 * listener. Callers push content through setters. setTitle only stores a value that attachTo
 * copies into the tips view, while the other setters write to views directly. Start taps are
 * debounced through lastClickTime, so repeated presses reach the listener only once in any
 * three-second window.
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
     * Time in milliseconds of the last accepted start tap. Because it starts at 0, the first tap
     * always passes.
     */
    public long lastClickTime = 0;

    @Override
    public int getLayout() {
        return R.layout.dimask_guide_layout;
    }

    @Override
    public void attachTo(Activity activity, IGuideViewListener iGuideViewListener) {
        super.attachTo(activity, iGuideViewListener);

        startDetectButton = findViewOf(R.id.bt_start_detect);
        startDetectButton.setOnClickListener(this);
        sampleImageView = findViewOf(R.id.iv_sample_img);
        backButton = findViewOf(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = findViewOf(R.id.tv_title);
        titleTipsView = findViewOf(R.id.tv_title_tips);
        // Shows the title stored by setTitle, so setTitle must run before attachTo; later setTitle
        // calls do not update this view.
        titleTipsView.setText(title);
        announcementsTitleView = findViewOf(R.id.tv_announcements_title);
        announcementsContentView = findViewOf(R.id.tv_announcements_content);
    }

    /**
     * Only the start button is recolored here, and vc.themeColor is not used.
     */
    @Override
    public void applyViewColor(GuideResponseResult.ViewColor vc) {
        // 主题色
        startDetectButton.setBackground(ViewColorUtils.createGradientDrawableFromHex(vc.gradientStartColor, vc.gradientEndColor));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void loadExampleImage(String s) {
        // The null checks allow these setters to be called before attachTo without failing.
        if (sampleImageView != null && !TextUtils.isEmpty(s)) {
            DiSafetyImageLoader.with(activity).load(s).into(sampleImageView);
        }
    }

    @Override
    public void setGuideTitle(String s) {
        if (titleView != null) {
            titleView.setText(s);
        }
    }

    @Override
    public void setCaptureDetail(String s) {
        // Empty text is ignored, so the content view keeps whatever text it already shows.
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

                listener.onStartClick();
            }
        } else if(id == R.id.iv_back){
            // Back taps are not debounced, so every one reaches onCloseClick.
            listener.onCloseClick();
        }
    }
}
