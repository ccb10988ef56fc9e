package com.didi.safety.onesdk.business;

import android.media.MediaPlayer;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;

import org.json.JSONObject;

/**
 * What a business or detect strategy drives on the page that runs it (the guide or detect
 * presenter): its reports, dialogs, voice, camera and the end of the session.
 */
public interface DetectController {

    BuryPoint getBuryPoint();

    OneSdkDialog getDialog();

    DiSafetyLoading getLoading();

    /** Ends the session with error and its extras. */
    void exitWithError(OneSdkError error, JSONObject extras);

    /** Leaves the page; the session goes on where the flow continues (e.g. the appeal pages). */
    void exit();

    GuideResponseResult.Card getCurrentCard();

    /** Index of the card (step) the page collects. */
    int getDetectStep();

    /** Loads the named detection models into the running detection. */
    void switchModels(String[] modelNames);

    void playVoice(String fileName, MediaPlayer.OnCompletionListener listener);

    void playAudio(String path, MediaPlayer.OnCompletionListener listener);

    /** The detection of the page has ended with code (negative: cancelled). */
    void onDetectFinish(int code);

    void takePhoto(IPhotoCallback callback);

    void showConfirmUploadPage();

    OneSdkCameraInfo getCameraInfo();

    PhotoFrameConfig getPhotoFrameConfig();

    boolean isAlgoModelEnabled();

    boolean isVoiceOn();
}
