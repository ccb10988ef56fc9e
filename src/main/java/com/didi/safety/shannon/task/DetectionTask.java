/*
 * Drives one card capture step: a guide page, a camera preview with a detection frame, taking a
 * picture, and a recognition countdown. start must run first, because it binds the views of both
 * layouts before showGuide. showGuide either shows the guide page or, when the card's guide switch
 * is off, goes straight to startCapture. startCapture registers this object as the recorder's
 * listener, and those callbacks move the state field between idle, guide, recognizing and upload.
 * Voice and torch toggles are saved through a preferences helper and shown on both layouts, and
 * notifyComplete reports to the TaskListener on the UI thread.
 */
package com.didi.safety.shannon.task;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.didi.safety.god.R;
import com.didi.safety.god.event.TaskType;
import com.didi.safety.god.http.Card;
import com.didi.safety.god.http.SafetyTraceEventHandler;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.ui.DetectionRectBgDrawables;
import com.didi.safety.god.ui.GLSurfaceRecorder;
import com.didi.safety.god.ui.HollowEffectView;
import com.didi.safety.god.ui.ImageDetector;
import com.didi.safety.god.ui.PosSizeInfo;
import com.didichuxing.dfbasesdk.utils.IMediaPlayer;
import com.didi.safety.god.util.LogUtils;
import com.didi.safety.shannon.ui.ShannonCaptureRequestFragment;
import com.didi.safety.shannon.utils.ShannonBuryPoint;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.dfbasesdk.utils.UIHandler;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

import java.util.HashMap;
import java.util.Map;

public abstract class DetectionTask implements View.OnClickListener, GLSurfaceRecorder.RecordListener {

    public static final String TORCH_ON_KEY = "torch_on";
    public static final String VOICE_ON_KEY = "voice_on";

    /**
     * STATE_GUIDE is the state while the capture page is shown, not the guide page; onPause,
     * onResume and the focus logic act only in that state.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_GUIDE = 1;
    public static final int STATE_RECOGNIZING = 2;
    public static final int STATE_UPLOAD = 3;
    public int algoType;
    public boolean lastTask;
    public String cardDesc;

    public int retryCount;
    public int state;
    public int frameCount;

    public final FragmentActivity activity;
    public final View guideView, detectionView;
    public final GLSurfaceRecorder recorder;
    public final Card card;
    public final int durationSeconds;

    public TaskListener listener;
    public TextView guideTitle, guideInfo;
    public ImageView guideImage, focusIcon, detectionGuideImage;
    public HollowEffectView hollowEffectView;
    public ConstraintLayout detectRect;
    public TextView detectionTitle;
    public FrameLayout realRectArea;
    public float focusTransX, focusTransY;

    /**
     * Non-null while a countdown exists; onRecordFinished starts a new countdown only when this is
     * null, and cancelAnimation clears it.
     */
    public AnimatorSet animatorSet;

    public RelativeLayout recordingNotification;
    public TextView recordingCounter;

    public View captureIcon;
    public ImageView volumeIcon, torchOffIcon;

    public IMediaPlayer mediaPlayer;
    public ImageView volumeOffIcon;
    public boolean voiceOn, torchOn;
    public SPHelper spHelper;

    /**
     * Posted two seconds after the focus icon is shown. Each caller removes the pending copy
     * first, so a new tap restarts the delay instead of hiding the icon early.
     */
    public final Runnable hideFocusRunnable = new Runnable() {
        @Override
        public void run() {
            focusIcon.setVisibility(View.INVISIBLE);
        }
    };


