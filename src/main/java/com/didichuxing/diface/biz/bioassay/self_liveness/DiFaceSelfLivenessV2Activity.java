/*
 * Runs an action-based face liveness check on the front camera, then hands the captured images to
 * a comparison step. A static start path launches the screen with a GuideResult extra.
 * handleIntent reads model parameters, action order and capture settings from that extra. initPage
 * then builds, in this order, the views and camera, the GL renderer with an optional recorder, and
 * the liveness manager, since later steps read fields set by earlier ones. Camera frames reach the
 * manager through onPreviewFrame, and its callbacks drive the progress ring, hints, action label,
 * retry dialogs and, on success, the compare step.
 */
package com.didichuxing.diface.biz.bioassay.self_liveness;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.sdk.view.dialog.FreeDialogParam;
import com.didi.security.diface.protocol.SignFaceAgreementAct;
import com.didi.security.diface.utils.DisplayUtils;
import com.didichuxing.dfbasesdk.camera2.ICamera2;
import com.didichuxing.dfbasesdk.ottoevent.ForceExitEvent;
import com.didichuxing.dfbasesdk.utils.CameraUtils;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.diface.R;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.FaceNotifyDialog;
import com.didichuxing.diface.biz.bioassay.RoundMask;
import com.didichuxing.diface.biz.bioassay.fpp.AppealAfterCompareFailedEvent;
import com.didichuxing.diface.biz.bioassay.fpp.BioassayFailedDoneEvent;
import com.didichuxing.diface.biz.bioassay.fpp.util.ICamera;
import com.didichuxing.diface.biz.bioassay.self_liveness.toolkit.CompareHelper;
import com.didichuxing.diface.biz.bioassay.self_liveness.toolkit.LivenessHelper;
import com.didichuxing.diface.biz.bioassay.self_liveness.toolkit.LivenessV2Wrapper;
import com.didichuxing.diface.biz.bioassay.self_liveness.toolkit.RecordHelper;
import com.didichuxing.diface.biz.bioassay.self_liveness.toolkit.StatisticsCallbackV2;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.DfReportHelper;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;
import com.didichuxing.diface.logger.DiFaceLogger;
import com.didichuxing.diface.utils.SystemUtils;
import com.didichuxing.sdk.alphaface.AlphaFace;
import com.didichuxing.sdk.alphaface.core.RendererDecorate;
import com.didichuxing.sdk.alphaface.core.liveness.ILivenessCallback;
import com.didichuxing.sdk.alphaface.core.liveness.LivenessResult;
import com.didichuxing.sdk.alphaface.core.livenessV2.ILivenessV2Callback;
import com.didichuxing.sdk.alphaface.core.livenessV2.LivenessV2Config;
import com.didichuxing.sdk.alphaface.core.livenessV2.LivenessV2Manager;
import com.didichuxing.sdk.alphaface.utils.ICrash;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Receives preview frames as a Camera.PreviewCallback and camera failures as an
 * ICamera2.ErrorListener. Dialogs, helpers and the manager are plain fields shared by the
 * lifecycle methods and the liveness callbacks.
 */
public class DiFaceSelfLivenessV2Activity extends DFBaseAct implements Camera.PreviewCallback, ICamera2.ErrorListener {

    /**
     * Matched against guideResult.videoCapture in handleIntent; only VIDEO_CAPTURE_ON enables
     * recording, so a null or any other value leaves it off.
     */
    public static final String VIDEO_CAPTURE_OFF = "0"; // 关闭
    public static final String VIDEO_CAPTURE_ON = "1"; // 开启

    /**
     * Preview size handed both to ICamera when it is created and to the renderer's preview config.
     */
    public final static int PREVIEW_WIDTH = 640;
    public final static int PREVIEW_HEIGHT = 480;

    public boolean voiceOn = true;

    public LivenessV2Manager livenessManager;
    public RoundMask roundMask;
    public TextView timeoutText;
    public TextView actionText;

