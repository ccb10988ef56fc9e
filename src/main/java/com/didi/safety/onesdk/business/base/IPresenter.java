package com.didi.safety.onesdk.business.base;

import com.didi.safety.onesdk.business.DetectController;

/** The presenter of a session page; the page hands its lifecycle on to it. */
public interface IPresenter {

    DetectController getDetectController();

    String getPageId();

    void onBackPressed();

    void onPause();

    void onResume();

    void onDestroy();
}