    public DetectionTask(FragmentActivity activity, View guideView, View detectionView, GLSurfaceRecorder recorder, Card card) {
        this.activity = activity;
        this.guideView = guideView;
        this.detectionView = detectionView;
        this.recorder = recorder;
        this.card = card;
        // The countdown length used in onRecordFinished comes from the shared config's retryCount
        // value.
        durationSeconds = GodManager.getInstance().getConfig().retryCount;
        // A type number sent with the card wins; otherwise the type is looked up from the card
        // name.
        if (card.getAlgoType() != null) {
            algoType = card.getAlgoType().intValue();
        } else {
            algoType = TaskType.getCardCode(card.getCardName());
        }
        // A null, empty or whitespace-only description from the card falls back to the text for
        // the algorithm type.
        if (card.getCardImgDesc() != null && card.getCardImgDesc().trim().length() > 0) {
            //优先使用服务端给的采集描述
            cardDesc = card.getCardImgDesc();
        } else {
            cardDesc = TaskType.getDescription(algoType);
        }

        spHelper = new SPHelper(activity, "safety_god_prefs");
        mediaPlayer = IMediaPlayer.getInstance();
        // The config is a shared singleton, so building any task turns video on for everything
        // that reads that config afterwards.
        GodManager.getInstance().getConfig().enableVideo = true;
    }

    private void prepareCaptureRequest() {

    }

    /**
     * 获取请求描述的样式
     */
    private int getRequestType() {
        return 0;
    }

    public void onTaskStart() {

    }

    public boolean isLastTask() {
        return lastTask;
    }

    private void onStopTask() {

    }

    public void fillTraceParams(Map<String, Object> params) {

    }

    private void onCameraReady(boolean success) {

    }

    private void onRecognizeStart() {

    }

    public void onUploadStep() {
        // The upload sound plays only when the card's confirm-upload switch is on and voice is
        // enabled.
        state = STATE_UPLOAD;
        int soundId = R.raw.safety_god_sound_step_upload;
        if (card.confirmUploadPageSwitch) {
            playSound(soundId);
        }
    }

