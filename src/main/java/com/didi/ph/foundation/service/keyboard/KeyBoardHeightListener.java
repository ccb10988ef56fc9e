package com.didi.ph.foundation.service.keyboard;

public interface KeyBoardHeightListener {
    /** Called with the soft keyboard's new height in px (0 when hidden). */
    void onHeightChanged(int height);
}
