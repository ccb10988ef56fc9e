/*
 * Drives the face-detection screen: attach binds the layout's views and wires clicks to the
 * listener, and later calls push status text, countdowns, progress and wireframes into them. A
 * RoundMask draws the hint and progress ring, and the wireframe image is moved down to the mask's
 * arc top. The tipMode flag picks where text goes: the tip TextView, or the title plus the mask's
 * hint. Until attach runs, every view field is null.
 */
package com.didi.security.diface.bioassay;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.IDetectViewListener;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didi.security.diface.R;
import com.didi.security.diface.RoundMask;
import com.didichuxing.diface.utils.SystemUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

public class DiFaceDetectView extends BaseDetectView implements View.OnClickListener {
    public RelativeLayout rootLayout;
    public GLSurfaceView glSurfaceView;
    public RoundMask roundMask;
    public TextView agreementText;
    /**
     * Only showDetectTip sets this to true, and nothing shown sets it back, so once tip mode is
     * on, text goes to tipText for the rest of the view's life.
     */
    public boolean tipMode = false;
    public TextView tipText;
    public TextView titleText;
    public TextView warnText;
    public TextView downtimeTip;
    public TextView voiceButton;
    public LinearLayout actionTips;
    public TextView uploadTip;
    public ImageView leftButton;
    public ImageView wireframeView;
    /**
     * Never read; the current progress is kept in roundMask.
     */
    public int progressValue = 0;
    /**
     * Holds only the latest animator started by updateProgress, so a cancel can stop only that
     * one.
     */
    public ValueAnimator progressAnimator = null;

    @Override
    public int getLayout() {
        return R.layout.onesdk_face_detect_layout;
    }

    @Override
    public void attach(FragmentActivity activity, IDetectViewListener listener) {
        super.attach(activity, listener);
        SystemUtils.setScreenBrightness(activity, 255);
        rootLayout = (RelativeLayout) findView(R.id.rootView);
        rootLayout.setBackgroundColor(Color.WHITE);
        glSurfaceView = (GLSurfaceView) findView(R.id.onesdk_face_gsv);
        roundMask = (RoundMask) findView(R.id.onesdk_face_mask_view);
        agreementText = (TextView) findView(R.id.onesdk_face_agreement_tv);
        agreementText.setOnClickListener(this);
        tipText = (TextView) findView(R.id.detect_tip);
        titleText = (TextView) findView(R.id.onesdk_face_title);
        warnText = (TextView) findView(R.id.onesdk_face_warn);
        downtimeTip = (TextView) findView(R.id.onesdk_face_downtime_tip);
        voiceButton = (TextView) findView(R.id.onesdk_face_voice);
        voiceButton.setOnClickListener(this);
        actionTips = (LinearLayout) findView(R.id.onesdk_face_action_tips);
        uploadTip = (TextView) findView(R.id.onesdk_face_upload_tip);
        leftButton = (ImageView) findView(R.id.onesdk_face_left_btn);
        leftButton.setOnClickListener(this);
        wireframeView = (ImageView) findView(R.id.onesdk_face_wireframe);
        // The wireframe sits just under the mask's arc; refreshWireframe and
        // onConfigurationChanged set this again after the mask changes its layout.
        wireframeView.setTranslationY(roundMask.getArcTop());
    }

    @Override
    public void applyViewColor(GuideResponseResult.ViewColor color) {
        // The theme color is parsed with a fixed fallback, so a bad or missing color still gives
        // the upload and warn text a color.
        uploadTip.setTextColor(ViewColorUtils.parseColor(color.themeColor, -33229));
        warnText.setTextColor(ViewColorUtils.parseColor(color.themeColor, -33229));
        Drawable drawable;
        int style = OneSdkManager.getParam().style;
        // Style values 1, 2 and 3 pick a variant of the warning icon, and any other value gets the
        // default one.
        if (style == 1) {
            drawable = activity.getDrawable(R.drawable.onesdk_face_warn_scene_0_hxz);
        } else if (style == 2) {
            drawable = activity.getDrawable(R.drawable.onesdk_face_warn_scene_0_pink);
        } else if (style == 3) {
            drawable = activity.getDrawable(R.drawable.onesdk_face_warn_scene_0_blue);
        } else {
            drawable = activity.getDrawable(R.drawable.onesdk_face_warn_scene_0);
        }
        // Compound drawables need bounds before they draw, so the icon is sized to its own minimum
        // width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        warnText.setCompoundDrawables(drawable,null,null,null);
    }

    @Override
    public int getTextColor() {
        // Reads the color from whichever TextView is live in the current mode.
        return (tipMode ? tipText : titleText).getCurrentTextColor();
    }

    @Override
    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    @Override
    public boolean isPreviewing() {
        return true;
    }

