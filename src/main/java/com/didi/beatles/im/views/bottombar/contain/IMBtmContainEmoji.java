package com.didi.beatles.im.views.bottombar.contain;

import android.view.View;

/**
 * 表情布局: the emoji panel. Picking an emoji hands its content, type and text to the callback.
 */
class IMBtmContainEmoji extends IMBaseBtmContain {

    public IMBtmContainEmoji(View view) {
        super(view);
    }

    public interface Callback {
        void sendEmoji(String content, String type, String text);
    }
}
