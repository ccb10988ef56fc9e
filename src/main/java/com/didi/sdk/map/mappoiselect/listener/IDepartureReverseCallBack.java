package com.didi.sdk.map.mappoiselect.listener;

/** Follows one departure reverse-geocode request, by the tag of the scheduler that sent it. */
public interface IDepartureReverseCallBack {
    void onReverseStart(String schedulerTag);

    void onReverseSuccess(String schedulerTag);

    void onReverseFail(String schedulerTag);
}