    /**
     * Default action count, replaced in handleIntent when the model's liveness parameters are
     * present.
     */
    public int actionCount = 3;
    /**
     * Last target percentage of the progress ring; each animation starts from here, and both retry
     * buttons reset it to 0.
     */
    public int progress = 0;
    /**
     * Default action order, replaced only by a non-empty face_plus_action list. By the labels in
     * onActionChange, 3 is yaw, 1 eye open/close, 2 mouth open/close and 4 pitch.
     */
    public int[] actionSequence = new int[]{3, 1, 2, 4};

    public ICamera camera;
    public ICamera2 camera2;
    public GLSurfaceView glSurfaceView;
    public RendererDecorate renderer;

    public LivenessHelper livenessHelper;
    public CompareHelper compareHelper;
    public GuideResult.Result guideResult;
    public GuideResult.ModelParam modelParam;

    public FaceNotifyDialog notifyDialog;
    /**
     * Passed unchanged into the manager config as the per-action and total timeouts; the manager
     * decides when onTimeout fires.
     */
    public int actionTimeout = 10000;
    public int totalTimeout = 15000;
    public boolean antiAttack = true;
    public StatisticsCallbackV2 statisticsCallback;
    /**
     * Stays empty unless captureInfo is present; it is read when statisticsCallback is created in
     * initLivenessManager, so handleIntent must set it before that.
     */
    public String captureActionType = "";

    public boolean videoCapture = false; // 视频采集开关
    public RecordHelper recordHelper; // 视频录像封装类, 负责录像开始和结束
    public GuideResult.Result.CaptureInfo captureInfo; // 视频录像的控制参数

