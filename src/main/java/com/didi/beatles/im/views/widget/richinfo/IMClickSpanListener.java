package com.didi.beatles.im.views.widget.richinfo;

import android.view.View;

/**
 * Told when a clickable part of a rich text is tapped.
 */
public interface IMClickSpanListener {
    void spanClicked(View view, String content);
}
