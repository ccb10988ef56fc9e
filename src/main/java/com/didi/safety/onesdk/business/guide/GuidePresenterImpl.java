/*
 * Drives the document-capture guide page: it fills an IGuideView from the PageParams card, reports
 * page events through BuryPoint, and leads the user either into camera detection or into picking
 * an album image. bindView must run first, because the click handlers and the voice and album
 * reports read the view field it sets. The start button may ask for camera permission through the
 * shared DetectProcess before startDetection runs. The album path opens a picker and takes its
 * result in onAlbumResult, which starts album detection and decodes the image on a worker thread.
 * It then hands back to the main thread to upload and close the page. The voice switch is kept in
 * shared preferences under a key for each bizType, and playVoiceFile plays a prompt only when both
 * the card and that switch allow it.
 */
package com.didi.safety.onesdk.business.guide;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointAlivePlanHelper;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.callback.IFocusCallback;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.AlbumCheckUtil;
import com.didi.safety.onesdk.util.ImageResizer;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.util.ResourceUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.IMediaPlayer;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;
import com.didichuxing.omega.sdk.Omega;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 引导页controller
 */
public class GuidePresenterImpl extends BaseGuidePresenter implements DetectController {

    /**
     * Host activity, used to finish the page, show dialogs, launch the picker and start detection.
     */
    public FragmentActivity activity;
    /**
     * Page configuration; nearly every method reads params.card, so it must be non-null from
     * construction on.
     */
    public PageParams params;
    /**
     * Set only by bindView; methods that call view.isVoiceVisible() or update the icon fail if
     * they run before binding.
     */
    public IGuideView view;

    public GuidePresenterImpl(FragmentActivity activity, PageParams pageParams) {
        this.activity = activity;
        this.params = pageParams;
    }

    @Override
    public void bindView(IGuideView view) {
        // The view is stored before the calls below so that it is ready for later click handlers.
        this.view = view;
        buildBuryPoint().reportGuidepgSw();
        this.view.applyViewColor(params.card.viewColor);
        this.view.updateVoiceIcon(isVoiceOn());
        this.view.setVoiceVisible(params.card.voicebroadcastSwitch);
        this.view.setGuideTitle(params.card.cardImgDesc);
        this.view.setCaptureTitle(params.card.hintWritingTitle);
        this.view.setCaptureDetail(params.card.hintWriting);
        this.view.loadExampleImage(params.card.previewUrl);
        this.view.loadOutlineImage(params.card.guidePageFrameUrl);
        this.view.setCertificateType(params.card.cardImgDesc);
        this.view.showTip(params.card.linkWriting);
        this.view.setAlbumVisible(params.card.albumUploadSwitch);
        this.view.setBottomHint(params.card.guideRedirectWriting);
        if (params.card.albumUploadSwitch) {
            // Voice state code used across this presenter's reports: 0 when the card hides voice,
            // 1 when voice is on, 2 when it is off.
            buildBuryPoint().reportAlbumUploadSwVoice(params.card.voicebroadcastSwitch ? (isVoiceOn() ? 1 : 2) : 0);
        }
    }

    @Override
    public void setStatusBarStyle(int type) {
        // A local copy of the field is null-checked, so a missing activity skips the status bar
        // change.
        Activity activity = this.activity;
        if (activity != null) {
            OneStatusBarUtil.setStatusBarMode(activity.getWindow(), type);
        }
    }

    @Override
    public void onVoiceText(String text) {

    }

    @Override
    public void onTipText(String text) {

    }

    @Override
    public void onVideoRecorded(String path, int fileLength) {

    }

