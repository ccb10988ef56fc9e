/*
 * Manages the action-prompt views of the face detection layout. These are a ViewFlipper of
 * per-action tip images, a title, a voice label and the round mask's hint text. setActions turns
 * integer action codes into detector types and adds one tip image per action to the flipper.
 * showAction moves the flipper forward and updates the texts, and reset returns to child 0. After
 * release nulls the context, showAction and setTooLargeHint do nothing and getActionText returns
 * an empty string.
 */
package com.didi.security.diface.fpp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.didi.security.diface.R;
import com.didi.security.diface.RoundMask;
import com.didi.security.diface.bioassay.DiFaceGuideResponseResult;
import com.didichuxing.saimageloader.DiSafetyImageLoader;
import com.didichuxing.security.diface.DiFaceModel;
import com.megvii.livenessdetection.Detector;

import java.util.ArrayList;

public class IDetection {

    public RoundMask roundMask;
    public Context context;
    public TextView titleView;
    public TextView voiceView;
    public ArrayList<Detector.DetectionType> actionTypes;
    public DiFaceGuideResponseResult.GifResource gifResource;
    /**
     * Incremented by each showAction and set back to 0 by reset.
     */
    public int shownActionCount = 0;
    public ViewFlipper actionFlipper;
    /**
     * Kept so setTooLargeHint can put the action text back after the too-large warning.
     */
    public String currentActionText;
    public TextView hintView;

    public IDetection(Context context, View view, DiFaceGuideResponseResult.GifResource gifResource) {
        this.context = context;
        this.gifResource = gifResource;
        this.actionFlipper = (ViewFlipper) view.findViewById(R.id.onesdk_face_action_container);
        this.titleView = (TextView) view.findViewById(R.id.onesdk_face_title);
        this.voiceView = (TextView) view.findViewById(R.id.onesdk_face_voice);
        this.roundMask = (RoundMask) view.findViewById(R.id.onesdk_face_mask_view);
    }

    public void showAction(Detector.DetectionType type, long delay) {
        if (this.context == null) {
            return;
        }

        voiceView.setVisibility(View.VISIBLE);
        actionFlipper.showNext();
        ++this.shownActionCount;
        this.currentActionText = this.getActionText(type);
        titleView.setText(currentActionText);
        // The mask hint is the action text with a leading "请" ("please").
        roundMask.setHintMessage("请" + currentActionText);
    }

    /**
     * Does nothing before the first action is shown. Showing the warning only changes the title if
     * the warning is not already there. Hiding it restores the action text only if the title
     * currently shows the warning.
     */
    public void setTooLargeHint(boolean show) {
        if (this.context == null) {
            return;
        }

        if (this.currentActionText != null && this.titleView != null) {
            if (show && !this.titleView.getText().toString().equals(this.context.getString(R.string.safety_fpp_too_large))) {
                this.titleView.setText(R.string.safety_fpp_too_large);
            } else {
                if (!show && this.titleView.getText().toString().equals(this.context.getString(R.string.safety_fpp_too_large))) {
                    this.titleView.setText(this.currentActionText);
                }

            }
        }
    }

    public void setActions(int[] actions) {
        // With null or empty input, a single action with code 3 is used; getActionText maps that
        // ordinal to the shake-head text.
        if (actions == null || actions.length == 0) {
            actions = new int[]{3};
        }

        this.actionTypes = new ArrayList<>(actions.length);

        int[] actionArray = actions;
        int count = actions.length;

        for(int index = 0; index < count; ++index) {
            int action = actionArray[index];
            // Each code is used as an ordinal of DetectionType, so a code outside the enum's range
            // throws ArrayIndexOutOfBoundsException.
            Detector.DetectionType eMotion = Detector.DetectionType.values()[action];
            this.actionTypes.add(eMotion);
            String gif = this.getActionGif(eMotion);
            ImageView imageView = new ImageView(this.context);

            // An empty GIF path falls back to the default tip drawable. The loader also shows that
            // drawable while loading and if loading fails.
            if (!TextUtils.isEmpty(gif)) {
                DiSafetyImageLoader.with(context).load(gif)
                    .placeholder(R.drawable.onesdk_face_action_tip_default)
                    .error(R.drawable.onesdk_face_action_tip_default).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.onesdk_face_action_tip_default);
            }

            // -2 means WRAP_CONTENT, so each tip image keeps its own size and is centered in the
            // flipper.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.CENTER;
            this.actionFlipper.addView(imageView, layoutParams);
        }

        Animation right2left = AnimationUtils.loadAnimation(this.context, R.anim.onesdk_face_liveness_rightin);
        Animation left2Right = AnimationUtils.loadAnimation(this.context, R.anim.onesdk_face_liveness_leftout);

        this.actionFlipper.setInAnimation(right2left);
        this.actionFlipper.setOutAnimation(left2Right);
    }

    /**
     * Text is chosen by enum ordinal. Ordinals outside 1 to 6 return null.
     */
    public final String getActionText(Detector.DetectionType type) {
        if (this.context == null) {
            return "";
        } else {
            String actionText = null;
            // 按动作类型的序号取提示文案
            switch (type.ordinal()) {
                case 4:
                    actionText = this.context.getString(R.string.safety_face_nod_s);
                    break;
                case 5:
                    actionText = this.context.getString(R.string.safety_fpp_pos_yaw_left);
                    break;
                case 6:
                    actionText = this.context.getString(R.string.safety_fpp_pos_yaw_right);
                    break;
                case 3:
                    actionText = this.context.getString(R.string.safety_face_shake_head_s);
                    break;
                case 2:
                    actionText = this.context.getString(R.string.safety_face_open_mouth_s);
                    break;
                case 1:
                    actionText = this.context.getString(R.string.safety_face_blink_eye_s);
                    break;
            }

            return actionText;
        }
    }

    /**
     * Bundled asset GIFs are used when a local model is present, and server-provided URLs are used
     * otherwise. Types not listed return an empty string, which setActions turns into the default
     * drawable.
     */
    public final String getActionGif(Detector.DetectionType type) {
        boolean useAsset = useAssetGif();
        String gif = "";
        switch (type) {
            case POS_PITCH:
            case POS_PITCH_UP:
            case POS_PITCH_DOWN:
                gif = useAsset ? "file:///android_asset/liveness_head_pitch.gif" : gifResource.nod;
                break;
            case MOUTH:
                gif = useAsset ? "file:///android_asset/liveness_mouth_open_closed.gif" : gifResource.openMouth;
                break;
            case POS_YAW_LEFT:
            case POS_YAW_RIGHT:
            case POS_YAW:
                gif = useAsset ? "file:///android_asset/liveness_head_yaw.gif" : gifResource.shakeHead;
                break;
            case BLINK:
                gif = useAsset ? "file:///android_asset/liveness_eye_open_closed.gif" : gifResource.blink;
        }

        return gif;
    }

    public final boolean useAssetGif() {
        try {
            // Any Throwable from the check, errors included, counts as no local model.
            return DiFaceModel.hasLocalModel();
        } catch (Throwable e) {
            return false;
        }
    }

    public void release() {
        this.context = null;
    }


    /**
     * Hides the voice label, shows flipper child 0 and sets the title back to the start text. The
     * tip images already in the flipper are kept.
     */
    public void reset() {
         shownActionCount = 0;
        voiceView.setVisibility(View.INVISIBLE);
        this.actionFlipper.setDisplayedChild(shownActionCount);
         titleView.setText(R.string.safety_fpp_detect_start);
    }
}
