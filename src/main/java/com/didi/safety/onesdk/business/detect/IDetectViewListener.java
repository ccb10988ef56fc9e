package com.didi.safety.onesdk.business.detect;

/** What the views of a detect page report to its presenter. */
public interface IDetectViewListener {

    /** The close (left) button: the user wants to quit. */
    void onExitRequested();

    void toggleVoice();

    void toggleTorch();

    void onPhotoTap();

    void onRetryTap();

    void onPhotoCancelled();

    void onResetRequested();

    void onResumeCapture();

    /** The agreement link on the page. */
    void onAgreementClick();
}