    /**
     * Maps step counts to a 0–100 percentage and animates the ring to it over 300 ms. For example,
     * 1 of 4 steps gives (int)(1.0f * 1 / 4 * 100) = 25. A step at or past the total gives 100
     * directly, which also skips the division when totalStep is 0. Does nothing while the mask
     * view is absent.
     */
    private void updateProgress(int totalStep, int currentStep) {
        if (roundMask != null) {
            int value = currentStep >= totalStep ? 100 : (int) (1.0f * currentStep / totalStep * 100);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(progress, value).setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    roundMask.setProgress(val);
                }
            });
            valueAnimator.start();
            // Stored at once, not when the animation ends, so the next call animates from this
            // target even if this animation is still running.
            progress = value;
        }
    }


    /**
     * UI side of the liveness events; the config built in initLivenessManager wraps it together
     * with statisticsCallback.
     */
    public ILivenessV2Callback livenessCallback = new ILivenessV2Callback() {
        // On failure, offers a retry or an exit. A retry resets every piece of per-attempt state
        // (helper steps, manager, ring, recording, progress) so the new attempt starts from
        // scratch.
        @Override
        public void onFailed() {
            if (notifyDialog != null) {
                notifyDialog.setMessageRes(R.string.df_fpp_act_hint_for_server3)
                        .setMainButton(R.string.df_try_onemore_time, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notifyDialog.dismiss();
                                // A new random report id keeps the retry's reports apart from the
                                // failed attempt's.
                                DfReportHelper.generateRandomId(64);
                                if (livenessHelper != null) {
                                    livenessHelper.reset();
                                }
                                if (livenessManager != null) {
                                    livenessManager.restart();
                                }
                                if (roundMask != null) {
                                    roundMask.setProgress(0);
                                }

                                if (recordHelper != null) {
                                    recordHelper.restartRecord();
                                }

                                // Reset so the next progress animation starts from 0 rather than
                                // from the failed attempt's value.
                                progress = 0;
                            }
                        })
                        .setSecondaryButton(R.string.df_exit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (statisticsCallback != null) {
                                    statisticsCallback.reportExit();
                                }
                                notifyDialog.dismiss();
                                // Exit reports the exit for statistics first, then ends the screen
                                // with FAILED_BIOASSAY_FAILED.
                                finishWithResult(new DiFaceResult(null, DiFaceResult.ResultCode.FAILED_BIOASSAY_FAILED));
                            }
                        })
                        .show();
            }
        }

        // Maps the manager's quality code to a hint: 0, 5 and 8 all ask to center the face, 1–4
        // name an action, 6 and 7 mean too close or too far, 9 occlusion, 10 blur and 11 lighting.
        // Any other code shows the generic correct tip.
        @Override
        public void onQualityHint(int result) {
            if (result == 0) {
                roundMask.setHintMessage(R.string.df_bioassay_act_error_not_centered);
            } else if (result == 1) {
                roundMask.setHintMessage(R.string.df_bioassay_act_blink_eye);
            } else if (result == 2) {
                roundMask.setHintMessage(R.string.df_bioassay_act_open_mouth);
            } else if (result == 3) {
                roundMask.setHintMessage(R.string.df_bioassay_act_shake_head);
            } else if (result == 4) {
                roundMask.setHintMessage(R.string.df_bioassay_act_nod);
            } else if (result == 5) {
                roundMask.setHintMessage(R.string.df_bioassay_act_error_not_centered);
            } else if (result == 6) {
                roundMask.setHintMessage(R.string.df_bioassay_act_error_face_too_close);
            } else if (result == 7) {
                roundMask.setHintMessage(R.string.df_bioassay_act_error_face_too_far);
            } else if (result == 8) {
                roundMask.setHintMessage(R.string.df_bioassay_act_error_not_centered);
            } else if (result == 9) {
                roundMask.setHintMessage(R.string.df_bioassay_act_error_occ);
            } else if (result == 10) {
                roundMask.setHintMessage(R.string.df_bioassay_act_error_blur);
            } else if (result == 11) {
                roundMask.setHintMessage(R.string.df_bioassay_act_error_illum);
            } else {
                roundMask.setHintMessage(R.string.df_bioassay_act_correct_tip);
            }
        }

        @Override
        public void onFaceFrame(int[] frameCoordinate) {
        }

        @Override
        public void onFrameBound(int frameBound) {
        }

        @Override
        public void onActionError(int errorCode, int progress, int currentAction, int[] actionSequence) {
        }

        // Same retry-or-exit flow as onFailed, with the timeout message instead.
        @Override
        public void onTimeout() {
            if (notifyDialog != null) {
                notifyDialog.setMessageRes(R.string.df_self_liveness_timeout)
                        .setMainButton(R.string.df_try_onemore_time, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notifyDialog.dismiss();
                                DfReportHelper.generateRandomId(64);
                                if (livenessHelper != null) {
                                    livenessHelper.reset();
                                }
                                if (livenessManager != null) {
                                    livenessManager.restart();
                                }
                                if (roundMask != null) {
                                    roundMask.setProgress(0);
                                }
                                if (recordHelper != null) {
                                    recordHelper.restartRecord();
                                }
                                progress = 0;
                            }
                        })
                        .setSecondaryButton(R.string.df_exit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (statisticsCallback != null) {
                                    statisticsCallback.reportExit();
                                }
                                notifyDialog.dismiss();
                                finishWithResult(new DiFaceResult(null, DiFaceResult.ResultCode.FAILED_BIOASSAY_FAILED));
                            }
                        })
                        .show();
            }
        }

        @Override
        public void onSuccess(List<ILivenessCallback.PicWithScore> bestImag, List<ILivenessCallback.PicWithScore> globalImage,
                              List<ILivenessCallback.PicWithScore> h5GlobalImag, List<ILivenessCallback.PicWithScore> h5BestImage) {

            // Recording is stopped here, before the compare step receives recordHelper.
            if (recordHelper != null) {
                recordHelper.stopRecord();
            }

            // Packs the best-image lists, including the two h5 lists, and the global images into
            // one result for comparison.
            LivenessResult livenessResult = new LivenessResult();
            livenessResult.setBestImages(bestImag, h5GlobalImag, h5BestImage);
            livenessResult.setGlobalImages(globalImage);

            //进入验证阶段
            compareHelper = new CompareHelper(DiFaceSelfLivenessV2Activity.this, guideResult, roundMask, recordHelper);
            DiFaceFacade.getInstance().report("50", DiFaceLogger.addBioType(null, "5"));
            if (compareHelper != null) {
                compareHelper.compare(livenessResult);
            }
        }

        // Labels the current action; codes outside 1–4 leave the previous text in place.
        @Override
        public void onActionChange(int liveAction) {
            if (liveAction == 1) {
                actionText.setText(R.string.meglive_eye_open_closed);
            } else if (liveAction == 2) {
                actionText.setText(R.string.meglive_mouth_open_closed);
            } else if (liveAction == 3) {
                actionText.setText(R.string.meglive_yaw);
            } else if (liveAction == 4) {
                actionText.setText(R.string.meglive_pitch);
            }
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onCheckStart() {
        }

        // Moves the ring to currentStep/totalSteps and tells livenessHelper which step of which
        // action has been reached.
        @Override
        public void onActionProgress(int code, int currentAction, int currentStep, int totalSteps) {
            updateProgress(totalSteps, currentStep);
            if (livenessHelper != null) {
                livenessHelper.updateStep(currentAction, currentStep);
            }
        }
    };

    public boolean frontCameraSupported = CameraUtils.hasFrontCamera();
    public FreeDialog freeDialog = null;

    /**
     * Informational only: the single OK button just dismisses, and the screen carries on with
     * whatever camera opened.
     */
    private void showNoFrontCameraDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this)
                .setTitle(getString(R.string.df_bi_act_no_front_camera_dialog_title))
                .setMessage(getString(R.string.df_bi_act_no_front_camera_dialog_msg))
                .setPositiveButton(R.string.df_ok, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View which) {
                        dialog.dismiss();
                    }
                });
        AlertDialogFragment fragment = builder.setCancelable(false).create();
        fragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Runs the SDK setup call with a callback that creates a new random report id each time. Only
     * result code 100000 launches this screen: at once when the facade says to start directly,
     * otherwise posted to the camera thread. Any other code finishes the calling activity with
     * FAILED_ALPHA_SDK.
     */
    public static void start(final DiFaceBaseActivity activity, final GuideResult guideResult) {
        AlphaFace.a(new AlphaFace.IInitCallback() {
            @Override
            public void onResult(final int resultCode, String message) {
                DfReportHelper.generateRandomId(64);
                if (resultCode == 100000) {
                    if (DiFaceFacade.getInstance().shouldStartDirectly()) {
                        DiFaceSelfLivenessV2Activity.startFromGuide(activity, guideResult);
                    } else {
                        ICamera.runOnCameraThread(new Runnable() {
                            @Override
                            public void run() {
                                DiFaceSelfLivenessV2Activity.startFromGuide(activity, guideResult);
                            }
                        });
                    }

                } else {
                    activity.finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_ALPHA_SDK));
                }
            }
        });
    }

    public static void startFromGuide(Activity act, GuideResult guideResult) {
        launchIntent(act, guideResult);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_diface_slef_liveness_layout;
    }

    @Override
    public void handleIntent(Intent data) {
        // The "guide_result" key must match the one written by launchIntent.
        GuideResult guideResult = (GuideResult) data.getSerializableExtra("guide_result");
        // If the extra, its data or its result is null, the screen ends with
        // FAILED_PARAM_INCORRECT and no parameters are read.
        if (guideResult != null && guideResult.data != null && guideResult.data.result != null) {
            this.guideResult = guideResult.data.result;
            this.captureInfo = this.guideResult.captureInfo;
            modelParam = guideResult.data.result.getModelParam();
            if (modelParam != null && modelParam.getLivenessParam() != null) {
                actionCount = modelParam.getLivenessParam().getActionCount();
            }

            GuideResult.Result result = this.guideResult;
            if (result.plan_content != null) {
                // A null or empty face_plus_action keeps the default sequence.
                if (null != result.plan_content.face_plus_action && result.plan_content.face_plus_action.length > 0) {
                    actionSequence = result.plan_content.face_plus_action;
                }
            }

            antiAttack = result.antiAttack;

            if (result.captureInfo != null) {
                // Converts the capture action type to text for StatisticsCallbackV2.
                captureActionType = result.captureInfo.captureDetectActionType + "";
            }

            videoCapture = TextUtils.equals(VIDEO_CAPTURE_ON, this.guideResult.videoCapture);
        } else {
            finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT));
        }
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Order matters here. initViews creates camera and roundMask, which the renderer's surface
     * callback and the liveness callbacks use. initLivenessManager runs last, so the config it
     * builds sees every parameter read so far.
     */
    @Override
    public void initPage() {
        DiFaceFacade.getInstance().report("11", DiFaceLogger.addBioType(null, "5"));
        initViews();
        initRenderer();
        initLivenessManager();
    }

    private static void launchIntent(Activity activity, GuideResult guideResult) {
        Intent intent = new Intent(activity, DiFaceSelfLivenessV2Activity.class);
        intent.putExtra("guide_result", guideResult);
        // Request code 1 identifies this launch in the caller's onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    private void initRenderer() {
        glSurfaceView = findViewById(R.id.liveness_layout_cameraView);
        // Requests an OpenGL ES 2 context for the renderer.
        glSurfaceView.setEGLContextClientVersion(2);
        renderer = new RendererDecorate(this, glSurfaceView) {
            @Override
            public void onSurfaceTextureCreated(GL10 gl10, EGLConfig eglConfig, SurfaceTexture surfaceTexture) {
                if (camera != null) {
                    camera.setPreviewTexture(surfaceTexture);
                    camera.setPreviewCallback(DiFaceSelfLivenessV2Activity.this);
                }
                if (recordHelper != null) {
                    recordHelper.startRecord();
                }

            }
        };
        glSurfaceView.setRenderer(renderer);
        // Redraws only on request rather than continuously.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // Recording parameters fall back to bpp 0.25 and 20 fps when captureInfo is absent.
        renderer.setPreviewConfig(videoCapture, PREVIEW_WIDTH, PREVIEW_HEIGHT, true, (null == captureInfo ? 0.25f : captureInfo.bpp), (null == captureInfo ? 20 : captureInfo.fps));

        // 初始化视频录像
        if (videoCapture) {
            // The recorder is added as a lifecycle observer so it follows the activity's
            // lifecycle; its limits come from captureInfo when present.
            recordHelper = new RecordHelper(this, renderer);
            if (null != captureInfo) {
                recordHelper.setParams(captureInfo.maxTime, captureInfo.threshold4G, captureInfo.thresholdWifi);
            }

            getLifecycle().addObserver(recordHelper);
        }
    }

    private void initLivenessManager() {
        statisticsCallback = new StatisticsCallbackV2(captureActionType);
        // Builds the config from modelParam's liveness and quality thresholds plus this screen's
        // timeouts, action count, sequence and anti-attack flag. The frame interval 75 and mode 1
        // are passed as fixed values. The callback is a wrapper over livenessCallback and
        // statisticsCallback, and the manager is given the activity lifecycle.
        LivenessV2Config config = new LivenessV2Config.Builder()
                .setSessionId(guideResult.getSessionId())
                .setEyeThreshold(modelParam.getLivenessParam().getEyeThreshold())
                .setMouthThreshold(modelParam.getLivenessParam().getMouthThreshold())
                .setMinFaceSize(modelParam.getQualityParam().getMinFaceSize())
                .setMaxFaceSize(modelParam.getQualityParam().getMaxFaceSize())
                .setBlurThreshold(modelParam.getQualityParam().getBlurThreshold())
                .setIllumThreshold(modelParam.getQualityParam().getIllumThreshold())
                .setOcclusionThreshold(modelParam.getQualityParam().getOcclusionThreshold())
                .setFrameInterval(75L)
                .setActionTimeout(actionTimeout)
                .setTotalTimeout(totalTimeout)
                .setAntiAttack(antiAttack)
                .setActionCount(actionCount)
                .setCenterThreshold(modelParam.getQualityParam().getCenterThreshold())
                .setYawThreshold(modelParam.getLivenessParam().getYawThreshold())
                .setMode(1)
                .setActionSequence(actionSequence)
                .setEyeMaxRange((float) modelParam.getLivenessParam().getEyeMaxRange())
                .setPitchRange((float) modelParam.getLivenessParam().getPitchRange())
                .setPitchThreshold((float) modelParam.getLivenessParam().getPitchThreshold())
                .setCallback(new LivenessV2Wrapper(Arrays.asList(livenessCallback, statisticsCallback)))
                .build();
        livenessManager = new LivenessV2Manager(config, getLifecycle());
    }

    private void initViews() {
        timeoutText = findViewById(R.id.tv_timeout);
        actionText = findViewById(R.id.tv_action);
        roundMask = findViewById(R.id.round_mask_view);
        // One dialog serves both the failure and the timeout prompts; its message and buttons are
        // set again each time.
        notifyDialog = new FaceNotifyDialog(this, R.string.df_bi_failed_act_compare_failed_title, "SelfLivenessBioassayNotifyDialog");

        // Created with the screen size and the preview size; it is opened in onResume, not here.
        camera = new ICamera(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this), PREVIEW_WIDTH, PREVIEW_HEIGHT);

        livenessHelper = new LivenessHelper(this, findViewById(R.id.liveness_layout_rootRel));
        getLifecycle().addObserver(livenessHelper);
        // Uses actionSequence as already set by handleIntent.
        livenessHelper.setActions(actionSequence);

        // 点击协议 to 查看协议
        final TextView agreementTextView = findViewById(R.id.face_bottom_agreement);
        agreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignFaceAgreementAct.start(DiFaceSelfLivenessV2Activity.this, true);
                DiFaceFacade.getInstance().report("85", DiFaceLogger.addBioType(null, "5"));
            }
        });

        // 活体提示语
        TextView faceWarnTextView = findViewById(R.id.liveness_warn_tv);
        // Warning text from the guide result, falling back to the built-in string when null or
        // empty.
        String livingPageWarnTxt = guideResult.getTextConfig().livingPageTxt;
        if (TextUtils.isEmpty(livingPageWarnTxt)) {
            livingPageWarnTxt = getString(R.string.df_bio_act_face_warn);
        }
        faceWarnTextView.setText(livingPageWarnTxt);

        // 音量控制
        final TextView voiceCtrl = findViewById(R.id.face_voice_ctr);
        final SPHelper spHelper = new SPHelper(DiFaceSelfLivenessV2Activity.this, "diface_prefs");
        // Voice preference, on by default, saved under "voice" in "diface_prefs" so it persists
        // between sessions.
        voiceOn = (Boolean) spHelper.get("voice", true);
        setVoiceIcon(voiceCtrl, voiceOn);
        voiceCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceOn = !voiceOn;

                setVoiceIcon(voiceCtrl, voiceOn);
                spHelper.put("voice", voiceOn).apply();
            }
        });

        // Sets this window's brightness to 255, the top of Android's brightness range.
        SystemUtils.setScreenBrightness(this, 255);
        // Registers a handler that wraps each SDK throwable in an Exception and reports it;
        // onDestroy passes null to the same call.
        AlphaFace.c(new ICrash() {
            @Override
            public void a(Throwable throwable) {
                DiFaceFacade.getInstance().reportException(new Exception(throwable));
            }
        });
    }

    /**
     * For "on", reads the theme attribute without resolving references, so typedValue.data holds
     * the drawable's resource id. For "off", shows the off icon and also sets the music volume to
     * 0.
     */
    private void setVoiceIcon(TextView view, boolean on) {
        if (on) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.df_bio_voice_on, typedValue, false);
            view.setBackgroundResource(typedValue.data);
        } else {
            view.setBackgroundResource(R.drawable.df_bio_voice_off);
            SystemUtils.setMusicVolume(this, 0);
        }
    }

    /**
     * Event bus handlers, active because useEventBus returns true. Force exit and appeal just
     * finish, while a failed-done event passes its own result on.
     */
    @Subscribe
    public void onForceExitEvent(ForceExitEvent ev) {
        finish();
    }

    @Subscribe
    public void onBioassayFailedDoneEvent(BioassayFailedDoneEvent ev) {
        finishWithResult(ev.result);
    }

    @Subscribe
    public void onAppealAfterCompareFailedEvent(AppealAfterCompareFailedEvent ev) {
        finish();
    }

    /**
     * Pauses GL rendering, closes the camera and drops any open dialogs. freeDialog is dismissed
     * allowing state loss because state may already be saved, then cleared so onResume can build a
     * fresh one.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }

        if (camera != null) {
            camera.closeCamera();
        }
        if (notifyDialog != null) {
            notifyDialog.dismiss();
        }
        if (freeDialog != null) {
            freeDialog.dismissAllowingStateLoss();
            freeDialog = null;
        }
    }

    /**
     * Reopens the camera. A return of -1 shows a non-cancelable dialog whose only button finishes
     * with FAILED_SDK_AUTHORIZE, and the method returns before the GL view resumes. A camera that
     * opens but is not front-facing only gets the informational dialog.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (camera != null) {
            int resultCode = camera.openCamera(this, true);
            if (resultCode == -1) {
                freeDialog = new FreeDialog.Builder(this)
                        .setTitle("打开前置摄像头失败")
                        .setCloseVisible(false)
                        .setCancelable(false)
                        .addButton("确认", new FreeDialogParam.OnClickListener() {
                            @Override
                            public void onClick(@NonNull FreeDialog dialog, @NonNull View view) {
                                freeDialog = null;
                                dialog.dismiss();
                                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_SDK_AUTHORIZE));
                            }
                        })
                        .build();
                freeDialog.show(getSupportFragmentManager(), "");
                return;
            }

            //照相失败判定
            if (!camera.isFrontCamera()) {
                showNoFrontCameraDialog();
            }
        }

        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passes null to the same SDK call that initViews gave the crash handler to.
        AlphaFace.c(null);
    }

    /**
     * Hands each frame to the manager with the camera's preview size and an orientation: the
     * camera angle for a front camera, otherwise the angle plus 180 (so 90 becomes 270). Frames
     * are skipped while the manager or camera is missing or the buffer is empty.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (livenessManager != null && this.camera != null && data != null && data.length > 0) {
            ICamera camera1 = this.camera;
            int orientation = camera1.isFrontCamera() ? camera1.getCameraAngle() : camera1.getCameraAngle() + 180;
            livenessManager.processFrame(data, camera1.previewWidth, camera1.previewHeight, orientation, 4,
                    modelParam.getDetectParam().getFaceThreshold(), modelParam.getDetectParam().getMinFaceRatio(),
                    modelParam.getDetectParam().getMaxFaceRatio(), false);
        }
    }

    /**
     * Returns without reporting when canClose refuses. Otherwise reports the exit with exit param
     * "2" and finishes with code "102".
     */
    @Override
    public void onCloseClick() {
        if (!canClose()) {
            return;
        }

        if (statisticsCallback != null) {
            statisticsCallback.reportExit();
        }

        HashMap<String, Object> optionMap = DiFaceLogger.buildExitParams("2");
        DiFaceFacade.getInstance().reportWithExtra("17", DiFaceLogger.addBioType(optionMap, "5"), null);

        finishWithCode("102");
    }

    /**
     * Same exit as the close button but tagged "1", with no canClose check.
     */
    @Override
    public void onBackPressed() {
        if (statisticsCallback != null) {
            statisticsCallback.reportExit();
        }

        HashMap<String, Object> optionMap = DiFaceLogger.buildExitParams("1");
        DiFaceFacade.getInstance().reportWithExtra("17", DiFaceLogger.addBioType(optionMap, "5"), null);

        finishWithCode("102");
    }

    /**
     * Only reports the camera error message under event "-11"; the screen stays open.
     */
    @Override
    public void onCameraError(String errorMessage) {
        HashMap<String, Object> optionMap = new HashMap<>();
        optionMap.put("message", errorMessage);
        DiFaceFacade.getInstance().report("-11", optionMap);
    }

}
