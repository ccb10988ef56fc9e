/*
 * Event that carries a custom common word from the add-common-word dialog in a public field.
 */
package com.didi.beatles.im.event;

import com.didi.beatles.im.views.dialog.IMAddCommonWordDialog;

/**
 * 添加自定义常用语
 */
public class IMAddCustomWordEvent {
    public IMAddCommonWordDialog.CustomWord customWord;
    public IMAddCustomWordEvent(IMAddCommonWordDialog.CustomWord customWord) {
        this.customWord = customWord;
    }
}
