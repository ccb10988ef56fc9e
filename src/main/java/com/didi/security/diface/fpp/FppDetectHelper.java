/*
 * Runs a multi-step action liveness check on camera frames with the liveness Detector and reports
 * the captured images or failure hints to an IBioassayListener. Frames enter through
 * handleDetectData, and the detector calls back into handleFrame. handleFrame throttles occlusion
 * and quality hints, and the first frame with no quality errors schedules a single start through
 * restartRunnable. Each detection success advances actionIndex and the progress ring, prompts the
 * next action, and after the last one uploadFaceData passes the images to onSubmit. The restarting
 * flag blocks further starts and quality hints until reset() clears it.
 */
package com.didi.security.diface.fpp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.R;
import com.didi.security.diface.RoundMask;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;
import com.didi.security.diface.bioassay.DiFaceDetectView;
import com.didi.security.diface.bioassay.DiFaceGuideResponseResult;
import com.didi.security.diface.bioassay.PicWithScore;
import com.didi.security.diface.utils.ConUtil;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.megvii.livenessdetection.bean.FaceInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FppDetectHelper implements LifecycleObserver{

    /**
     * Position of the current action in detection.actionTypes; it equals the list size once every
     * action has passed.
     */
    public int actionIndex = 0;
    public RoundMask roundMask;
    public IBioassayListener listener;
    public FaceQualityManager qualityManager;
    public DiFaceDetectView detectView;
    /**
     * Set by scheduleRestart and cleared only by reset(). While it is true, further starts are
     * skipped and quality hints are not shown.
     */
    public boolean restarting = false;
    public DiFaceGuideResponseResult guideResult;
    public Detector detector;
    public IDetection detection;
    public Handler handler;
    /**
     * Target percentage of the last progress animation, used as the start value of the next one.
     */
    public int progress = 0;
    /**
     * Fixed dimensions stamped on every submitted image.
     */
    public static int previewWidth = 640;
    public static int previewHeight = 480;
    /**
     * Frames counted since the last hint was shown. A hint appears only once this exceeds 10, so
     * at most one hint is shown per 11 frames.
     */
    public int hintFrameCount = 0;
    public Context context;
    public String userHint;
    public String serverHint;
    public DiFaceBusinessStrategy strategy;
    /**
     * Refreshed from the action list on each detection success; submitImages reads it to know how
     * many action images to collect.
     */
    public int actionCount;

    public FppDetectHelper(DiFaceBusinessStrategy strategy, DiFaceDetectView detectView, DiFaceGuideResponseResult guideResult, IBioassayListener listener) {
        this.strategy = strategy;
        this.detectView = detectView;
        this.roundMask = detectView.getRoundMask();
        this.guideResult = guideResult;
        this.listener = listener;
        context = OneSdkManager.getContext();
        final DetectionConfig config = new DetectionConfig.Builder()
                .setDetectionTimeout(10000)
                .build();
        detector = new Detector(context, config);
        // A non-zero init code is reported through onError, but construction still continues.
        int errorCode = detector.init(context, ConUtil.readModel(context), "", "","");
        if (errorCode != 0) {
            listener.onError();
        }
        // Brightness limits come from the server guide result; the other quality thresholds are
        // fixed here.
        qualityManager = new FaceQualityManager(0.5f, 0.4f);
        qualityManager.faceMaxSizeRatioThreshold = 0.5F;
        qualityManager.faceWidthThreshold = 100.0F;
        qualityManager.minBrightnessThreshold = guideResult.minBrightness;
        qualityManager.maxBrightnessThreshold = guideResult.maxBrightness;
        detector.setDetectionListener(new Detector.DetectionListener() {
            @Override
            public void onDetectionFailed(final Detector.DetectionFailedType type) {
                showFailureHint(type);
            }

            @Override
            public Detector.DetectionType onDetectionSuccess(DetectionFrame frame) {
                // Example with 3 actions: after the first success actionIndex is 1, so
                // actionTypes[1] is prompted and returned as the next type. After the third
                // success actionIndex is 3, which equals the count, so the images are uploaded and
                // DONE is returned.
                actionIndex++;
                updateProgressAnimation();
                actionCount = detection.actionTypes.size();
                if (actionIndex == actionCount) {
                    uploadFaceData();
                } else if (actionIndex < actionCount) {
                    startActionPrompt(detection.actionTypes.get(actionIndex), 10);
                }
                return actionIndex >= actionCount ? Detector.DetectionType.DONE : detection.actionTypes.get(actionIndex);

            }

            @Override
            public void onFrameDetected(long frameTime, DetectionFrame frame) {
                // handleFrame decides which hint, if any, this frame shows.
                handleFrame(frame);
                notifyFrameTime(frameTime);
            }
        });
        detection = new IDetection(context, detectView.getRootView(), guideResult.resources);
        handler = new Handler();
    }

    private void playSound(String fileName) {
        playSoundThen(fileName, null);
    }

    /**
     * When there is no strategy or no controller, nothing plays and the completion listener is
     * never called, so a chained follow-up clip is skipped as well.
     */
    private void playSoundThen(final String fileName, final MediaPlayer.OnCompletionListener listener) {
        if (strategy == null) {
            return;
        }

        final DetectController controller = strategy.getDetectController();
        if (controller == null) {
            return;
        }

        controller.playVoice(fileName, listener);
    }

    /**
     * Switches the detector to the new action before updating the UI. The first action plays its
     * instruction clip directly. Every later action first plays a "well done" clip and starts the
     * instruction clip when that clip completes.
     */
    public final void startActionPrompt(final Detector.DetectionType type, long delay) {
        detector.changeDetectionType(type);
        detection.showAction(type, delay);
        if (actionIndex == 0) {
            playSound(getVoiceFileName(type));
        } else {
            playSoundThen("onesdk_face_meglive_well_done.mp3", new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playSound(getVoiceFileName(type));
                }
            });
        }
    }

    /**
     * A null or empty error list means the frame passed the quality check, and this starts the
     * action sequence once. Otherwise only the first error chooses the message, and types not
     * listed keep the out-of-rect text. Not-found, deviated and non-integral faces all share the
     * not-found text.
     */
    public void handleQualityErrors(List<FaceQualityManager.FaceQualityErrorType> qualityErrors) {

        if (qualityErrors == null || qualityErrors.size() == 0) {
            scheduleRestart();
            return;
        }
        String toastMessage = OneSdkManager.getLocalizedString(R.string.safety_fpp_out_of_rect);
        FaceQualityManager.FaceQualityErrorType type = qualityErrors.get(0);
        if (type == FaceQualityManager.FaceQualityErrorType.FACE_NOT_FOUND) {
            toastMessage = OneSdkManager.getLocalizedString(R.string.safety_fpp_not_found);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_POS_DEVIATED) {
            toastMessage = OneSdkManager.getLocalizedString(R.string.safety_fpp_not_found);
        }else if (type == FaceQualityManager.FaceQualityErrorType.FACE_NONINTEGRITY) {
            toastMessage = OneSdkManager.getLocalizedString(R.string.safety_fpp_not_found);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_DARK) {
            toastMessage = OneSdkManager.getLocalizedString(R.string.safety_fpp_too_dark);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BRIGHT) {
            toastMessage = OneSdkManager.getLocalizedString(R.string.safety_fpp_too_bright);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_SMALL) {
            toastMessage = OneSdkManager.getLocalizedString(R.string.safety_fpp_too_small);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_LARGE) {
            toastMessage = OneSdkManager.getLocalizedString(R.string.safety_fpp_too_large);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BLURRY) {
            toastMessage = OneSdkManager.getLocalizedString(R.string.safety_fpp_too_blurry);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_OUT_OF_RECT) {
            toastMessage = OneSdkManager.getLocalizedString(R.string.safety_fpp_out_of_rect);
        }

        new StringBuilder().append("---------   ").append(toastMessage).append("    -----------").append(type);
        // The status text changes only after more than 10 frames since the last hint, and only
        // before the action sequence has started.
        if (hintFrameCount > 10 && !restarting) {
            hintFrameCount = 0;
            detectView.setStatusText(toastMessage);

        }
    }

    public final void handleFrame(DetectionFrame frame) {
        // The counter grows on every frame, including null frames, so throttling is measured in
        // frames and not in time.
        hintFrameCount ++;
        if (frame != null) {
            FaceInfo faceInfo = frame.getFaceInfo();
            if (faceInfo != null) {
                // An occluded eye, checked on either side, takes priority over mouth occlusion.
                // Both cases return before the quality manager sees the frame, so such frames can
                // never start the sequence.
                if ((faceInfo.eyeLeftOcclusion > 0.5) || (faceInfo.eyeRightOcclusion > 0.5)) {
                    if (hintFrameCount > 10) {
                        hintFrameCount = 0;
                        detectView.setStatusText(OneSdkManager.getLocalizedString(R.string.safety_fpp_keep_eyes_open));

                    }
                    return;
                }
                if ((faceInfo.mouthOcclusion > 0.5)) {
                    if (hintFrameCount > 10) {
                        hintFrameCount = 0;
                        detectView.setStatusText(OneSdkManager.getLocalizedString(R.string.safety_fpp_keep_mouth_open));
                    }
                    return;
                }

            }
        }
        // A null frame or a frame without face info is passed straight to the quality manager.
        handleQualityErrors(qualityManager.feedFrame(frame));
    }

    public final void scheduleRestart() {
        if (restarting) {
            return;
        }
        restarting = true;
        // The start is posted to the handler rather than run inline, so it runs later on the
        // looper of the thread that built this helper.
        handler.post(restartRunnable);
    }


    public final void uploadFaceData() {
        FaceIDDataStruct faceIDDataStruct = detector.getFaceIDDataStruct();
        // The data struct's delta is passed on as envKeysStr together with the map of captured
        // images.
        submitImages(faceIDDataStruct.delta, faceIDDataStruct.images);
    }

    public Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            // The action list is loaded from the guide result only on the first run. Later runs
            // reuse it, so setActions does not add a second set of tip images to the flipper.
            if (detection.actionTypes == null) {
                detection.setActions(guideResult.plan_content.face_plus_action);
            }
            actionIndex = 0;
            detector.reset();
            // actionIndex is 0 at this point, so startActionPrompt plays the plain instruction
            // clip with no "well done" clip before it.
            startActionPrompt(detection.actionTypes.get(0), 10);
        }
    };

    /**
     * Yaw types share one clip. Types not listed, such as the pitch-up and pitch-down variants,
     * return null.
     */
    public final String getVoiceFileName(Detector.DetectionType type) {
        String voiceFileName = null;

        switch (type) {
            case BLINK:
                voiceFileName = "onesdk_face_meglive_eye_blink.mp3";
                break;
            case MOUTH:
                voiceFileName = "onesdk_face_meglive_mouth_open.mp3";
                break;
            case POS_PITCH:
                voiceFileName = "onesdk_face_meglive_pitch_down.mp3";
                break;
            case POS_YAW_LEFT:
            case POS_YAW_RIGHT:
            case POS_YAW:
                voiceFileName = "onesdk_face_meglive_yaw.mp3";
                break;
        }
        return voiceFileName;
    }

    public void handleDetectData(byte[] data, int width, int height) {
        new StringBuilder().append("------  handleDetectData ---------").append(data.length).append("   ").append(width).append("   ").append(height);
        // The detector is always given a 640×480 frame with a rotation of 270, whatever width and
        // height are passed in.
        detector.doDetection(data, 640, 480, 270);
    }

    public void notifyFrameTime(final long frameTime) {
        if (frameTime > 0L) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releasing IDetection nulls its context, after which its UI methods return early.
        if (detector != null) {
            detector.release();
        }
        if (detection != null) {
            detection.release();
        }
    }

    /**
     * Example with 3 actions: an actionIndex of 1 gives 33 and 2 gives 66. An index of 3, or an
     * empty or missing list, gives 100. The bar animates from the previous value over 300 ms.
     */
    public final void updateProgressAnimation() {
        final int finalProgress;
        if (roundMask != null) {
            if (detection.actionTypes == null || detection.actionTypes.size() == 0 || actionIndex >= detection.actionTypes.size()) {
                finalProgress = 100;
            } else {
                finalProgress = (int) (actionIndex * 1.0f / detection.actionTypes.size() * 100);
            }

            final ValueAnimator animator = ValueAnimator.ofInt(progress, finalProgress).setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final int progress = (Integer) animation.getAnimatedValue();
                    roundMask.setProgress(progress);
                }
            });
            animator.start();
            // progress is set to the target right away, so a following call starts its animation
            // from this target even if this animation is still running.
            progress = finalProgress;
        }
    }

    public interface IBioassayListener {
        void onHint(String hint);

        void onSubmit(String envKeysStr, List<PicWithScore> bestImageList, List<PicWithScore> envImageList, List<PicWithScore> actionImageList);

        void onError();
    }

    /**
     * The user hint defaults to a generic text and the server hint defaults to the enum name, and
     * only some failure types override them. Only serverHint reaches the listener; userHint stays
     * in its field.
     */
    public final void showFailureHint(Detector.DetectionFailedType type) {
        detector.getLog();
        userHint = context.getString(R.string.safety_fpp_act_hint_user);
        serverHint = type.toString();
        switch (type) {
            case TIMEOUT:
                userHint = context.getString(R.string.safety_fpp_act_hint_user2);
                serverHint = context.getString(R.string.safety_fpp_act_hint_server3);
                break;
            case ACTIONBLEND:
                userHint = context.getString(R.string.safety_fpp_act_hint_user1);
                serverHint = context.getString(R.string.safety_fpp_act_hint_server1);
                break;
            case FACENOTCONTINUOUS:
                userHint = context.getString(R.string.safety_fpp_act_hint_user3);
                serverHint = context.getString(R.string.safety_fpp_act_hint_server5);
                break;
            case NOTVIDEO:
                serverHint = context.getString(R.string.safety_fpp_act_hint_server2);
                break;
            case MASK:
                serverHint = context.getString(R.string.safety_fpp_act_hint_server4);
                break;
            case FACELOSTNOTCONTINUOUS:
            case TOOMANYFACELOST:
                serverHint = context.getString(R.string.safety_fpp_act_hint_server7);
                break;
            default:
                break;
        }

        listener.onHint(serverHint);
    }

    /**
     * Starts the mask's scanning animation and then wraps each image at the fixed preview size in
     * its own list. A key that is not in the map gives an entry with null data.
     */
    public final void submitImages(String envKeysStr, Map<String, byte[]> imageMap) {

        if (roundMask != null) {
            roundMask.startScanning();
        }


        List<PicWithScore> bestImageList = new CopyOnWriteArrayList<>();
        List<PicWithScore> envImageList = new CopyOnWriteArrayList<>();
        List<PicWithScore> actionImageList = new CopyOnWriteArrayList<>();
        PicWithScore bestImageWithScore = new PicWithScore();
        bestImageWithScore.data = imageMap.get("image_best");
        bestImageWithScore.width = FppDetectHelper.previewWidth;
        bestImageWithScore.height = FppDetectHelper.previewHeight;
        bestImageList.add(bestImageWithScore);

        PicWithScore envImageWithScore = new PicWithScore();
        envImageWithScore.data = imageMap.get("image_env");
        envImageWithScore.width = FppDetectHelper.previewWidth;
        envImageWithScore.height = FppDetectHelper.previewHeight;
        envImageList.add(envImageWithScore);

        int count = this.actionCount;
        // Action image keys are 1-based: with an actionCount of 3, the keys read are
        // image_action1, image_action2 and image_action3.
        for (int index = 1; index < count + 1; ++index) {
            // 每个动作图片单独一个对象
            PicWithScore actionImageWithScore = new PicWithScore();
            actionImageWithScore.width = FppDetectHelper.previewWidth;
            actionImageWithScore.height = FppDetectHelper.previewHeight;
            actionImageWithScore.data = imageMap.get("image_action" + index);
            actionImageList.add(actionImageWithScore);
        }

        listener.onSubmit(envKeysStr, bestImageList, envImageList, actionImageList);
    }

    /**
     * Returns the helper to its pre-start state. Clearing restarting lets the next good-quality
     * frame schedule a new start, and the loaded action list is kept.
     */
    public void reset() {
        progress = 0;
        detection.reset();
        if (roundMask != null) {
            roundMask.setProgress(0);
        }
        restarting = false;
        actionIndex = 0;
        detector.reset();
    }


}
