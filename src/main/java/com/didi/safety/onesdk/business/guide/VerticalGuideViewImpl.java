/*
 * Drives the portrait guide screen. attachTo looks up the close, voice and start-capture controls
 * and the text and image views, and wires the three controls to onClick, which forwards close,
 * voice toggle and a debounced start to the inherited listener. Content arrives through the
 * setters and image loaders. applyViewColor stores the colours that updateVoiceIcon later reads.
 */
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.util.HtmlUtils;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

/**
 * 竖屏指引页
 */
public class VerticalGuideViewImpl extends BaseGuideView implements View.OnClickListener {

    /**
     * Both are filled in attachTo; the two image loaders draw remote images into them.
     */
    public ImageView exampleImage;
    public ImageView outlineImage;

    public TextView guideTitle;
    public TextView shootRequireTitle;
    public TextView shootRequireDetail;
    public ImageView voiceIcon;
    public TextView startCaptureButton;

    /**
     * Set by applyViewColor. updateVoiceIcon dereferences it when voice is on, so colours must be
     * applied first.
     */
    public GuideResponseResult.ViewColor viewColor;

    /**
     * Millisecond time of the last accepted start click; the starting value of zero lets the first
     * click through.
     */
    public long lastShootClickTime = 0;

    @Override
    public int getLayout() {
        return R.layout.safety_onesdk_vertical_guide_layout;
    }

    @Override
    public void attachTo(Activity activity, IGuideViewListener listener) {
        // The base attach runs before any view is looked up. The close, start and voice views then
        // get this class as their click listener.
        super.attachTo(activity, listener);
        findViewOf(R.id.close).setOnClickListener(this);
        startCaptureButton = (TextView) findViewOf(R.id.start_capture);
        startCaptureButton.setOnClickListener(this);
        voiceIcon = (ImageView) findViewOf(R.id.voice);
        voiceIcon.setOnClickListener(this);
        guideTitle = (TextView) findViewOf(R.id.vertical_guide_title);
        shootRequireTitle = (TextView) findViewOf(R.id.vertical_shootrequire_title);
        shootRequireDetail = (TextView) findViewOf(R.id.vertical_shootrequire_detail);
        exampleImage = (ImageView) findViewOf(R.id.iv_example_image);
        outlineImage = (ImageView) findViewOf(R.id.iv_outline_rect);
    }

    @Override
    public boolean isVoiceVisible() {
        // There is no null guard here, so this must only be called after attachTo.
        return voiceIcon.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVoiceVisible(boolean visible) {
        voiceIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateVoiceIcon(boolean isVoiceOpen) {
        if (voiceIcon == null) {
            return;
        }
        // On: an oval in the theme colour and the volume-on image. Off: a white oval and the
        // volume-off image.
        if (isVoiceOpen) {
            voiceIcon.setBackground(ViewColorUtils.createOvalDrawableFromHex(viewColor.themeColor));
            voiceIcon.setImageResource(R.drawable.safety_onesdk_btn_volume_on);
        } else {
            voiceIcon.setBackground(ViewColorUtils.createOvalDrawable(Color.WHITE));
            voiceIcon.setImageResource(R.drawable.safety_onesdk_btn_volume_off);
        }
    }

    @Override
    public void applyViewColor(GuideResponseResult.ViewColor viewColor) {
        this.viewColor = viewColor;
        // Only the start button is recoloured here, with a gradient from gradientStartColor to
        // gradientEndColor.
        startCaptureButton.setBackground(ViewColorUtils.createGradientDrawableFromHex(viewColor.gradientStartColor, viewColor.gradientEndColor));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.close == id) {
            listener.onCloseClick();
        } else if (R.id.voice == id) {
            listener.toggleVoice();
        } else if (R.id.start_capture == id) {
            // 防重复点击
            long currentTime = System.currentTimeMillis();
            // The gap is measured from the last accepted click, and ignored clicks do not reset
            // it. Example: accepted at 5000, dropped at 8000 (gap 3000, not above 3000), accepted
            // at 8001.
            if (currentTime - lastShootClickTime > 3000) {
                lastShootClickTime = currentTime;
                listener.onStartClick();
            }
        }
    }

    @Override
    public void setGuideTitle(String title) {
        guideTitle.setText(title);
    }

    @Override
    public void setCaptureTitle(String title) {
        shootRequireTitle.setText(title);
    }

    @Override
    public void setCaptureDetail(String detail) {
        // The detail goes through HtmlUtils.fromHtml, unlike the plain-text titles.
        shootRequireDetail.setText(HtmlUtils.fromHtml(detail));
    }

    @Override
    public void loadOutlineImage(String url) {
        // A null or empty URL leaves the view untouched; other URLs are loaded through the image
        // loader bound to the activity.
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(outlineImage);
        }
    }

    @Override
    public void loadExampleImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(exampleImage);
        }
    }
}
