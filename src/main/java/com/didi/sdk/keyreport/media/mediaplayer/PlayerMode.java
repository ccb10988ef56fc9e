/*
 * Display modes for the player: normal, full screen, or small window.
 */
package com.didi.sdk.keyreport.media.mediaplayer;

public enum PlayerMode {
    /**
     * 普通模式
     */
    NORMAL,
    /**
     * 全屏模式
     */
    FULL_SCREEN,
    /**
     * 小窗口模式
     */
    TINY_WINDOW
}
