package com.didi.beatles.im.protocol.host;

import android.view.View;

/**
 * What an action did: a view to show inside the bottom bar, or none.
 */
public class IMActionInvokeReturn {
    public View containView;

    public IMActionInvokeReturn() {
    }

    public IMActionInvokeReturn(View containView) {
        this.containView = containView;
    }
}
