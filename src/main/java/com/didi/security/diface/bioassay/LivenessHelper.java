/*
 * Runs the action-prompt part of a liveness screen. setupActionViews fills a ViewFlipper with one
 * image per action. Each showAction then advances the flipper and plays audio through the
 * strategy's DetectController. setupActionViews must run first, because showAction only steps
 * through the children it added. As a LifecycleObserver, once registered, reset runs on ON_RESUME:
 * it hides the voice text, restores the start title and returns the flipper to its first child.
 */
package com.didi.security.diface.bioassay;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.R;
import com.didichuxing.saimageloader.DiSafetyImageLoader;
import com.didichuxing.security.diface.DiFaceModel;

public class LivenessHelper implements LifecycleObserver {
    public final Context context;

    public final TextView voiceTextView;
    public final ViewFlipper actionContainer;
    public final TextView titleTextView;

    public DiFaceBusinessStrategy businessStrategy;
    public DiFaceGuideResponseResult.GifResource gifResource;

    public LivenessHelper(Context context, DiFaceBusinessStrategy businessStrategy,
                          View parent,
                          DiFaceGuideResponseResult.GifResource gifResource) {
        this.context = context;
        this.businessStrategy = businessStrategy;
        this.gifResource = gifResource;

        actionContainer = parent.findViewById(R.id.onesdk_face_action_container);
        voiceTextView = parent.findViewById(R.id.onesdk_face_voice);
        titleTextView = parent.findViewById(R.id.onesdk_face_title);
    }

    /**
     * Maps 1 to blink, 2 to openMouth and 3 to shakeHead; any other number, including 0, gives
     * nod. A null gifResource returns "", but a null URL inside it is returned as is.
     */
    public final String getGifUrl(int actionType) {
        if (gifResource == null) {
            return "";
        }
        if (actionType == 1) {
            return gifResource.blink;
        } else if (actionType == 2) {
            return gifResource.openMouth;
        } else if (actionType == 3) {
            return gifResource.shakeHead;
        } else {
            return gifResource.nod;
        }
    }

    /**
     * Any Throwable from the model check, errors included, is reported as no model, so callers
     * fall back to the URLs in gifResource.
     */
    public final boolean isModelLoaded() {
        boolean result;
        try {
            result = DiFaceModel.hasLocalModel();
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    public void setupActionViews(int[] actionsSequence) {
        // A null or empty sequence becomes the single action 3, which getGifUrl maps to shakeHead.
        if (actionsSequence == null || actionsSequence.length == 0) {
            actionsSequence = new int[]{3};
        }

        for (int action : actionsSequence) {
            ImageView imageView = new ImageView(context);
            // 判断本地模型是否可用
            if (isModelLoaded()) {
                ActionType actionType = ActionType.fromType(action);
                DiSafetyImageLoader.with(context)
                        .load(actionType.getGuideImageUrl())
                        .into(imageView);
            } else {
                String actionUrl = getGifUrl(action);

                // A null or empty URL shows the default drawable at once. Otherwise that same
                // drawable stands in while loading and after a failed load.
                if (TextUtils.isEmpty(actionUrl)) {
                    imageView.setImageResource(R.drawable.onesdk_face_action_tip_default);
                } else {
                    DiSafetyImageLoader.with(context)
                            .load(actionUrl)
                            .placeholder(R.drawable.onesdk_face_action_tip_default)
                            .error(R.drawable.onesdk_face_action_tip_default)
                            .into(imageView);
                }
            }
            // Each image fills the flipper and is centered; children are added in the order of
            // actionsSequence.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            actionContainer.addView(imageView, params);
        }

        // The animations are attached after all children are added, and they apply to every later
        // showNext.
        final Animation rightIn = AnimationUtils.loadAnimation(context, R.anim.onesdk_face_liveness_rightin);
        final Animation leftOut = AnimationUtils.loadAnimation(context, R.anim.onesdk_face_liveness_leftout);
        actionContainer.setInAnimation(rightIn);
        actionContainer.setOutAnimation(leftOut);
    }

    public void showAction(int action, int actionsNum) {
        voiceTextView.setVisibility(View.VISIBLE);
        ActionType actionType = ActionType.fromType(action);
        // For an unknown action number, only the voice text becomes visible: the flipper does not
        // move and no audio plays.
        if (actionType == null) {
            return;
        }
        actionContainer.showNext();
        // In the zh-HK locale the image still advances but no audio is played.
        if (TextUtils.equals("zh-HK", OneSdkManager.getParam().locale)) return;
        // The first action (actionsNum 0) plays its prompt directly. Later ones, such as
        // actionsNum 2, first play the well-done clip and start the prompt only in its completion
        // callback, so the two clips never overlap.
        if (actionsNum == 0) {
            playAudio(actionType.audioPath);
        } else {
            playAudioWithCallback("onesdk_face_meglive_well_done.mp3", new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playHelperAudio(LivenessHelper.this, actionType.audioPath);
                }
            });
        }
    }

    public static void playHelperAudio(LivenessHelper helper, String actionAudioPath) {
        helper.playAudio(actionAudioPath);
    }

    /**
     * 播放声音
     */
    public final void playAudio(String audioPath) {
        playAudioWithCallback(audioPath, null);
    }

    /**
     * 播放语音，播放结束后回调
     */
    public final void playAudioWithCallback(String path, MediaPlayer.OnCompletionListener completeListener) {
        // With no strategy or controller this quietly does nothing, and the completion listener
        // never fires. A prompt chained after the well-done clip is therefore also skipped.
        if (businessStrategy == null) {
            return;
        }
        final DetectController detectController = businessStrategy.getDetectController();
        if (detectController == null) {
            return;
        }
        detectController.playAudio(path, completeListener);
    }

    /**
     * 恢复初始状态
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void reset() {
        // INVISIBLE rather than GONE, so the text keeps its space in the layout.
        voiceTextView.setVisibility(View.INVISIBLE);
        titleTextView.setText(R.string.safety_fpp_detect_start);

        if (actionContainer.getDisplayedChild() != 0) {
            actionContainer.setDisplayedChild(0);
        }
    }
}
