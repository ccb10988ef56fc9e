/*
 * Holds five consecutive int constants named as title bar ids, 0x10 through 0x14 (16 through 20),
 * and nothing else.
 */
package com.didi.express.ps_foundation.webview;

/**
 * 标题栏相关的常量
 */
public final class IWebTitleBarKt {
    public final static int TITLE_BAR_ID_1 = 0x10;
    public final static int TITLE_BAR_ID_2 = 0x11;
    public final static int TITLE_BAR_ID_3 = 0x12;
    public final static int TITLE_BAR_ID_4 = 0x13;
    public final static int TITLE_BAR_ID_5 = 0x14;
}
