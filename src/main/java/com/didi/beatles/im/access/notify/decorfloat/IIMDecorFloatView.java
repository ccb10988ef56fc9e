/*
 * Defines a floating-window contract: integer codes for removal, card display and card click
 * events, plus one method that receives such a code to dispatch.
 */
package com.didi.beatles.im.access.notify.decorfloat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IIMDecorFloatView {

    //浮窗事件类型，默认
    int REMOVE_TYPE_DEFAULT = 0;

    //用户点击关闭按钮
    int REMOVE_TYPE_USER_CLOSE = 1;

    //用户点击浮窗,事件传递给activity
    int REMOVE_TYPE_USER_CLICK = 2;

    //浮窗非正常显示，卡片显示
    int SHOW_TYPE_CARD = 3;

    //卡片点击
    int CLICK_TYPE_CARD = 4;

    //自己悬浮框， 事情不需要传递给 activity
    int REMOVE_TYPE_USER_CLICK_NO_EVENT = 5;

    /**
     * SOURCE retention drops this marker at compile time, so it only labels int parameters meant
     * to carry these codes and enforces nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EventType {
    }

    //分发浮窗的点击
    void dispatcherFloatViewEvent(@EventType int eventType);
}
