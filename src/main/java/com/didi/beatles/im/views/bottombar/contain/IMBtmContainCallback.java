package com.didi.beatles.im.views.bottombar.contain;

/**
 * 下方面板的事件处理
 * 将下方面板所有组件的事件回调整合到一块
 */
public abstract class IMBtmContainCallback implements IMBtmContainMsg.Callback, IMBtmContainFunc.Callback, IMBtmContainCustom.Callback, IMBtmContainEmoji.Callback {
}
