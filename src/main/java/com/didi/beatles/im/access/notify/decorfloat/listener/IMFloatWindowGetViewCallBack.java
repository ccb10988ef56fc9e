package com.didi.beatles.im.access.notify.decorfloat.listener;

import android.view.View;

/**
 * Receives the card view the business made for a message, or null.
 */
public interface IMFloatWindowGetViewCallBack {
    void getThreeCardView(View view);
}