    @Override
    public void setStatusText(String text) {
        // In normal mode an empty or null text still shows the localized "not centered" hint, so
        // the mask's hint is never blank; in tip mode the text is set as it is.
        if (tipMode) {
            tipText.setText(text);
        } else {
            roundMask.setHintMessage(TextUtils.isEmpty(text) ?
                    OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered)
                    : text);
        }
    }

    @Override
    public View getRootView() {
        // Returns the mask, not the outer layout; getRootView2 returns the RelativeLayout.
        return roundMask;
    }

    @Override
    public int getFrameCount() {
        return glSurfaceView.getMeasuredWidth();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // When true, the voice button gets the style's "on" background; when false, it shows "off"
        // and the music volume is set to 0.
        if (cancelable) {
            int style = OneSdkManager.getParam().style;
            if (style == 1) {
                voiceButton.setBackgroundResource(R.drawable.onesdk_bio_voice_on_hxz);
            } else if (style == 2) {
                voiceButton.setBackgroundResource(R.drawable.onesdk_bio_voice_on_pink);
            } else if (style == 3) {
                voiceButton.setBackgroundResource(R.drawable.onesdk_bio_voice_on_blue);
            } else {
                voiceButton.setBackgroundResource(R.drawable.onesdk_bio_voice_on);
            }
        } else {
            voiceButton.setBackgroundResource(R.drawable.onesdk_bio_voice_off);
            SystemUtils.setMusicVolume(activity, 0);
        }
    }

    public void showTitleAndHint(String title, String hint) {
        if (tipMode) { //tip mode
            tipText.setText(hint);
        } else { //normal mode: hint in MaskView
            // Title and hint are both shown only in normal mode; in tip mode the title is ignored.
            titleText.setText(title);
            roundMask.setHintMessage(hint);
        }
    }

    public void setProgress2(int progress) {
        roundMask.setProgress(progress);
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public View getRootView2() {
        return rootLayout;
    }

    public RoundMask getRoundMask() {
        return roundMask;
    }

    public void hideActionTips() {
        actionTips.setVisibility(View.GONE);
        voiceButton.setVisibility(View.INVISIBLE);
    }

    public void refreshWireframe() {
        roundMask.refreshLayout();
        if (wireframeView != null)
            wireframeView.setTranslationY(roundMask.getArcTop());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.onesdk_face_left_btn) {
            listener.onExitRequested();
        } else if (id == R.id.onesdk_face_agreement_tv) {
            listener.onAgreementClick();
        } else if (id == R.id.onesdk_face_voice) {
            listener.toggleVoice();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The mask's layout is rebuilt first, so getArcTop gives the new position for the
        // wireframe.
        roundMask.refreshLayout();
        if (wireframeView != null)
            wireframeView.setTranslationY(roundMask.getArcTop());
    }

    public void setDowntime(int second) {
        // Zero or negative seconds hide the countdown; any positive value is shown as a plain
        // number.
        if (second <= 0) {
            downtimeTip.setVisibility(View.INVISIBLE);
            return;
        }
        downtimeTip.setVisibility(View.VISIBLE);
        downtimeTip.setText(String.valueOf(second));
    }

    public void showUploadStep(int step) {
        if (roundMask != null) {
            roundMask.startScanning();
        }
        // Only steps 2 and 4 show the upload tip, and no step hides it again here.
        if (step == 2 || step == 4) {
            uploadTip.setVisibility(View.VISIBLE);
        }
        if (downtimeTip != null) {
            downtimeTip.setVisibility(View.INVISIBLE);
        }
    }

    public void resetMask() {
        if (roundMask != null) {
            roundMask.stopAnimation();
            // The countdown is hidden only when the mask exists.
            if (downtimeTip != null) {
                downtimeTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showDetectTip() {
        tipText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        tipMode = true;
    }

    /** The detect page's look for the guide's alive plan: tips on, action tips for the in-house liveness. */
    public void showDetectUi(int alivePlan) {
        showDetectTip();
        // Only the basic alive plan shows the action tips and voice button; every other plan hides
        // them.
        if (alivePlan == com.didi.security.diface.utils.ConUtil.ALIVE_PLAN_BASIC) {
            showActionTips();
        } else {
            hideActionTips();
        }
    }

    public void showTip(String text) {
        if (tipMode) {
            tipText.setText(text);
        } else {
            titleText.setText(text);
        }
    }

    public void setWarnText(String message) {
        warnText.setText(message);
    }

    public void showActionTips() {
        actionTips.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.VISIBLE);
    }

    public void animateProgress(int second, int remainSecond) {
        // The running animation is cancelled only when the remaining time is below the mask's
        // current progress, so an upward animation is not undone by a stale value.
        if (remainSecond < roundMask.getProgress() && progressAnimator != null) { // cancel exists animation
            progressAnimator.cancel();
        }
        roundMask.setProgressWithColor(second, remainSecond);
    }

    public void updateProgress(int current, int all) {
        if (roundMask != null) {
            // Turns current/all into a percent, capped at 100: current 3 and all 4 give 3/4 × 100
            // = 75, and current ≥ all gives 100.
            int progress = current >= all ? 100 : (int) (current * 1.0f / all * 100);
            // Progress that goes down jumps at once, after the running animation is stopped so it
            // cannot write an older value back; progress that goes up moves over 300 ms.
            if (progress < roundMask.getProgress()) {
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                roundMask.setProgress(progress);
            } else {
                // The animation starts from the mask's current progress, so the ring moves on from
                // where it is.
                progressAnimator = ValueAnimator.ofInt(roundMask.getProgress(), progress).setDuration(300);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (int) animation.getAnimatedValue();
                        roundMask.setProgress(animatedValue);
                    }
                });
                progressAnimator.start();
            }
        }
    }

    public void loadWireframeImage(String url) {
        // An empty or null URL leaves the wireframe view as it is; a valid one is loaded and made
        // visible.
        if (!TextUtils.isEmpty(url)) {
            DiSafetyImageLoader.with(activity).load(url).into(wireframeView);
            wireframeView.setVisibility(View.VISIBLE);
        }
    }
}
