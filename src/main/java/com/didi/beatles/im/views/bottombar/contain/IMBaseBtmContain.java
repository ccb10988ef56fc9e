/*
 * Base for bottom-panel containers: keeps the root view and its context for subclasses, plus an
 * empty release hook.
 */
package com.didi.beatles.im.views.bottombar.contain;

import android.content.Context;
import android.view.View;

abstract class IMBaseBtmContain {

    final Context context;

    final View layoutView;

    public IMBaseBtmContain(View view) {
        context = view.getContext();
        layoutView = view;
    }

    public void release() {

    }
}
