/*
 * Handles the identity-card step of a capture flow. It takes one recorded photo and optional
 * video, shows a confirm page, and uploads encrypted copies to the server. When the recorder
 * finishes, onRecordFinish moves to the UI thread and calls showConfirmPage. That page, or an
 * immediate call when no confirmation is configured, starts uploadRecording, which builds the
 * multipart parameters and hands them to postUploadWithRetry. A successful response reaches
 * onUploadSucceeded, which requests OCR data on the last task and then signals completion. The
 * fields retryCount2, uploadSucceeded and videoMd5 carry state between these calls and are reset
 * at the start of each capture or upload.
 */
package com.didi.safety.shannon.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.didi.safety.god.R;
import com.didi.safety.god.event.MarkPicProcessor;
import com.didi.safety.god.http.Card;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.http.SafetyTraceEventHandler;
import com.didi.safety.god.http.UploadResp2;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.ui.GLSurfaceRecorder;
import com.didi.safety.god.ui.HollowEffectView;
import com.didi.safety.god.ui.ImageDetector;
import com.didi.safety.god.ui.SafetyGodProgressFragment;
import com.didi.safety.god.util.FileUtils;
import com.didi.safety.god.util.JpgUtils;
import com.didi.safety.god.util.LogUtils;
import com.didi.safety.shannon.network.GodApi;
import com.didi.safety.shannon.ui.ShannonZoomInImageFragment;
import com.didi.safety.shannon.ui.dialog.ShannonNormalDialog;
import com.didi.safety.shannon.utils.ShannonBuryPoint;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends DetectionTask and relies on its inherited members, such as activity, card, cardDesc,
 * retryCount and frameCount, and on its camera and step hooks.
 */
public class IDDetectionTask extends DetectionTask{

    /**
     * Counts upload retries for the current upload. The network-failure path and the
     * unexpected-response path share it, and uploadRecording sets it back to 0.
     */
    public int retryCount2;
    /**
     * Set when the server answers with code 100000. The confirm button then skips a second upload
     * and goes straight to onUploadSucceeded.
     */
    public boolean uploadSucceeded;
    /**
     * Hash of the video after the keeperId prefix is written. When it is non-null it is sent in
     * dataJson and stops the prefix from being written twice.
     */
    public String videoMd5;

    public IDDetectionTask(FragmentActivity activity, View guidePage, View detectionView, GLSurfaceRecorder view, Card card) {
        super(activity, guidePage, detectionView, view, card);
    }

    private void clearState() { }

