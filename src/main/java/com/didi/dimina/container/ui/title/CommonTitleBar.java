package com.didi.dimina.container.ui.title;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar of the container's own pages: the app's common title bar.
 */
public class CommonTitleBar extends com.didi.sdk.view.titlebar.CommonTitleBar {

    public CommonTitleBar(Context context) {
        super(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
