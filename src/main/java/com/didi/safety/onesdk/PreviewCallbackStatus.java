package com.didi.safety.onesdk;

/** Whether the camera preview still hands its frames on: normally, or the last one was taken. */
public enum PreviewCallbackStatus {
    CALLBACK_NORMAL,
    CALLBACK_LAST
}