    /**
     * Runs after the last task's upload. On every outcome it closes the activity. It reports
     * 100000 with the raw JSON when parsing succeeds and 107 when parsing or the request fails.
     */
    private void requestOcrInfo() {
        final Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("collectType", card.getCardName());
        reportMap.put("eventid", "101034");
        // Start time for the costTime value measured in onSuccess.
        final long st = System.currentTimeMillis();

        SafetyHttp.SafetyRequest serveService = new RpcServiceFactory(activity.getApplicationContext()).newRpcService(SafetyHttp.SafetyRequest.class, SafetyHttp.getBaseUrl());
        serveService.readCardsOcr(SafetyHttp.getExtraParams(), SafetyHttp.getHeaders(), new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String value) {
                LogUtils.info("get ocr info: " + value);
                long cost = System.currentTimeMillis() - st;
                reportMap.put("costTime", cost);

                try {
                    JSONObject json = new JSONObject(value);
                    JSONObject data = json.optJSONObject("data");
                    // A response without a data object reports code 0 and still follows the
                    // success path below.
                    int code = data != null ? data.optInt("code") : 0;
                    reportMap.put("code", code);
                    SafetyTraceEventHandler.reportWithContext(reportMap, activity);

                    // Both branches finish the activity, so the screen closes whatever code the
                    // server returns.
                    if (code == 100000) {
                        activity.finish();
                    }else {
                        activity.finish();
                    }

                    // Only PREVIEW mode forwards the data object as status 3 before the result is
                    // sent.
                    if ("PREVIEW".equals(GodManager.getInstance().getMode())) {
                        GodManager.getInstance().reportStatusWithData(3, data);
                    }

                    Map<String, Object> parasMap = new HashMap<>();
                    GodManager.getInstance().notifyResultWithJson(100000, "GetOcr 成功", json);

                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.finish();
                    GodManager.getInstance().notifyResultCode(107, "GetOcr 失败");
                }
            }

            @Override
            public void onFailure(IOException e) {
                activity.finish();
                GodManager.getInstance().notifyResultCode(107, "GetOcr 失败");
            }
        });
    }

    /**
     * Reports event 101041 with a fixed code of 1. The resultCode and msg arguments do not enter
     * the map.
     */
    private void reportRetakeEvent(int resultCode, String msg) {
        Map<String, Object> parasMap = new HashMap<>();
        parasMap.put("eventid", "101041");
        parasMap.put("code", 1);
        SafetyTraceEventHandler.report(parasMap);
    }

    private void sendZoomInBuryPoint() {
        ShannonBuryPoint.trackEvent("101036");
    }

    /**
     * Standalone routine that prepends a UTF-8 string to a file in place and prints the new MD5.
     * It follows the same steps as the video prefixing in uploadRecording.
     */
    public static void main(String args[]){

        File file = new File("/Users/user/Downloads/111.mp4");
        String idNo = "00000000-0000-0000-0000-000000000000";
        RandomAccessFile randomAccessFile = null;
        try {
            byte[] idNoBytes = idNo.getBytes(Charset.forName("UTF-8"));
            int lengthBeforeId = idNoBytes.length;

            randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "rws");
            long nLen = randomAccessFile.length();
            // Reads the whole file into memory first, so the cast to int bounds the size it can
            // handle.
            byte[] bytes = new byte[(int) nLen];
            randomAccessFile.read(bytes, 0, bytes.length);
            // The prefix is written at offset 0 and the saved content after it. For example, a
            // 36-byte prefix and a 500-byte file give 536 bytes, with the old content starting at
            // offset 36.
            randomAccessFile.seek(0);
            randomAccessFile.write(idNoBytes);
            randomAccessFile.seek(lengthBeforeId);
            randomAccessFile.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(randomAccessFile);
        }

        String md5 = FileUtils.getFileMd5(file);
        System.out.println("md5===" + md5);
    }

    /**
     * Restarts capture after a rejected or failed upload. The camera is paused before startCapture
     * runs again.
     */
    private void restartDetection(int code) {
        reportRetakeEvent(code, "");
        pauseCamera();
        startCapture();
    }

    /**
     * Sends one upload attempt and decides from the response whether to succeed, stop, or retry by
     * calling itself again. Every attempt builds its own reportMap and start time, so costTime
     * covers one attempt only.
     */
    private void postUploadWithRetry(final Map<String, Object> paras,
                                     final DialogFragment dialogFragment,
                                     final RpcService.Callback<Object> successCallback) {
        final Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("collectType", card.getCardName());
        reportMap.put("eventid", "101033");
        // Each trace event carries the shared extra request parameters along with the collect
        // type.
        reportMap.putAll(SafetyHttp.getExtraParams());

        final long st = System.currentTimeMillis();
        RpcService.Callback<String> callback = new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String value) {
                LogUtils.info("upload api success, value:" + value);

                long cost = System.currentTimeMillis() - st;
                reportMap.put("costTime", cost);
                try {
                    JSONObject json = new JSONObject(value);
                    // getInt throws when apiCode is absent. Such a response ends in the catch
                    // below, which shows the network-error dialog.
                    int apiCode = json.getInt("apiCode");
                    JSONObject data = json.optJSONObject("data");
                    int code = 0;
                    if (data != null) {
                        code = data.optInt("code");
                    }

                    reportMap.put("apiCode", apiCode);
                    // Success requires HTTP-level apiCode 200 and a business code that either
                    // helper accepts. The data object is then passed on, possibly null.
                    if (apiCode == 200
                            && (SafetyHttp.toAction(code) == SafetyHttp.HttpAction.SUCCESS ||
                            UploadResp2.isSuccessCode(code))) {
                        dialogFragment.dismiss();

                        reportMap.put("code", 1);
                        reportMap.put("errMsg", code);
                        SafetyTraceEventHandler.reportWithContext(reportMap, activity);

                        successCallback.onSuccess(data);

                    } else if (SafetyHttp.toActionStrict(code) == SafetyHttp.HttpAction.QUIT) {
                        dialogFragment.dismiss();

                        reportMap.put("code", 4);
                        reportMap.put("errMsg", code);
                        SafetyTraceEventHandler.reportWithContext(reportMap, activity);

                        GodManager.getInstance().notifyResultCode(103, "upload失败");
                        showUploadErrorDialog(code);
                    } else {
                        //retry
                        if (retryCount2++ < 3) {
                            reportMap.put("code", 2);
                            reportMap.put("errMsg", "retry, " + code);
                            SafetyTraceEventHandler.reportWithContext(reportMap, activity);

                            postUploadWithRetry(paras, dialogFragment, successCallback);
                        } else {
                            reportMap.put("code", 2);
                            reportMap.put("errMsg", "retry out, " + code);
                            SafetyTraceEventHandler.reportWithContext(reportMap, activity);

                            dialogFragment.dismiss();
                            showNetworkErrorDialog(code);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.printException(e);
                    dialogFragment.dismiss();
                    showNetworkErrorDialog(3);
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.info("upload api fail, msg=" + e.getMessage());

                long cost = System.currentTimeMillis() - st;
                reportMap.put("costTime", cost);
                reportMap.put("code", 3);
                reportMap.put("errMsg", e.getMessage());
                SafetyTraceEventHandler.reportWithContext(reportMap, activity);

                //retry
                if (retryCount2++ < 3) {
                    postUploadWithRetry(paras, dialogFragment, successCallback);
                } else {
                    dialogFragment.dismiss();
                    showNetworkErrorDialog(3);
                }
            }
        };

        // The multipart map built by uploadRecording is passed unchanged to every attempt, so a
        // retry resends the same encrypted parts.
        GodApi.getInstance().uploadCards(paras, callback);
    }

    /**
     * Builds the upload parameters from the photo and optional video, then starts the retry loop.
     * A null videoFile gives an image-only upload. A non-null file that does not exist returns
     * before any dialog appears and without calling the callback.
     */
    public final void uploadRecording(final GLSurfaceRecorder.PicInfo picInfo, final File videoFile, final RpcService.Callback<Object> successCallback) {
        if (null != videoFile && !videoFile.exists()) {
            LogUtils.error("video not exist!!!");
            return;
        }

        // One random key per upload encrypts the photo, the marked photo and the video. The key
        // itself is sent, encrypted with encryptKey, in dataJson as sc.
        byte[] sc = Encrypter.generateKey();
        // The dialog stays up across retries. postUploadWithRetry dismisses it on success, on
        // QUIT, on a parse error or after the last retry.
        final ProgressDialogFragment dialogFragment = new SafetyGodProgressFragment();
        dialogFragment.setContent(activity.getString(R.string.safety_god_upload_file_text_for_shannon), false);
        dialogFragment.show(activity.getSupportFragmentManager(), "loading");

        final Map<String, Object> paras = new HashMap<>();
        paras.put("cardsImgCode", card.getCardName());
        // The photo is encrypted from the raw picInfo bytes. The watermarked copy below is a
        // separate part.
        byte[] picture = Encrypter.encryptBytes(picInfo.data, sc);
        paras.put("img1", new MultiSerializerForAccessSecurity.MemJpg(picture, "img1.jpg"));

        MarkPicProcessor.MarkListener listener = new MarkPicProcessor.MarkListener() {
            @Override
            public int mark(byte[] picBytes, int degree, int position, byte[] markBytes, int markBytesSize) {
                return GodManager.getInstance().embedWatermark(picBytes, degree, position, markBytes, markBytesSize);
            }
        };

        // Watermarks a copy of the photo through GodManager.embedWatermark using the configured
        // mark settings. The status is always sent as mark, even when no marked picture is
        // produced.
        final MarkPicProcessor.Result result = MarkPicProcessor.markPicture(activity, GodManager.getInstance().getConfig().markConfig, picInfo.data, listener);
        paras.put("mark", result.status);

        if (result.picture != null) {
            // String.valueOf turns a missing keeperId into the text null instead of throwing.
            String keeperId = String.valueOf(SafetyHttp.getExtraParams().get("keeperId"));
            result.picture = JpgUtils.embedKeeperId(activity, result.picture, keeperId);
            // The marked picture gets the keeperId embedded before it is encrypted with the same
            // key as img1.
            picture = Encrypter.encryptBytes(result.picture, sc);
            paras.put("markPic", new MultiSerializerForAccessSecurity.MemJpg(picture, "markPic.jpg"));
        }

        // A status of -1 also sends event 101051 with the processor's error message.
        if (-1 == result.status) {
            Map<String, Object> rMap = new HashMap<>();
            rMap.put("eventid", "101051");
            rMap.put("errMsg", result.errorMessage);
            SafetyTraceEventHandler.reportWithContext(rMap, activity);
        }

        if (videoFile != null) {
            LogUtils.debug("upload video file = " + videoFile.getAbsolutePath());
            // videoMd5 marks the video as already prefixed. A second call for the same confirm
            // page skips the prefix but still attaches the "video" part and sends the stored
            // videoMd5 in dataJson. showConfirmPage clears it for each new capture.
            if (TextUtils.isEmpty(videoMd5)) {
                //为了验证视频和视频md5是否正确
                String origMd5 = FileUtils.getFileMd5(videoFile);
                long origLen = videoFile.length();

                RandomAccessFile randomAccessFile = null;
                long len = 0;
                try {
                    // A missing keeperId makes the cast yield null, so getBytes throws. The empty
                    // catch swallows this, leaves the file unprefixed, and the MD5 below is still
                    // computed from the file as it stands.
                    String keeper = (String)SafetyHttp.getExtraParams().get("keeperId");
                    byte[] keeperIdBytes = keeper.getBytes(Charset.forName("UTF-8"));
                    int lengthBeforeKeeperId = keeperIdBytes.length;

                    // Mode rws writes content and metadata to storage synchronously, so the MD5
                    // read next sees the rewritten file.
                    randomAccessFile = new RandomAccessFile(videoFile.getAbsolutePath(), "rws");
                    int fileLen = (int) randomAccessFile.length();
                    // Expected length after the prefix, used only in the log line. For example, a
                    // 10-byte keeperId and a 2000-byte video give 2010.
                    len = lengthBeforeKeeperId + fileLen;

                    byte[] bytes = new byte[fileLen];
                    randomAccessFile.read(bytes, 0, bytes.length);
                    // The prefix goes at offset 0 and the saved video bytes follow it, shifting
                    // the old content by the prefix length.
                    randomAccessFile.seek(0);
                    randomAccessFile.write(keeperIdBytes);
                    randomAccessFile.seek(lengthBeforeKeeperId);
                    randomAccessFile.write(bytes);
                } catch (Exception e) {
                } finally {
                    FileUtils.closeQuietly(randomAccessFile);
                }
                // The hash covers the prefixed file, which is the file that gets encrypted and
                // sent next.
                videoMd5 = FileUtils.getFileMd5(videoFile);

                LogUtils.info("COLLVID 2 " + "origMd5===" + origMd5 + ", len=" + origLen
                + ", md5=" + videoMd5 + ", len=" + len);
            }
            // The file on disk is encrypted after prefixing, so the server receives the prefixed
            // video.
            File encryptedVideo = Encrypter.encryptFile(videoFile, sc);
            paras.put("video", encryptedVideo);
        }

        try {
            JSONObject dataJson = new JSONObject();
            // No videoMd5 entry is sent when there is no video, because the field stays null after
            // showConfirmPage resets it.
            if (videoMd5 != null) {
                dataJson.put("videoMd5", videoMd5);
            }
            dataJson.put("sc", Encrypter.encryptKey(sc));
            dataJson.put("system", "Android");
            dataJson.put("phone_model", WsgSecInfo.getPhoneModel());
            // The SDK version string and access type are fixed values sent with every upload.
            dataJson.put("sdkVer", "4.6.15.53");
            dataJson.put("accessType", "SDK");
            paras.put("dataJson", dataJson.toString());
        } catch (Exception e) {
            LogUtils.printException(e);
        }

        // When picInfo is flagged noGoodQ3Times, the upload still proceeds and a KEEPUPLOAD trace
        // event is recorded.
        if (picInfo.noGoodQ3Times) {
            LogUtils.info("noGoodQ3Times upload!!!");
            Map<String, Object> noGoodQ3TimesMap = new HashMap<>();
            noGoodQ3TimesMap.put("collectType", card.getCardName());
            noGoodQ3TimesMap.put("cmd", "KEEPUPLOAD");
            SafetyTraceEventHandler.reportWithContext(noGoodQ3TimesMap, activity);
        }

        // Resetting the counter before the first attempt gives each upload its own three retries.
        retryCount2 = 0;
        postUploadWithRetry(paras, dialogFragment, successCallback);
    }


    @Override
    public void onPictureSelected(Uri fileUri) {
        super.onPictureSelected(fileUri);
    }

    /**
     * Empty override, so detection status updates from the base flow cause no UI change here.
     */
    @Override
    public void onDetectionStatus(int result, final boolean editable) {

    }

    @Override
    public void onDetectionCode(int result) {
        super.onDetectionCode(result);
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onRecordFinish(GLSurfaceRecorder.PicInfo picInfo,
                  @Nullable GLSurfaceRecorder.PicInfo thumbnail,
                  @Nullable GLSurfaceRecorder.PicInfo lowGrayscale,
                  GLSurfaceRecorder.VideoInfo videoInfo,
                  final ImageDetector.DetectionResult result,
                  boolean isNoPlate,
                  int recordCount3TimesCount,
                  int mFrameCount) {
        // The base class handles the result first. The code below then stops the animation and
        // copies the recorder's counts into the inherited fields.
        super.onRecordFinish(picInfo, thumbnail, lowGrayscale, videoInfo, result, isNoPlate, recordCount3TimesCount, mFrameCount);
        LogUtils.debug("record finish, result = " + result + ", picInfo=" + picInfo + ", videoInfo=" + videoInfo);

        cancelAnimation();
        retryCount = recordCount3TimesCount;
        frameCount = mFrameCount;

        // A finishing activity gets no confirm page and no upload.
        if (activity.isFinishing()) {
            LogUtils.debug("activity is finishing, ignore===");
            return;
        }

        // Without a photo nothing further happens. A missing video alone still leads to the
        // confirm page and an image-only upload.
        if (picInfo != null) {
            if (videoInfo != null) {
                File file = videoInfo.getFile();
                String origMd5 = FileUtils.getFileMd5(file);
                LogUtils.info("COLLVID " + "origMd5===" + origMd5 + ", len=" + file.length());
            }

            final GLSurfaceRecorder.PicInfo finalPicInfo = picInfo;
            final GLSurfaceRecorder.VideoInfo finalVideoInfo = videoInfo;
            // The confirm page inflates views and may set the content view, so this work runs on
            // the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConfirmPage(finalPicInfo, finalVideoInfo);
                }
            });
        }
    }

    /**
     * Runs after the server accepts the upload, or again from the confirm button once
     * uploadSucceeded is set. The temporary video is deleted before notifyComplete hands control
     * back to the flow.
     */
    public final void onUploadSucceeded(GLSurfaceRecorder.PicInfo picInfo, GLSurfaceRecorder.VideoInfo videoInfo) {
        ToastHelper.showShortCompleted(activity, R.string.safety_upload_success);

        // Only the last task fetches OCR data, and that request finishes the activity when it
        // returns.
        if (isLastTask()) {
            requestOcrInfo();
        }

        if (videoInfo != null) {
            File file = videoInfo.getFile();
            if (file.exists()) {
                boolean deleted = file.delete();
                LogUtils.debug(file.getAbsolutePath() + " delete ok? " + deleted);
            }
        }

        notifyComplete();
    }

    /**
     * Builds the confirm view for one capture and wires its buttons to upload or recapture. It
     * uploads at once when the config does not require confirmation.
     */
    public final void showConfirmPage(final GLSurfaceRecorder.PicInfo picInfo, final GLSurfaceRecorder.VideoInfo videoInfo) {
        onUploadStep();

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.shannon_detection_result, null);
        View titleView = view.findViewById(R.id.back_layout);
        titleView.setOnClickListener(this);
        final ImageView imageView = (ImageView) view.findViewById(R.id.shannon_confirm_image);
        final TextView zoomInImage = (TextView) view.findViewById(R.id.zoom_in_tv);
        TextView confirmTitle = (TextView) view.findViewById(R.id.confirm_title);
        confirmTitle.setText(activity.getString(R.string.safety_god_detect_screen_card_prefix) + cardDesc);
        HollowEffectView hollowView = (HollowEffectView) view.findViewById(R.id.shannon_detection_hollow_effect_view);
        hollowView.setTargetView(view.findViewById(R.id.confirm_image));
        byte[] data = picInfo.data;
        // One decoded bitmap serves both the inline preview and the zoom-in fragment.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        imageView.setImageBitmap(bitmap);

        View zoomInView = (View)zoomInImage.getParent();
        zoomInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendZoomInBuryPoint();
                ShannonZoomInImageFragment zoomInImageFragment = ShannonZoomInImageFragment.newInstance();
                zoomInImageFragment.setBitmap(bitmap);
                zoomInImageFragment.setBitmap(bitmap);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // The zoom view replaces the container and goes on the back stack, so the back
                // action returns to the confirm page. commitAllowingStateLoss lets the transaction
                // commit even after state has been saved.
                transaction.replace(R.id.detection_fragment_container, zoomInImageFragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        });

        final View confirmBtn = view.findViewById(R.id.confirm_btn);
        final View recaptureBtn = view.findViewById(R.id.confirm_recapture_btn);

        TextView shannonRecaptureBtn = (TextView) view.findViewById(R.id.shannon_confirm_recapture_btn);
        shannonRecaptureBtn.setText(activity.getString(R.string.safety_god_redetect_btn_text));

        // Receives the data object that postUploadWithRetry passes on success. A null object is
        // logged and stops here, so onUploadSucceeded is not called.
        final RpcService.Callback<Object> callback = new RpcService.Callback<Object>() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.debug("upload fail, msg===" + e.getMessage());
            }

            @Override
            public void onSuccess(Object value) {
                LogUtils.debug("upload resp callback, value===" + value);
                try {
                    JSONObject retData = (JSONObject) value;
                    if (retData == null) {
                        LogUtils.error("upload resp data is null!!!");
                        return;
                    }

                    int code = retData.optInt("code");
                    // Only code 100000 marks the upload as done. Other accepted codes still reach
                    // onUploadSucceeded but leave the confirm button uploading again.
                    uploadSucceeded = (code == 100000);
                    if (activity != null) {
                        GodManager.getInstance().clearTempDir(activity);
                    }
                    onUploadSucceeded(picInfo, videoInfo);
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        };


        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //confirm button
                ShannonBuryPoint.trackEvent("101032");

                // A second tap after a successful upload does not resend the files.
                if (uploadSucceeded) {
                    onUploadSucceeded(picInfo, videoInfo);
                }else {
                    uploadRecording(picInfo, videoInfo != null ? videoInfo.getFile() : null, callback);
                }

            }
        });
        recaptureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 marks a user-requested retake in the restart path.
                restartDetection(2);
            }
        });

        // The view is inflated in every case but becomes the screen only when confirmation is
        // configured. Page step 3 is recorded at the same time.
        if (GodManager.getInstance().getConfig().needConfirm) {
            ShannonBuryPoint.trackEvent("101030");
            activity.setContentView(view);
            GodManager.getInstance().getConfig().pageStep = 3;
        }

        // Both resets run before the immediate upload below, so a new capture is prefixed and
        // hashed afresh instead of reusing the previous video's MD5.
        uploadSucceeded = false;
        videoMd5 = null;

        if (GodManager.getInstance().getConfig().needConfirm) {
            confirmBtn.setClickable(true);
        }else {
            uploadRecording(picInfo, videoInfo != null ? videoInfo.getFile() : null, callback);
        }
    }

    /**
     * Shown when the server's code maps to QUIT. Both error dialogs report event 101037 with the
     * error code and the extra request parameters.
     */
    public final void showUploadErrorDialog(int errCode) {
        final ShannonNormalDialog dialog = new ShannonNormalDialog();
        dialog.showServiceErrorDialog(activity);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.confirm) {
                    dialog.dismiss();

                    // With confirmation enabled, closing the dialog leaves the confirm page in
                    // place so the user can choose again. Otherwise capture restarts with code 3.
                    if (GodManager.getInstance().getConfig().needConfirm) {

                    }else {
                        restartDetection(3);
                    }
                }
            }
        });

        Map<String, Object> paras = new HashMap<>();
        paras.put("eventid", "101037");
        paras.putAll(SafetyHttp.getExtraParams());
        paras.put("errCode", errCode);
        SafetyTraceEventHandler.reportWithContext(paras, activity);
    }

    /**
     * Shown after retries run out or a response cannot be parsed. Confirming restarts capture with
     * code 2, but only when no confirm page is in use.
     */
    public final void showNetworkErrorDialog(int errCode) {
        final ShannonNormalDialog dialog = new ShannonNormalDialog();
        dialog.showUploadFailDialog(activity);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.confirm) {
                    dialog.dismiss();

                    if (GodManager.getInstance().getConfig().needConfirm) {

                    }else {
                        restartDetection(2);
                    }
                }
            }
        });

        Map<String, Object> paras = new HashMap<>();
        paras.put("eventid", "101037");
        paras.putAll(SafetyHttp.getExtraParams());
        paras.put("errCode", errCode);
        SafetyTraceEventHandler.reportWithContext(paras, activity);

    }
}