    public void notifyComplete() {
        // Hops to the UI thread so callers on other threads can finish the task; a listener that
        // start has not set yet is simply skipped.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete();
            }
        });
    }

    public void onResumeCamera() {
        recorder.resume();
    }

    public void onPauseCamera() {
        recorder.pause();
    }

    public void release() {
        // The camera is closed before the recorder and the shared player are released; the task
        // cannot be used after this.
        stopCamera();
        recorder.release();
        mediaPlayer.release();
    }

    private void playSound(@RawRes int soundId) {
        LogUtils.debug("playSound, voiceOn===" + voiceOn + ", res=" + soundId);
        // voiceOn is false until bindViews reads the saved preference, so any sound requested
        // before start is silent.
        if (voiceOn) {
            mediaPlayer.playRaw(soundId);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        guideView.findViewById(R.id.start_capture).setOnClickListener(this);
        guideView.findViewById(R.id.back_layout).setOnClickListener(this);
        guideImage = (ImageView) guideView.findViewById(R.id.guide_image);
        guideTitle = (TextView) guideView.findViewById(R.id.guide_title);
        guideInfo = (TextView) guideView.findViewById(R.id.guide_info);

        volumeOffIcon = (ImageView) guideView.findViewById(R.id.volume_off);
        volumeOffIcon.setOnClickListener(this);
        // Voice defaults to on when nothing is saved; the stored value must be a Boolean for this
        // cast.
        voiceOn = (Boolean) spHelper.get(VOICE_ON_KEY, true);
        volumeOffIcon.setImageResource(voiceOn ? R.drawable.safety_god_voice_on : R.drawable.safety_god_voice_off);

        hollowEffectView = (HollowEffectView) detectionView.findViewById(R.id.shannon_detection_hollow_effect_view);
        detectionTitle = (TextView) detectionView.findViewById(R.id.shannon_detection_title);
        detectRect = detectionView.findViewById(R.id.shannon_detection_detect_rect);
        detectionGuideImage = (ImageView) detectionView.findViewById(R.id.shannon_detection_guide);
        focusIcon = (ImageView) detectionView.findViewById(R.id.detection_focus_icon);
        realRectArea = detectionView.findViewById(R.id.shannon_detect_real_rect_area);
        realRectArea.setOnClickListener(this);
        // Records where the focus icon should move on a touch-down, and returns false so the click
        // listener still fires and calls showFocusIcon with the new offset.
        realRectArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (state == STATE_GUIDE) {
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        int left = focusIcon.getLeft(), top = focusIcon.getTop(), w = focusIcon.getWidth(), h = focusIcon.getHeight();
                        LogUtils.debug("down focusIcon, left===" + left + ", w=" + w + ", top=" + top + ", h=" + h);
                        // Offsets the touch by half the icon size so the icon's centre lands on
                        // the finger. For example, with an icon at left 100, top 200 and 40×40 in
                        // size, a touch at (300, 500) gives x 280, y 480 and translations 180,
                        // 280. The icon's left edge moves to 280, so its centre is at 300.
                        float x = event.getX() - w / 2f, y = event.getY() - h / 2f;
                        LogUtils.debug("down x===" + x + ", y=" + y);
                        focusTransX = x - left;
                        focusTransY = y - top;
                        LogUtils.debug("down transX===" + focusTransX + ", transY=" + focusTransY);
                    }
                }
                return false;
            }
        });

        recordingNotification = detectionView.findViewById(R.id.shannon_recording_notification);
        recordingCounter = detectionView.findViewById(R.id.shannon_recording_counter);

        detectionView.findViewById(R.id.back_layout).setOnClickListener(this);
        detectionView.findViewById(R.id.shannon_capture_request).setOnClickListener(this);
        detectionView.findViewById(R.id.shannon_capture_request_icon).setOnClickListener(this);
        captureIcon = detectionView.findViewById(R.id.shannon_capture_icon);
        volumeIcon = (ImageView) detectionView.findViewById(R.id.shannon_volume_off);
        volumeIcon.setImageResource(voiceOn ? R.drawable.shannon_icon_volume_on : R.drawable.shannon_icon_volume_off);
        torchOffIcon = (ImageView) detectionView.findViewById(R.id.shannon_torch_off);
        // The torch icon shows the current torchOn field; onClick writes TORCH_ON_KEY when the
        // torch is toggled.
        torchOffIcon.setImageResource(torchOn ? R.drawable.shannon_icon_flashlight_on : R.drawable.shannon_icon_flashlinght_off);

        // All three controls are shown here because the countdown hides them and only its cancel
        // handler restores them.
        captureIcon.setVisibility(View.VISIBLE);
        volumeIcon.setVisibility(View.VISIBLE);
        torchOffIcon.setVisibility(View.VISIBLE);

        volumeIcon.setOnClickListener(this);
        captureIcon.setOnClickListener(this);
        torchOffIcon.setOnClickListener(this);
    }

    public void onPictureSelected(Uri uri) {
        // Goes back to the capture page and points the hollow overlay at the detection rectangle
        // again.
        showCapturePage();
        hollowEffectView.setTargetView(detectRect);
    }

    private void showGuideContent(String title, String info, String previewUrl) {
        guideTitle.setText("请拍摄" + title);
        // The request text is parsed as HTML, so markup from the card is rendered.
        guideInfo.setText(Html.fromHtml(info));
        ShannonBuryPoint.trackEvent("101012");
        // Writes 1 to the shared config's cameraFacing; showCapturePage writes 2 when the capture
        // page appears.
        GodManager.getInstance().getConfig().cameraFacing = 1;
        // The preview image loads only for a non-empty URL and shows a placeholder while it loads;
        // otherwise the image view keeps what it had.
        if (!TextUtils.isEmpty(previewUrl)) {
            DiSafetyImageLoader.with(activity)
                    .load(previewUrl)
                    .placeholder(R.drawable.safety_preview_default)
                    .into(guideImage);
        }
    }

    private void showGuide() {
        // The preview is stopped before the guide page replaces the content view.
        pauseCamera();
        //将卡片信息配置到管理类中，供页面内实用
        GodManager.getInstance().getConfig().showTips = card.guidePageSwitch;
        // The card's switches are copied into the shared config before branching, so code that
        // reads the config sees this card's settings in both branches.
        GodManager.getInstance().getConfig().autoStart = card.confirmUploadPageSwitch;
        GodManager.getInstance().getConfig().locale= card.outlineUrl;
        if (card.guidePageSwitch) {
            showGuideContent(cardDesc, card.getCardReqContent(activity), card.getPreviewUrl());
            activity.setContentView(guideView);
            // Idle, not guide, so lifecycle pauses and resumes leave the camera alone while the
            // guide page is up.
            state = STATE_IDLE;
            playSound(R.raw.safety_god_sound_step_intro);
        } else {
            startCapture();
        }
    }

    public void onPause() {
        if (state == STATE_GUIDE) {
            recorder.pause();
            pauseCamera();
        }
    }

    public void onResume() {
        if (state == STATE_GUIDE) {
            recorder.resume();
            // The preview may have been stopped by onPause or by a taken picture, so it is
            // restarted here. The torch is turned on again when the field says it is on.
            if (recorder.isPreviewStopped()) {
                recorder.restartPreview();
            }
            if (torchOn) {
                recorder.turnOnTorch();
            }
        }
    }

    public void onStop() {
        onStopTask();
    }

    public void onQuit() {
        LogUtils.debug("quitTask===");
    }

    public void startDetection() {
        state = STATE_GUIDE;
        // Resets the frame to orange before detection starts, so a red frame from an earlier
        // attempt does not carry over.
        DetectionRectBgDrawables.setBackgroundResource(detectRect, R.drawable.safety_detection_scanner_rect_orange);
        recorder.startDetect(algoType, card.getCardName(), card.getPicAutoDect());
        showFocusIcon();
    }

    private void showFocusIcon() {
        // Taps outside the capture state do nothing, so the icon and manual focus only respond on
        // the capture page.
        if (state == STATE_GUIDE) {
            recorder.manualFocus();
            focusIcon.setVisibility(View.VISIBLE);
            focusIcon.setTranslationX(focusTransX);
            focusIcon.setTranslationY(focusTransY);
            UIHandler.removeCallbacks(hideFocusRunnable);
            UIHandler.postDelayed(2000, hideFocusRunnable);
        }
    }

    private void resetFocus() {
        // Uses autofocus rather than manual focus, and shows the icon at its current translation,
        // which showCapturePage has set back to zero.
        recorder.autoFocus();
        focusIcon.setVisibility(View.VISIBLE);
        UIHandler.removeCallbacks(hideFocusRunnable);
        UIHandler.postDelayed(2000, hideFocusRunnable);
    }

    private void showCapturePage() {
        state = STATE_GUIDE;
        recordingNotification.setVisibility(View.INVISIBLE);
        recordingCounter.setVisibility(View.INVISIBLE);
        DetectionRectBgDrawables.setBackgroundResource(detectRect, R.drawable.safety_detection_scanner_rect_orange);
        // Clears any offset left by an earlier tap so the icon starts at its layout position.
        focusIcon.setTranslationX(0);
        focusIcon.setTranslationY(0);
        // The outline loads only when the card has a URL; the guide image view otherwise keeps its
        // previous content.
        if (card.outlineUrl != null) {
            DiSafetyImageLoader.with(activity)
                    .load(card.outlineUrl)
                    .into(detectionGuideImage);
        }
        // Uses cardDesc, so a server-supplied description shows here as well as on the guide page.
        detectionTitle.setText("请拍摄" + cardDesc);
        activity.setContentView(detectionView);
        ShannonBuryPoint.trackEvent("101020");
        GodManager.getInstance().getConfig().cameraFacing = 2;
    }


    public void startGuide() {
        showGuide();
    }

    public void markLastTask() {
        lastTask = true;
    }

    public void start(TaskListener lsn) {
        LogUtils.debug("start, cardDesc====" + cardDesc + ", is last? " + lastTask);
        bindViews();
        this.listener = lsn;
        showGuide();
    }

    @Override
    public void onPosSizeChanged(PosSizeInfo pos) {

    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onDetectionStatus(int result, boolean editable) {

    }

    /**
     * The frame was checked: the frame turns red while a card is seen but not good enough, and
     * orange otherwise.
     */
    @Override
    public void onDetectionCode(int result) {
        // Any code other than OK or no-card marks the frame red, and the orange frame comes back
        // on the next OK or no-card code.
        if (result != ImageDetector.CODE_OK && result != ImageDetector.CODE_NO_CARD) {
            showRedRect();
        } else {
            DetectionRectBgDrawables.setBackgroundResource(detectRect, R.drawable.safety_detection_scanner_rect_orange);
        }
    }

    /**
     * A picture was taken: the preview stops while it is confirmed and uploaded.
     */
    @Override
    public void onRecordFinish(GLSurfaceRecorder.PicInfo picInfo, @Nullable GLSurfaceRecorder.PicInfo thumbnail,
                               @Nullable GLSurfaceRecorder.PicInfo lowGrayscale, GLSurfaceRecorder.VideoInfo videoInfo,
                               ImageDetector.DetectionResult result, boolean isNoPlate, int recordCount3TimesCount,
                               int frameCount) {
        // Upload state blocks nothing itself, but it takes the task out of the guide state so
        // lifecycle callbacks no longer touch the camera.
        state = STATE_UPLOAD;
        pauseCamera();
    }

    @Override
    public void onRecordError(int code) {

    }

    @Override
    public void onRecordFinished(GLSurfaceRecorder.VideoInfo info) {
        // Recognizing state makes the back button do nothing until the state changes again.
        state = STATE_RECOGNIZING;
        onRecognizeStart();
        int soundId = R.raw.safety_god_sound_step_recognize;
        playSound(soundId);

        // The countdown starts 800 ms after recording finishes and runs from durationSeconds down
        // to 0, linearly over durationSeconds × 1000 ms. For example, 5 gives 5, 4, 3, 2, 1, 0
        // over 5000 ms.
        detectionView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordingNotification.setVisibility(View.VISIBLE);
                recordingCounter.setVisibility(View.VISIBLE);
                long duration = durationSeconds * 1000L;
                ValueAnimator valueAnimator = ValueAnimator.ofInt(durationSeconds, 0);
                valueAnimator.setDuration(duration);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        String value = String.valueOf(valueAnimator.getAnimatedValue());
                        // The animator updates many times a second, so the text is set only when
                        // the whole-number value changes.
                        if (!TextUtils.equals(value, recordingCounter.getText())) {
                            recordingCounter.setText(value);
                        }

                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The controls are hidden for the countdown and come back only on cancel;
                        // a countdown that ends on its own leaves them hidden.
                        captureIcon.setVisibility(View.INVISIBLE);
                        torchOffIcon.setVisibility(View.INVISIBLE);
                        volumeIcon.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        captureIcon.setVisibility(View.VISIBLE);
                        torchOffIcon.setVisibility(View.VISIBLE);
                        volumeIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                // If a countdown already exists, this animator is built but never started, so a
                // repeated finish does not run two counters.
                if (animatorSet == null) {
                    animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.playTogether(valueAnimator);
                    animatorSet.start();
                }
            }
        }, 800);
    }


    public void showRedRect() {
        DetectionRectBgDrawables.setBackgroundResource(detectRect, R.drawable.safety_detection_scanner_rect_red);
    }

    public void startCapture() {
        showCapturePage();
        // The listener is set before the preview starts so that the recorder's callbacks for this
        // preview reach this task.
        recorder.setRecordListener(this);
        recordingNotification.setVisibility(View.INVISIBLE);
        recordingCounter.setVisibility(View.INVISIBLE);
        captureIcon.setVisibility(View.VISIBLE);
        torchOffIcon.setVisibility(View.VISIBLE);
        volumeIcon.setVisibility(View.VISIBLE);
        // The capture page is shown first because the preview and overlay use views in the
        // detection layout. If the camera fails to open, the user sees a toast and the activity
        // closes.
        boolean success = recorder.startPreview(algoType, card.getCardName(), card.getPicAutoDect());
        onCameraReady(success);
        if (success) {
            hollowEffectView.setTargetView(detectRect);
            resetFocus();
        } else {
            ToastHelper.showLongInfo(activity, R.string.safety_god_open_camera_fail);
            activity.finish();
        }
    }

    @Override
    public void onFrame(GLSurfaceRecorder.PicInfo facePic, @Nullable GLSurfaceRecorder.PicInfo backgroundPic, @Nullable GLSurfaceRecorder.PicInfo idPic, GLSurfaceRecorder.VideoInfo videoInfo, ImageDetector.DetectionResult detectionResult, boolean inRect, int width, int height) {
        // Whenever a frame arrives with the torch on, the torch is turned off and the saved value
        // is updated to match.
        if (torchOn == true) {
            recorder.turnOffTorch();
            torchOn = !torchOn;
            spHelper.put(TORCH_ON_KEY, torchOn).apply();
            LogUtils.info("SafetyGod", "3");
        }
        LogUtils.info("SafetyGod", "4");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_capture) {
            ShannonBuryPoint.trackEvent("101013");
            startCapture();
        } else if (id == R.id.back_layout) {
            // Back is ignored during recognition and works in every other state.
            if (state != STATE_RECOGNIZING) {
                activity.onBackPressed();
            }

        } else if (id == R.id.shannon_detect_real_rect_area) {
            showFocusIcon();

        } else if (id == R.id.shannon_capture_request || id == R.id.shannon_capture_request_icon) {
            ShannonBuryPoint.trackEvent("101022");
            prepareCaptureRequest();

            // The request page replaces the fragment container and goes on the back stack, so back
            // returns to capture. commitAllowingStateLoss lets the commit run after the activity
            // has saved its state, at the cost of losing the transaction if the activity is
            // restored.
            ShannonCaptureRequestFragment fragment = ShannonCaptureRequestFragment.newInstance(card.getPreviewUrl(),
                    cardDesc,
                    card.getCardReqContent(activity),
                    getRequestType());
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.detection_fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();

        } else if (id == R.id.volume_off || id == R.id.shannon_volume_off) {
            // Both icons are updated because the guide and detection layouts each show a voice
            // toggle, and muting stops any sound already playing.
            voiceOn = !voiceOn;
            volumeOffIcon.setImageResource(voiceOn ? R.drawable.safety_god_voice_on : R.drawable.safety_god_voice_off);
            volumeIcon.setImageResource(voiceOn ? R.drawable.shannon_icon_volume_on : R.drawable.shannon_icon_volume_off);
            spHelper.put(VOICE_ON_KEY, voiceOn).apply();

            if (!voiceOn) mediaPlayer.stop();

            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("eventid", "101024");
            commonParams.put("state", voiceOn);
            SafetyTraceEventHandler.report(commonParams);
        } else if (id == R.id.shannon_torch_off) {
            // The torch toggle is saved and applied to the recorder at once, then reported with
            // its new state.
            torchOn = !torchOn;
            torchOffIcon.setImageResource(torchOn ? R.drawable.shannon_icon_flashlight_on : R.drawable.shannon_icon_flashlinght_off);
            spHelper.put(TORCH_ON_KEY, torchOn).apply();

            if (torchOn) recorder.turnOnTorch();
            else recorder.turnOffTorch();

            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("eventid", "101023");
            commonParams.put("state", torchOn);
            SafetyTraceEventHandler.report(commonParams);
        } else if (id == R.id.shannon_capture_icon) {
            // The picture is taken on request; the recorder reports back through the listener
            // callbacks of this class.
            recorder.takePicture();
            ShannonBuryPoint.trackEvent("101021");
        }
    }

    public void cancelAnimation() {
        recordingNotification.setVisibility(View.INVISIBLE);
        recordingCounter.setVisibility(View.INVISIBLE);
        if (animatorSet != null) {
            // Cancel triggers the cancel handler, which shows the controls again. Nulling the set
            // lets the next onRecordFinished start a fresh countdown.
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public void stopCamera() {
        // Closes the camera entirely, unlike pauseCamera, which only stops the preview so onResume
        // can restart it.
        recorder.closeCamera();
    }

    public void pauseCamera() {
        recorder.stopPreview();
    }

    public String getCardName() {
        return card.getCardName();
    }

    /**
     * Notified once the task reports completion through notifyComplete, always on the UI thread.
     */
    public interface TaskListener {
        void onComplete();
    }

}