    @Override
    public int getDetectType() {
        return params.detectType;
    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onCaptureStart() {

    }

    @Override
    public void onTorchChanged(boolean on) {

    }

    @Override
    public GuideResponseResult.Card getCardInfo() {
        return params.card;
    }

    @Override
    public OneSdkCameraInfo getCameraInfo() {
        return null;
    }

    @Override
    public void onCaptureStop() {

    }

    @Override
    public Bitmap decodeFrame(byte[] data, int width, int height, int previewFormat) {
        return null;
    }

    @Override
    public void onDetectStateChanged(boolean detecting) {

    }

    @Override
    public float computeScore(int width, int height, float previewWidthRatioInFrameWidth, float previewHeightRatioInFrameHeight, float quaMarginWidthRatio, float quaMarginHeightRatio) {
        return 0;
    }

    @Override
    public boolean checkFrame(int width, int height, float previewWidthRatioInFrameWidth, float previewHeightRatioInFrameHeight, float quaMarginWidthRatio, float quaMarginHeightRatio) {
        return false;
    }

    @Override
    public Bitmap processBitmap(Bitmap bitmap) {
        return null;
    }

    @Override
    public boolean isAlgoModelEnabled() {
        return params.card.algoModelSwitch;
    }

    @Override
    public void setCaptureEnabled(boolean enabled) {

    }

    @Override
    public void onPermissionsResult(String[] permissions) {

    }

    @Override
    public void onDetectTimeout() {

    }

    @Override
    public DetectController getDetectController() {
        // The presenter acts as its own detect controller.
        return this;
    }

    @Override
    public void onCameraOpened() {

    }

    @Override
    public void finishActivity() {
        activity.finish();
    }

    @Override
    public void onFlashChanged(boolean isOn) {

    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void setPhotoCallback(IPhotoCallback callback) {

    }

    @Override
    public void setVideoCallback(IVideoCallback callback) {

    }

    @Override
    public DiSafetyLoading buildLoading() {
        // Each call builds a fresh loading indicator tied to the host activity.
        return new DiSafetyLoading(activity).setLoadingDrawable(R.drawable.safety_onesdk_loading);
    }

    @Override
    public void attachFragment(Fragment fragment) {

    }

    @Override
    public void playVoice(String voice) {
        // Plays without a completion listener.
        playVoiceFile(voice, null);
    }

    @Override
    public void playVoiceFile(String file, MediaPlayer.OnCompletionListener listener) {
        // Playback needs both the card-level broadcast switch and the user's stored voice switch;
        // if either is off, nothing plays and any listener is dropped.
        if (params.card.voicebroadcastSwitch) {
            if (isVoiceOn()) {
                //真实播报
                int id = ResourceUtil.getVoiceResId(params.bizType, file);
                // A non-negative id means the prompt is bundled as a raw resource, which takes
                // priority over a file on disk.
                if (id >= 0) {
                    IMediaPlayer.getInstance().playRaw(id);
                    if (listener != null) {
                        // The listener is set after playback starts and only on a path that really
                        // plays, so it never fires for a prompt that was not found.
                        IMediaPlayer.getInstance().setOnCompletionListener(listener);
                    }
                } else {
                    // Fallback: look up a downloaded voice file for this bizType and play it only
                    // if it exists.
                    String filePath = ResourceUtil.getVoiceFilePath(params.bizType, file);
                    if (!TextUtils.isEmpty(filePath)) {
                        boolean exists = false;
                        try {
                            // Any error while checking the file is swallowed and counts as
                            // missing, so the prompt is skipped silently.
                            exists = new File(filePath).exists();
                        } catch (Throwable e) {
                        }
                        if (exists) {
                            //播放语音文件
                            IMediaPlayer.getInstance().playFile(filePath);
                            if (listener != null) {
                                IMediaPlayer.getInstance().setOnCompletionListener(listener);
                            }
                        }
                    }
                }
            }
        }
    }

    public String getPlayVoiceName() {
        // Name of the prompt that onResume plays; null in this class.
        return null;
    }

    @Override
    public void setFocusCallback(IFocusCallback e) {

    }

    @Override
    public void finishWithError(OneSdkError oneSdkError, JSONObject extras) {
        // The error code is reported twice, as a general error and as the SDK exit reason, before
        // the page closes.
        buildBuryPoint().reportAllErrorCode(oneSdkError.code);
        buildBuryPoint().reportSdkExit(oneSdkError.code);
        finishActivity();
        // Exit tracking runs after the activity's finish() call, with the caller's extras passed
        // through.
        OneSdkManager.exitWithTracking(oneSdkError, extras);
    }

    /**
     * 强制退出，并设置具体错误码
     *
     * @param error 错误码
     */
    private void notifyError(OneSdkError error) {
        // Every exit path here sends no extras.
        finishWithError(error, null);
    }

    @Override
    public OneSdkDialog buildNotifyDialog() {
        // Same business fields as buildBuryPoint, except that the page id comes from getPageId()
        // and realTimeUpload is not set.
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        businessParam.token = params.token;
        businessParam.bizCode = params.bizCode;
        businessParam.sessionId = params.sessionId;
        businessParam.requestId = params.requestId;
        businessParam.cardName = params.card.cardName;
        businessParam.algoModelSwitch = params.card.algoModelSwitch ? 1 : 0;
        businessParam.alivePlan = BuryPointAlivePlanHelper.getAlivePlan(params.card.alivePlan);
        businessParam.pageId = getPageId();
        // Dialog text uses the card's theme colour; ViewColorUtils.parseColor receives
        // df_theme_color as the fallback value.
        return new OneSdkDialog(activity).setBusinessParam(businessParam).setTextColor(ViewColorUtils.parseColor(params.card.viewColor.themeColor, activity.getResources().getColor(R.color.df_theme_color)));
    }

    @Override
    public BuryPoint buildBuryPoint() {
        // A new BuryPoint is built on every call, so later changes to params show up in the next
        // report.
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        businessParam.token = params.token;
        businessParam.bizCode = params.bizCode;
        businessParam.sessionId = params.sessionId;
        businessParam.requestId = params.requestId;
        businessParam.cardName = params.card.cardName;
        businessParam.algoModelSwitch = params.card.algoModelSwitch ? 1 : 0;
        businessParam.alivePlan = BuryPointAlivePlanHelper.getAlivePlan(params.card.alivePlan);
        businessParam.realTimeUpload = params.card.isRealTimeUpload;
        businessParam.pageId = "guidepg";
        return new BuryPoint(businessParam);
    }

    @Override
    public PhotoFrameConfig getPhotoFrameConfig() {
        return null;
    }

    @Override
    public boolean isVoiceOn() {
        boolean voiceOn;
        // Default when no value is stored: true for TYPE_CAR_FACE, TYPE_OCR and TYPE_GLOBAL_OCR,
        // and false for every other bizType.
        if (params.bizType == BIZ_TYPE.TYPE_CAR_FACE) {
            //自拍默认语音开启
            voiceOn = (boolean) OneSdkManager.getSpHelper().get(getVoiceKey(), true);
        } else if (params.bizType == BIZ_TYPE.TYPE_OCR) {
            voiceOn = (boolean) OneSdkManager.getSpHelper().get(getVoiceKey(), true);
            // For OCR the value just read is written back, so a first-time default of true is
            // stored; the car-face branch reads without storing.
            saveVoiceState(voiceOn);
        } else if (params.bizType == BIZ_TYPE.TYPE_GLOBAL_OCR) {
            //海外OCR默认语音开启
            voiceOn = (boolean) OneSdkManager.getSpHelper().get(getVoiceKey(), true);
            saveVoiceState(voiceOn);
        } else {
            voiceOn = (boolean) OneSdkManager.getSpHelper().get(getVoiceKey(), false);
        }
        return voiceOn;
    }

    /**
     * 语音开启开关状态SP key
     */
    private String getVoiceKey() {
        // One key per bizType, the prefix plus bizType.toString(), so each business keeps its own
        // voice switch.
        return "voiceOn_" + params.bizType.toString();
    }


    /**
     * 保存语音开启开关状态
     *
     * @param isSwitchOn true 表示开启 false 表示关闭
     */
    public void saveVoiceState(boolean isSwitchOn) {
        // apply() writes to preferences in the background; the in-memory value can be read back at
        // once by isVoiceOn.
        OneSdkManager.getSpHelper().put(getVoiceKey(), isSwitchOn).apply();
    }


    @Override
    public String getPageId() {
        return "guidepg";
    }

    @Override
    public void onRetake() {

    }

    @Override
    public void playGuideAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void onPause() {
        // Resetting the counter makes the next album tap after returning use the ACTION_PICK
        // intent again.
        clickCount = 0;
        IMediaPlayer.getInstance().stop();
    }

    @Override
    public void onResume() {
        // Replays the page prompt on every resume, under the same voice switch checks as
        // playVoiceFile.
        playVoice(getPlayVoiceName());
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit dialog as the close button, but without the close-click
        // report.
        showExitConfirm();
    }

    public final void decodeAlbumImage(final Uri uri) {
        // Decoding runs on the shared worker handler so large images stay off the UI thread.
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                int rotation = 0;
                if (null != uri) {
                    // The resizer is bounded by the card's album upload length and size limits.
                    ImageResizer resizer = new ImageResizer(activity, params.card.albumUploadImgLength, params.card.albumUploadImgSize);
                    String ex = null;
                    try {
                        bmp = resizer.decodeBitmap(uri);
                    } catch (Throwable e) {
                        // The exception text is kept so that a failed decode report includes it;
                        // if decoding threw nothing, the string "null" is appended.
                        ex = e + "";
                        e.printStackTrace();
                    }
                    if (bmp == null) {
                        // Reports only when no bitmap came back, whether it threw or returned
                        // null.
                        buildBuryPoint().reportAlbumPicCompress(resizer.getDecodeInfo() + "," + ex);
                    }
                    // Rotation is read even after a failed decode; the uploader only uses it with
                    // a bitmap.
                    rotation = resizer.getRotation();
                } else {
                    buildBuryPoint().reportAlbumPicCompress("imageUri=null");
                }
                // Always called, even with a null bitmap, so the failure branch in
                // uploadFromCallback runs.
                uploadFromCallback(uri, bmp, rotation);
            }
        });

    }

    @Override
    public void previewImage(Uri uri) {

    }

    @Override
    public void onStartClick() {
        // 启动业务
        reportVoiceState();
        // Event params for the start-click track; ocr_type is added only for TYPE_OCR.
        Map<String, Object> params1 = new HashMap<>();
        if (params.bizType == BIZ_TYPE.TYPE_OCR) {
            params1.put("ocr_type", params.card.cardName);
        }
        Omega.trackEvent("pub_sstg_onesdk_guide_ck", OneSdkManager.buildTrackParams(params1));
        if (params.needPermission) {
            if (OneSdkManager.getDetectProcess() == null) {
                // Without a DetectProcess nothing can start, so the page exits with an error.
                notifyError(OneSdkError.ERROR_700061);
            } else {
                OneSdkManager.getDetectProcess().requestCameraPermission(getDetectType(), new DetectProcess.PermissionCallback() {
                    @Override
                    public void onError(OneSdkError error) {
                        // Error 700002 is only reported and the page stays open, so the user can
                        // tap start again; any other error closes the SDK.
                        if (OneSdkError.ERROR_700002.code == error.code) {
                            buildBuryPoint().reportAllErrorCode(error.code);
                        } else {
                            notifyError(error);
                        }
                    }

                    @Override
                    public void onPermissionResult(int type, String msg) {
                        // Result types 0 to 3 map to report codes 0, 100000, 700002 and -1; only
                        // type 3 forwards the message text.
                        if (type == 0) {
                            buildBuryPoint().reportCameraPermission(0, null);
                        } else if (1 == type) {
                            buildBuryPoint().reportCameraPermission(OneSdkError.ERROR_100000.code, null);
                        } else if (2 == type) {
                            buildBuryPoint().reportCameraPermission(OneSdkError.ERROR_700002.code, null);
                        } else if (3 == type) {
                            buildBuryPoint().reportCameraPermission(-1, msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Detection starts only after the permission succeeds.
                        startDetect();
                    }
                });
            }
        } else {
            startDetect();
        }
    }

    /**
     * 开始检测
     */
    public final void startDetect() {
        if (OneSdkManager.getDetectProcess() == null) {
            notifyError(OneSdkError.ERROR_700061);
        } else {
            // The false flag marks a camera run; startAlbumDetect passes true.
            OneSdkManager.getDetectProcess().startDetection(params.detectType, activity, false);
        }
    }

    /**
     * 从相册图片启动检测
     */
    public void startAlbumDetect() {
        // Only reached from onAlbumResult after its DetectProcess null check.
        OneSdkManager.getDetectProcess().startDetection(params.detectType, activity, true);
    }

    @Override
    public void onLinkClick() {
        // Uses the view's voice visibility for the 0/1/2 code, while bindView uses the card
        // switch.
        buildBuryPoint().reportGuidepgLinkCk(view.isVoiceVisible() ? (isVoiceOn() ? 1 : 2) : 0);
        // With an empty link address the click is only reported.
        if (!TextUtils.isEmpty(params.card.linkAddress)) {
            WebviewActUtils.open(activity, getCardInfo().linkAddress);
        }
    }

    @Override
    public void toggleVoice() {
        // The current state is read from preferences, so the toggle always flips the stored value.
        boolean oldState = isVoiceOn();
        boolean needNewState = !oldState;
        saveVoiceState(needNewState);
        view.updateVoiceIcon(needNewState);
        if (oldState) {
            // Playback stops only when voice goes from on to off; turning it on does not start a
            // prompt.
            IMediaPlayer.getInstance().stop();
        }
        buildBuryPoint().reportVioceBtCk();
    }

    @Override
    public void onCloseClick() {
        buildBuryPoint().reportGuidepgCloseCk();
        showExitConfirm();
    }

    public void showExitConfirm() {
        showNotifyDialog(null, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                //退出
                notifyError(OneSdkError.ERROR_700001);
            }
        });
    }


    /**
     * Album taps since the last onPause; it picks the picker intent and is sent with the click
     * report.
     */
    public int clickCount = 0;

    @Override
    public void openAlbum(Activity activity) {

        clickCount++;
        BuryPoint buryPoint = buildBuryPoint();
        int type = 0;
        if (view.isVoiceVisible()) {
            type = isVoiceOn() ? 1 : 2;
        }
        buryPoint.reportAlbumUploadBtCkWithNum(type, clickCount);
        try {
            Intent photoPickerIntent = null;
            // First tap: ACTION_PICK on the MediaStore image collection. Tap two and later:
            // ACTION_GET_CONTENT for any openable image, e.g. clickCount 2 takes this branch.
            if (clickCount < 2) {
                photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            } else {
                photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            // Launches the picker directly only when the remote album check is enabled and
            // AlbumCheckUtil allows the activity; otherwise a system chooser wraps the intent.
            if (ApolloHolder.isAlbumCheckEnabled() && AlbumCheckUtil.canPickAlbum(activity)) {
                // Request code 4 is used on both launch paths.
                activity.startActivityForResult(photoPickerIntent, 4);
            } else {
                Intent chooserIntent = Intent.createChooser(photoPickerIntent, "Select Picture");
                activity.startActivityForResult(chooserIntent, 4);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 从相册间获取返回
     *
     * @param uri         uri
     * @param albumCallTk 相册页面返回的resultCode
     */
    @Override
    public void onAlbumResult(Uri uri, int albumCallTk) {
        // Checked before any result handling, so without a DetectProcess even a cancel exits with
        // an error.
        if (OneSdkManager.getDetectProcess() == null) {
            notifyError(OneSdkError.ERROR_700061);
        } else {
            if (null != uri && Activity.RESULT_OK == albumCallTk) {
                // Success needs both a uri and RESULT_OK; album detection starts before the image
                // is decoded in the background.
                buildBuryPoint().reportAlbumChooseTk(view.isVoiceVisible() ? (isVoiceOn() ? 1 : 2) : 0, 100000);
                startAlbumDetect();
                decodeAlbumImage(uri);
            } else if (albumCallTk == Activity.RESULT_CANCELED) {
                //主动取消
                buildBuryPoint().reportAlbumChooseTk(view.isVoiceVisible() ? (isVoiceOn() ? 1 : 2) : 0, 100002);
            } else {
                //选择相册出错
                buildBuryPoint().reportAlbumChooseTk(view.isVoiceVisible() ? (isVoiceOn() ? 1 : 2) : 0, 100001);
            }
        }
    }

    public void finishPage() {
        // Closes the page without reporting an error or exiting the SDK.
        finishActivity();
    }

    @Override
    public void onDetectFinish() {

    }

    public void showNotifyDialog(OneSdkFaceNotifyDialog.CustomClickListener clickListener1, OneSdkFaceNotifyDialog.CustomClickListener clickListener2) {
        // The first listener is passed as given, and the second one handles the confirming choice
        // used by showExitConfirm.
        buildNotifyDialog().showQuitDialog(clickListener1, clickListener2);
    }

    /**
     * 上报按钮点击事件
     */
    public void reportVoiceState() {
        int type;
        // 0 when voice is hidden on the view, otherwise 1 for on and 2 for off.
        if (!view.isVoiceVisible()) {
            type = 0;
        } else {
            type = isVoiceOn() ? 1 : 2;
        }
        buildBuryPoint().reportGuidepgActionBtCk(type);
    }


    /*
     * 根据解码后的bitmap上传，解码失败时上报
     */
    public final void uploadFromCallback(final Uri imageUri, final Bitmap sourceBitmap, final int orientationAngle) {
        // Posts to the main thread because the decode result arrives from the worker handler.
        DiSafetyThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != sourceBitmap) {
                    // After the upload call the guide page finishes.
                    uploadImage(imageUri, sourceBitmap, orientationAngle);
                    finishPage();
                } else {
                    // On a failed decode the page stays open, and the failure is handled and
                    // reported.
                    onAlbumImageFailed();
                    buildBuryPoint().reportAlbumPicSelectError();
                }
            }
        });
    }

}
