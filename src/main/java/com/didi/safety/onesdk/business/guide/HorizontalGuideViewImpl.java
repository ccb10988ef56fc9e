/*
 * Drives the landscape guide screen. attachTo looks up the close, voice, start-shoot and album
 * controls plus the text and image views, and routes their clicks through onClick to the inherited
 * listener. The controller pushes content in through the setters and image loaders, and colours
 * through applyViewColor, which stores the ViewColor that updateVoiceIcon reads later. attachTo
 * has to run before the other view methods, because every view field stays null until it does.
 */
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.util.HtmlUtils;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

/**
 * 横屏指引页
 */
public class HorizontalGuideViewImpl extends BaseGuideView implements View.OnClickListener {

    /**
     * Both are set in attachTo; loadExampleImage and loadOutlineImage draw remote images into
     * them.
     */
    public ImageView requireExampleImage;
    public ImageView requireOutlineImage;

    public View startCaptureArea;

    public TextView certificateTypeRequire;
    public TextView captureRequireTitle;
    public TextView captureRequireDetail;
    public ImageView voiceIcon;
    public Button albumButton;
    public View startShootButton;

    /**
     * Set only by applyViewColor. updateVoiceIcon reads its themeColor when voice is on, so
     * applyViewColor must be called before the voice icon is switched on.
     */
    public GuideResponseResult.ViewColor viewColor;

    /**
     * Millisecond time of the last accepted start-shoot click. Zero means there has been none yet,
     * so the first click passes the 3000 ms check.
     */
    public long lastShootClickTime = 0;

    @Override
    public int getLayout() {
        return R.layout.safety_onesdk_horizontal_guide_layout;
    }

    @Override
    public void attachTo(Activity activity, IGuideViewListener viewListener) {
        // Runs the base attach before any view lookup. The steps below then wire click handling on
        // the close area, the start-shoot button, the album button and the voice icon.
        super.attachTo(activity, viewListener);
        findViewOf(R.id.rl_close).setOnClickListener(this);
        startShootButton = findViewOf(R.id.btn_start_shoot);
        startCaptureArea = findViewOf(R.id.start_capture_area);
        // The start area and the start button are both made visible here, whatever their layout
        // default is.
        startCaptureArea.setVisibility(View.VISIBLE);
        startShootButton.setOnClickListener(this);
        startShootButton.setVisibility(View.VISIBLE);
        albumButton = (Button) findViewOf(R.id.album_buttom);
        albumButton.setOnClickListener(this);
        voiceIcon = (ImageView) findViewOf(R.id.img_title_voice);
        voiceIcon.setOnClickListener(this);
        certificateTypeRequire = ((TextView) findViewOf(R.id.certificate_type_require));
        captureRequireTitle = ((TextView) findViewOf(R.id.capture_require_title));
        captureRequireDetail = ((TextView) findViewOf(R.id.capture_require_detail));
        requireExampleImage = (ImageView) findViewOf(R.id.iv_require_example_image);
        requireOutlineImage = (ImageView) findViewOf(R.id.iv_require_outline);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_close == id) {
            listener.onCloseClick();
        } else if (R.id.img_title_voice == id) {
            listener.toggleVoice();
        } else if (R.id.btn_start_shoot == id) {
            // 防重复点击
            long currentTime = System.currentTimeMillis();
            // A click that comes 3000 ms or less after the last accepted click is dropped, and the
            // timestamp is left unchanged. Example: accepted at 10000, ignored at 12500 (gap
            // 2500), accepted at 13001 (gap 3001).
            if (currentTime - lastShootClickTime > 3000) {
                lastShootClickTime = currentTime;
                listener.onStartClick();
            }
        } else if (R.id.album_buttom == id) {
            // Hands the current activity to the listener so the album can be opened from it.
            listener.openAlbum(activity);
        }
    }

    @Override
    public boolean isVoiceVisible() {
        // The null check makes this return false, rather than fail, when it is called before
        // attachTo.
        return voiceIcon != null && voiceIcon.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVoiceVisible(boolean visible) {
        if (voiceIcon != null) {
            voiceIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setAlbumVisible(boolean visible) {

        albumButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateVoiceIcon(boolean isVoiceOpen) {
        if (voiceIcon == null) {
            return;
        }
        // Voice on shows an oval in the theme colour with the volume-on image. Voice off shows a
        // white oval with the volume-off image.
        if (isVoiceOpen) {
            voiceIcon.setBackground(ViewColorUtils.createOvalDrawableFromHex(viewColor.themeColor));
            voiceIcon.setImageResource(R.drawable.safety_onesdk_btn_volume_on);
        } else {
            voiceIcon.setBackground(ViewColorUtils.createOvalDrawable(Color.WHITE));
            voiceIcon.setImageResource(R.drawable.safety_onesdk_btn_volume_off);
        }
    }

    @Override
    public void onPhotoResult(Uri imageUri, int type) {
        // Album results go straight on to the listener, with the type unchanged.
        listener.onAlbumResult(imageUri, type);
    }

    @Override
    public void applyViewColor(GuideResponseResult.ViewColor viewColor) {
        this.viewColor = viewColor;
        // The start button gets a gradient that runs from gradientStartColor to gradientEndColor;
        // ViewColorUtils turns both hex strings into the drawable.
        startShootButton.setBackground(ViewColorUtils.createGradientDrawableFromHex(viewColor.gradientStartColor, viewColor.gradientEndColor));
        if (albumButton != null) {
            // The album button's outline and its text both take themeColor, so they match the
            // voice icon's on state.
            albumButton.setBackground(ViewColorUtils.createStrokeDrawableFromHex(viewColor.themeColor));
            albumButton.setTextColor(ViewColorUtils.parseColorOrDefault(viewColor.themeColor));
        }
    }

    @Override
    public void setCertificateType(String type) {
        certificateTypeRequire.setText(type);
    }

    @Override
    public void setCaptureTitle(String title) {
        captureRequireTitle.setText(title);
    }

    @Override
    public void setCaptureDetail(String detail) {
        // The detail is converted by HtmlUtils.fromHtml, whereas the title and certificate type
        // are set as plain text.
        captureRequireDetail.setText(HtmlUtils.fromHtml(detail));
    }

    @Override
    public void loadOutlineImage(String url) {
        // A null or empty URL is skipped and the view keeps its current image. Otherwise the image
        // loader, bound to the activity, loads the URL into the view.
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(requireOutlineImage);
        }
    }

    @Override
    public void loadExampleImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(requireExampleImage);
        }
    }
}
