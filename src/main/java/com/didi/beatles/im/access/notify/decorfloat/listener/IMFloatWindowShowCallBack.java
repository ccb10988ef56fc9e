package com.didi.beatles.im.access.notify.decorfloat.listener;

import android.view.View;

/**
 * Told whether a float card view was made.
 */
public interface IMFloatWindowShowCallBack {
    void onHasCardView(View card);

    void onThrowsCardView();
}
